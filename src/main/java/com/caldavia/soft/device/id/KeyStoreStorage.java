/*
 * Stores string values in a private SharedPreferences file, encrypted with an RSA key pair held in
 * the Android Keystore under one fixed alias. loadEncryptedValue and saveEncryptedValue first call
 * ensureKeyPair. It loads the keystore into the static keyStore field, creates and round-trip
 * tests the key pair when the alias is absent, and rejects keys not inside secure hardware. Only
 * then do they decrypt or encrypt through keyStore, keeping the ciphertext as hex under the field
 * name. Keystore and cipher steps are tried up to three times, and failures are reported through
 * StoreResult.code rather than thrown.
 */
package com.caldavia.soft.device.id;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import com.caldavia.soft.storage.StoreResult;
import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.util.ViewUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KeyStoreStorage {
    /**
     * The one alias is shared by every instance and by clearKeyStore. Once it is deleted and a new
     * pair is generated, any hex already in preferences can no longer be decrypted.
     */
    private final static String ALIAS = "KEYSTORE_CALDAVIA";
    @SuppressLint({"StaticFieldLeak", "HardwareIds"})
    private final String serial;
    @SuppressLint("StaticFieldLeak")
    private static KeyStore keyStore;
    private final SharedPreferences preferences;

    /**
     * Clears every preference before deleting the key, so old ciphertext does not outlive its key.
     * Preferences stay cleared even if all three deletion attempts fail and false is returned.
     */
    public boolean clearKeyStore()
    {
        preferences.edit().clear().apply();

        for(int i = 0; i < 3; i++)
        {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                if(keyStore.containsAlias(ALIAS))
                    keyStore.deleteEntry(ALIAS);
                keyStore = null;
                return true;
            } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public StoreResult loadEncryptedValue(final String field)
    {
        final StoreResult result = new StoreResult();

        boolean success = false;
        // A normal return from ensureKeyPair ends the loop, even when it returns false; only
        // exceptions lead to a retry after a pause. On the third failure, I/O or certificate
        // errors return 39315 and other keystore errors return 39314.
        for(int i=0;i<3;i++) {
            try {
                success = ensureKeyPair();
                break;
            } catch (IOException | CertificateException e) {
                e.printStackTrace();
                if(i == 2)
                {
                    result.code = 39315;
                    return result;
                }
            }
            catch (InvalidKeySpecException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException | ProviderException e) {
                e.printStackTrace();
                if(i == 2)
                {
                    result.code = 39314;
                    return result;
                }
            }
            pauseBriefly();
        }
        // False means the fresh key failed its round trip or is not in secure hardware.
        if(!success)
        {
            result.code = 39313;
            return result;
        }
        final StoreResult storeResult = new StoreResult();
        if(preferences.contains(field)) {

            // The default "" is not reached here, because contains was checked first.
            final byte[] encryptedValue = CryptoUtils.fromHex(preferences.getString(field, ""));
            byte [] value = null;
            // On success the code is set to 0. On the third failure it comes from
            // ViewUtils.getFieldOffset with 18, 19 or 17, depending on which exception group was
            // thrown.
            for(int i=0;i<3;i++) {
                try {
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);
                    Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    output.init(Cipher.DECRYPT_MODE, privateKey);
                    value = output.doFinal(encryptedValue);
                    storeResult.code = 0;
                    break;
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                    if(i == 2)
                        storeResult.code = ViewUtils.getFieldOffset(field, (short)18);
                } catch (IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException e) {
                    e.printStackTrace();
                    if(i == 2)
                        storeResult.code = ViewUtils.getFieldOffset(field, (short)19);
                } catch (NoSuchAlgorithmException | InvalidKeyException | UnrecoverableKeyException e) {
                    e.printStackTrace();
                    if(i == 2)
                        storeResult.code = ViewUtils.getFieldOffset(field, (short)17);
                }

                pauseBriefly();
            }
            if(storeResult.code != 0)
                return storeResult;
            // Covers a loop that ended with code 0 but produced no plaintext.
            if(value == null)
            {
                // corrupted
                storeResult.code = ViewUtils.getFieldOffset(field, (short)33);
                return storeResult;
            }
            storeResult.value = value;
            return storeResult;
        }
        // field not found
        storeResult.code = 0;
        storeResult.value = null;
        return storeResult;
    }

    public StoreResult saveEncryptedValue(final String field, final String value)
    {
        boolean success = false;
        final StoreResult result = new StoreResult();
        for(int i=0;i<3;i++) {
            try {
                // Same key check as in loadEncryptedValue, with the same codes 39315, 39314 and
                // 39313.
                success = ensureKeyPair();
                break;
            } catch (IOException | CertificateException e) {
                e.printStackTrace();
                if(i == 2)
                {
                    result.code = 39315;
                    return result;
                }
            }
            catch (InvalidKeySpecException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException | ProviderException e) {
                e.printStackTrace();
                if(i == 2)
                {
                    result.code = 39314;
                    return result;
                }
            }
        }
        if(!success)
        {
            result.code = 39313;
            return result;
        }

        final StoreResult storeResult = new StoreResult();
        if(value != null)
        {
            byte [] encryptedValue = null;
            for(int i=0;i<3;i++) {
                try {

                    Certificate certificate = keyStore.getCertificate(ALIAS);
                    PublicKey publicKey = certificate.getPublicKey();
                    // The padding must match the ENCRYPTION_PADDING_RSA_PKCS1 set in
                    // ensureKeyPair, or init fails with a key error.
                    Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    input.init(Cipher.ENCRYPT_MODE, publicKey);
                    encryptedValue = input.doFinal(value.getBytes(StandardCharsets.UTF_8));
                    storeResult.code = 0;
                    break;
                } catch (NoSuchAlgorithmException | InvalidKeyException e) {
                    e.printStackTrace();
                    if(i == 2)
                        storeResult.code = ViewUtils.getFieldOffset(field, (short)24);
                }  catch (NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
                    e.printStackTrace();
                    if(i == 2)
                        storeResult.code = ViewUtils.getFieldOffset(field, (short)26);
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                    if(i == 2)
                        storeResult.code = ViewUtils.getFieldOffset(field, (short)25);
                }
                pauseBriefly();
            }

            if(storeResult.code != 0)
                return storeResult;

            if(encryptedValue == null)
            {
                storeResult.code = ViewUtils.getFieldOffset(field, (short)33);
                return storeResult;
            }

            // Overwrites any earlier value under this field; apply writes asynchronously.
            preferences.edit().putString(field, CryptoUtils.toHex(encryptedValue)).apply();
        }
        else {
            // Passing null deletes the field and still returns a nonzero-looking code from
            // getFieldOffset with 34, so callers cannot treat code 0 as the only non-failure
            // result.
            preferences.edit().remove(field).apply();
            storeResult.code = ViewUtils.getFieldOffset(field, (short)34);
        }
        return storeResult;
    }
    @SuppressLint("HardwareIds")
    public KeyStoreStorage(final Context context, final String storageName)
    {
        // The serial is read once here and kept with the instance.
        this.preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        serial = Build.SERIAL;
    }

    private boolean ensureKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {

        // Reloaded on every call, so a null left by clearKeyStore is replaced before use.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        boolean valid = true;
        if (!keyStore.containsAlias(ALIAS))
        {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");


            // The key allows encryption and decryption with PKCS1 padding only, and no key size is
            // set, so the provider default applies.
            kpg.initialize(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());

            kpg.generateKeyPair();
            // Checks that the new pair can round-trip a fixed plaintext; any exception counts as
            // failure. The pair stays in the keystore either way, so later calls find the alias
            // and skip this test.
            try {
                Certificate certificate = keyStore.getCertificate(ALIAS);
                PublicKey publicKey = certificate.getPublicKey();
                Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                input.init(Cipher.ENCRYPT_MODE, publicKey);
                byte[] encryptedValue = input.doFinal("TestAndroidTEE".getBytes(StandardCharsets.UTF_8));
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);
                Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                output.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] value = output.doFinal(encryptedValue);
                String check = new String(value, StandardCharsets.UTF_8);
                valid = check.equals("TestAndroidTEE");

            } catch (Exception e) {
                e.printStackTrace();
                valid = false;
            }
            if (!valid) return false;
        }

        // Runs for both new and existing keys; a software-backed key makes the callers return
        // 39313.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);
        KeyFactory factory = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore");
        KeyInfo keyInformation = factory.getKeySpec(privateKey, KeyInfo.class);
        boolean insideSecureHardware = keyInformation.isInsideSecureHardware();
        if(!insideSecureHardware) return false;
        return true;
    }

    /**
     * Waits 20 ms between retries. An interruption is printed and not rethrown, and the thread's
     * interrupt flag stays cleared.
     */
    private void pauseBriefly() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
