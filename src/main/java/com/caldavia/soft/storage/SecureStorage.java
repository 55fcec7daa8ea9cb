/*
 * Keeps string key-value pairs in one app-private file as an encrypted, serialized HashMap. Each
 * write reads the whole file, decrypts and deserializes it, merges the new entries, then
 * re-serializes, encrypts and rewrites the whole file. Reads follow the same path and then look up
 * one key. Both cipher inputs come from DeviceIdGenerator through CryptoUtils.sha256Bytes: one
 * from the context and fingerprint, the other from the fingerprint alone. The file name lives on
 * the singleton and is set through setFileName, and checked exceptions are turned into a non-zero
 * StoreResult.code.
 */
package com.caldavia.soft.storage;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.caldavia.soft.device.id.DeviceIdGenerator;
import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.util.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Singleton wrapper used to store / retrieve encrypted key-value pairs in a private file.
 * A result code of 0 means the operation succeeded.
 */
public class SecureStorage
    {
    /**
     * Label passed as the first argument to ViewUtils.getFieldOffset for putBundle's error codes
     * and to its encrypt/decrypt calls; it is not the file name.
     */
    private static final String PERSOFILE = "m_persofile";

    /**
     * Eagerly created single instance, so every caller shares the same fileName.
     */
    private static final SecureStorage instance = new SecureStorage();
    /**
     * Name of the private file. While it is null, readFile matches no entry in fileList and
     * reports no stored data.
     */
    private String fileName;

    public static SecureStorage getInstance()
        {
        return instance;
        }

    /**
     * Merges every key of the bundle into the stored map as a String. Bundle.getString yields null
     * for a value of another type, so such keys are stored with a null value.
     */
    public StoreResult putBundle(Context current, String fingerPrint, @NonNull Bundle values)
        {
        byte[]      bytes = null;
        StoreResult result = new StoreResult();
        HashMap     hashMap;

        try
            {
            // A null return means no file exists yet, which is not an error. An IOException is
            // reported with step constant 0x23.
            bytes = readFile(current);
            result.code = 0;
            }
        catch (IOException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(PERSOFILE, (short) 0x23);
            }

        if (result.code != 0)
            return result;

        Set<String> keys = values.keySet();
        // An empty bundle is rejected before any decryption or write takes place, so the file is
        // left untouched.
        if (keys == null || keys.size() == 0)
            {
            result.code = ViewUtils.getFieldOffset(PERSOFILE, (short) 0x24);
            return result;
            }

        // An existing file is decrypted and extended. With no file, a fresh map is started, so the
        // first successful put creates the file.
        if (bytes != null)
            {
            result = decryptMap(current, fingerPrint, bytes, PERSOFILE);
            if (result.code != 0)
                return result;

            hashMap = result.map;
            if (hashMap == null)
                {
                result.code = ViewUtils.getFieldOffset(PERSOFILE, (short) 0x24);
                return result;
                }
            }

        else
            hashMap = new HashMap();

        // Existing entries with the same key are overwritten, and all other stored entries are
        // kept.
        for (String key : keys)
            hashMap.put(key, values.getString(key));

        // The whole merged map is encrypted again, never just the new entries.
        result = encryptMap(current, fingerPrint, hashMap, PERSOFILE);
        if (result.code != 0)
            return result;

        bytes = result.encrypted;

        try
            {
            // Failure here (0x25) leaves whatever openFileOutput already did to the file; result
            // still carries the encrypted bytes.
            writeFile(current, bytes);
            result.code = 0;
            }
        catch (IOException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(PERSOFILE, (short) 0x25);
            }

        return result;
        }

    /**
     * Retrieve a select value from the persistence file.
     * @param current the current activity (for reading the file)
     * @param fingerPrint the fingerprint the keys are derived from
     * @param key the key of the value to return
     * @return the result holding the UTF-8 bytes of the value, if it is stored.
     */
    public StoreResult getValue(Context current, String fingerPrint, String key)
        {
        byte[]      bytes = null;
        StoreResult result = new StoreResult();
        HashMap     hashMap;

        try
            {
            bytes = readFile(current);
            result.code = 0;
            }
        catch (IOException e)
            {
            e.printStackTrace();
            // Unlike putBundle, error codes here are built from the looked-up key rather than
            // PERSOFILE.
            result.code = ViewUtils.getFieldOffset(key, (short) 0x23);
            }

        if (result.code != 0)
            return result;

        // With no file, the result has code 0 and value null, exactly as for a key that is not
        // stored, so callers cannot tell the two apart.
        if (bytes == null)
            {
            result.code = 0;
            return result;
            }

        result = decryptMap(current, fingerPrint, bytes, key);
        if (result.code != 0)
            return result;

        hashMap = result.map;
        if (hashMap == null)
            {
            result.code = ViewUtils.getFieldOffset(key, (short) 0x24);
            return result;
            }

        // castMap only admits String or null values, so this cast matches what decryptMap
        // returned.
        String value = (String) hashMap.get(key);

        if (value != null)
            {
            // For example, a stored "abc" is returned as the three bytes 0x61 0x62 0x63. An absent
            // key leaves value null and code 0.
            result.value = value.getBytes(StandardCharsets.UTF_8);
            }

        result.code = 0;

        return result;
        }

    /**
     * @param current     Current activity
     * @param fingerPrint Fingerprint the keys are derived from
     * @param key         Key of the key-value pair to store
     * @param value       Value of the key-value pair to store
     */
    public StoreResult putValue(Context current, String fingerPrint, String key, String value)
        {
        byte[]      bytes = null;
        StoreResult result = new StoreResult();
        HashMap     hashMap;

        try
            {
            bytes = readFile(current);
            result.code = 0;
            }
        catch (IOException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x23);
            }

        if (result.code != 0)
            return result;

        if (bytes != null)
            {
            result = decryptMap(current, fingerPrint, bytes, key);
            if (result.code != 0)
                return result;

            hashMap = result.map;
            if (hashMap == null)
                {
                result.code = ViewUtils.getFieldOffset(key, (short) 0x24);
                return result;
                }
            }

        else
            hashMap = new HashMap();

        // A null value is accepted here and later read back as null, because castMap allows null
        // values.
        hashMap.put(key, value);
        result = encryptMap(current, fingerPrint, hashMap, key);
        if (result.code != 0)
            return result;

        bytes = result.encrypted;

        try
            {
            writeFile(current, bytes);
            result.code = 0;
            }
        catch (IOException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x25);
            }

        return result;
        }

    /**
     * Encrypt a Map.
     * This is performed in 2 steps:
     * 1. Serialize the Map into a byte Array
     * 2. Encrypt the byte array of step 1
     *
     * @param current     The current activity
     * @param fingerPrint Fingerprint the keys are derived from
     * @return the result holding the encrypted data
     */
    private StoreResult encryptMap(Context current, String fingerPrint, HashMap map, String key)
        {
        StoreResult result = new StoreResult();

        byte[]                serialized       = null;
        ObjectOutputStream    objectOutputStream = null;
        ByteArrayOutputStream byteArrayStream  = null;
        byte[]  crypted = null;

        //1. Serialize
        try
            {
            byteArrayStream = new ByteArrayOutputStream();
            // The map is written with Java serialization; decryptMap reads it back with
            // ObjectInputStream and castMap.
            objectOutputStream = new ObjectOutputStream(byteArrayStream);
            objectOutputStream.writeObject(map);
            serialized = byteArrayStream.toByteArray();
            result.code = 0;
            }
        catch (IOException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x25);
            }
        finally
            {
            if (objectOutputStream != null)
                {
                try
                    {
                    objectOutputStream.flush();
                    objectOutputStream.close();
                    }
                catch (IOException e)
                    {
                    e.printStackTrace();
                    }
                }

            if (byteArrayStream != null)
                {
                try
                    {
                    byteArrayStream.flush();
                    byteArrayStream.close();
                    }
                catch (IOException e)
                    {
                    e.printStackTrace();
                    }
                }
            }

        // A serialization failure stops here, so no encryption is attempted.
        if (result.code != 0)
            return result;

        //2. Encrypt
        try
            {
            // The second and third arguments must be derived exactly as in decryptMap, or the
            // stored file cannot be decrypted again.
            crypted = CryptoUtils.aesEncryptWithSalt(serialized, getKey(current, fingerPrint), getDefaultKey(fingerPrint));
            result.code = 0;
            }
        catch (NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e)
            {
            e.printStackTrace();
            // Padding and block errors get step constant 0x9, and key and algorithm errors get
            // 0x8, so the code shows which kind of failure occurred.
            result.code = ViewUtils.getFieldOffset(key, (short) 0x9);
            }
        catch (InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x8);
            }

        if (result.code != 0)
            return result;

        result.encrypted = crypted;

        return result;
        }

    /**
     * Decrypt a Map.
     * This is performed in two steps:
     * 1. Decrypt the given byte[]
     * 2. Deserialize the decrypted byte[]
     *
     * @param current     The current activity
     * @param fingerPrint Fingerprint the keys are derived from
     * @return the result holding the decrypted map
     */
    private StoreResult decryptMap(Context current, String fingerPrint, byte[] encrypted, String key)
        {
        StoreResult           result = new StoreResult();
        byte[] decrypted = null;

        //1. Decrypt the data
        try
            {
            // Uses the same pair of derived values as encryptMap. Decrypt-stage failures use
            // constants 0x1 and 0x2, distinct from the encrypt-stage 0x8 and 0x9.
            decrypted = CryptoUtils.aesDecryptWithSalt(encrypted, getKey(current, fingerPrint), getDefaultKey(fingerPrint));
            result.code = 0;
            }
        catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x1);
            }
        catch (NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e)
            {
            e.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x2);
            }

        if (result.code != 0)
            return result;

        //2. Deserialize
        ObjectInputStream    objectInputStream = null;
        ByteArrayInputStream byteArrayStream   = null;
        Object               crypted           = null;

        try
            {
            byteArrayStream = new ByteArrayInputStream(decrypted);
            objectInputStream = new ObjectInputStream(byteArrayStream);
            crypted = objectInputStream.readObject();
            result.code = 0;
            }
        catch (IOException | ClassNotFoundException e)
            {
            e.printStackTrace();
            // Deserialization failure reuses 0x23, the same constant as a file read failure, so
            // the code alone does not separate the two.
            result.code = ViewUtils.getFieldOffset(key, (short) 0x23);
            }
        finally
            {
            if (byteArrayStream != null)
                {
                try
                    {
                    byteArrayStream.close();
                    }
                catch (IOException e)
                    {
                    e.printStackTrace();
                    }
                }

            if (objectInputStream != null)
                {
                try
                    {
                    objectInputStream.close();
                    }
                catch (IOException e)
                    {
                    e.printStackTrace();
                    }
                }
            }


        if (result.code != 0)
            return result;

        HashMap map;

        try
            {
            // Only Exception subclasses land in the handler below, for instance a
            // ClassCastException when the object is not a HashMap. castMap's AssertionError is an
            // Error and passes through to the caller.
            map = castMap(crypted, String.class, String.class);
            result.map = map;
            result.code = 0;
            return result;
            }

        catch (Exception i)
            {
            i.printStackTrace();
            result.code = ViewUtils.getFieldOffset(key, (short) 0x24);
            }

        return result;

        }


    /**
     * Copies a raw HashMap into a new one after checking every key and value against the given
     * types, with null keys and values allowed. For example, {"a":"x","b":null} with String and
     * String is copied as is, while {"a":1} throws an AssertionError naming the value. toArray
     * takes a snapshot of the keys before iterating.
     */
    private HashMap castMap(Object crypted, Class keyType, Class valueType)
        {
        HashMap result = new HashMap();
        HashMap map = (HashMap) crypted;
        for (Object key : map.keySet().toArray())
            {
            if (key == null || keyType.isAssignableFrom(key.getClass()))
                {
                Object value = map.get(key);
                if (value == null || valueType.isAssignableFrom(value.getClass()))
                    {
                    result.put(keyType.cast(key), valueType.cast(value));
                    }
                else
                    {
                    throw new AssertionError("Cannot cast to HashMap<" + keyType.getSimpleName() + ", " + valueType.getSimpleName() + ">, value " + value + " is not a " + valueType.getSimpleName());
                    }
                }
            else
                {
                throw new AssertionError("Cannot cast to HashMap<" + keyType.getSimpleName() + ", " + valueType.getSimpleName() + ">, key " + key + " is not a " + keyType.getSimpleName());
                }
            }
        return result;
        }

    /**
     * @param current     The current activity
     * @param fingerPrint Fingerprint the key is derived from
     * @return hash of the key computed from the context and the fingerPrint
     */
    private byte[] getKey(Context current, String fingerPrint) throws NoSuchAlgorithmException
        {
        // The only key input that depends on the Context. It is paired with getDefaultKey in every
        // encrypt and decrypt call.
        return CryptoUtils.sha256Bytes(DeviceIdGenerator.getInstance().computeKey(current, fingerPrint));
        }

    /**
     * @param fingerPrint Fingerprint the key is derived from
     * @return hash of the key computed from the fingerPrint
     */
    private byte[] getDefaultKey(String fingerPrint) throws NoSuchAlgorithmException
        {
        // Depends on the fingerprint alone. It is passed as the third argument to CryptoUtils in
        // both directions.
        return CryptoUtils.sha256Bytes(DeviceIdGenerator.getInstance().computeDoubleHash(fingerPrint));
        }

    private byte[] readFile(Context current) throws IOException
        {
        byte[] result = null;

        String fileName = this.fileName;
        // A null context yields null, which every caller treats as no stored file.
        if (current != null)
            {
            // Scans the app's file list for an exact name match instead of relying on
            // openFileInput to fail, so a missing file returns null rather than throwing.
            for (String testName : current.fileList())
                {
                if (testName.equals(fileName))
                    {
                    ByteArrayOutputStream outputStream = null;
                    FileInputStream       inStream     = null;
                    try
                        {
                        inStream = current.openFileInput(fileName);

                        outputStream = new ByteArrayOutputStream();
                        // Copies the file in 1024-byte chunks until read returns -1. An empty file
                        // gives a zero-length array, not null.
                        byte data[] = new byte[1024];
                        int  count;

                        while ((count = inStream.read(data)) != -1)
                            outputStream.write(data, 0, count);
                        result = outputStream.toByteArray();
                        }

                    finally
                        {
                        if (outputStream != null)
                            {
                            try
                                {
                                outputStream.close();
                                }
                            catch (IOException e)
                                {
                                e.printStackTrace();
                                }
                            }

                        if (inStream != null)
                            try
                                {
                                inStream.close();
                                }
                            catch (IOException e)
                                {
                                e.printStackTrace();
                                }
                        }

                    // Stops after the first match, since file names in the app's directory are
                    // unique.
                    break;
                    }
                }
            }
        return result;
        }

    /**
     * Applies to every later read and write through the shared instance. Data written under an
     * earlier name stays in that file.
     */
    public void setFileName(String fileName)
        {
        this.fileName = fileName;
        }

    private void writeFile(Context current, byte[] bytes) throws IOException
        {
        // Reads the same shared field as readFile, so a write goes to the file the preceding read
        // looked for unless setFileName runs in between.
        String                fileName     = this.fileName;
        FileOutputStream      outputStream = null;
        BufferedOutputStream  bos          = null;

        try
            {
            // MODE_PRIVATE without append replaces the previous contents, which fits because the
            // bytes hold the whole merged map. IOExceptions from opening or writing are not caught
            // here and reach the caller, which maps them to 0x25.
            outputStream = current.openFileOutput(fileName, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(outputStream);
            bos.write(bytes);
            bos.flush();
            }
        finally
            {
            // Closing the buffered stream also closes the FileOutputStream it wraps. The second
            // close below is harmless, because close on an already closed stream has no effect.
            if (bos != null)
                {
                try
                    {
                    bos.flush();
                    bos.close();
                    }
                catch (IOException e)
                    {
                    e.printStackTrace();
                    }
                }

            if (outputStream != null)
                {
                try
                    {
                    outputStream.flush();
                    outputStream.close();
                    }
                catch (IOException e)
                    {
                    e.printStackTrace();
                    }
                }
            }
        }
    }
