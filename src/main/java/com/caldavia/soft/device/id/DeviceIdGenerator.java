/*
 * Builds a comma-separated device string, stores it encrypted and reads it back, and derives
 * hashes and a key from it. generateUniqueString hashes the ABI, brand, model, Android ID and a
 * random UUID, then adds a random permutation of the digits 0 to 2 and a UTC timestamp. It saves
 * the result through KeyStoreStorage under the field m_unique_string, and readUniqueString loads
 * it from the same place. computeHash, computeDoubleHash and computeKey all parse that string with
 * unscrambleSegments and extractChecksum, so they rely on the five-field layout the generator
 * writes.
 */
package com.caldavia.soft.device.id;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.caldavia.soft.R;
import com.caldavia.soft.storage.StoreResult;
import com.caldavia.soft.util.CryptoUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds no state; each storage call builds its own KeyStoreStorage on the same preferences name,
 * so the shared instance is only a convenience.
 */
public class DeviceIdGenerator {
    private static final DeviceIdGenerator instance = new DeviceIdGenerator();
    public static DeviceIdGenerator getInstance()
    {
        return instance;
    }
    public StoreResult readUniqueString(Context context)
    {
        // Uses the same resource-named preferences file as generateUniqueString, so a read finds
        // what a generate call saved.
        final KeyStoreStorage keyStoreStorage = new KeyStoreStorage(context, context.getString(R.string.caldavia_soft_db_name));
        // The result's value is the decrypted bytes, or null with code 0 when nothing has been
        // generated yet.
        return keyStoreStorage.loadEncryptedValue("m_unique_string");
    }
    /**
     * Returns the SHA-256 hex of the reordered segment hash followed by field 4. It returns empty
     * when either part is empty, for example for a string with fewer than five comma fields.
     */
    public String computeHash(final String unique_string) {
        final String unscrambled_string_segments = unscrambleSegments(unique_string);
        final String checksum = extractChecksum(unique_string) ;
        if(checksum.isEmpty() || unscrambled_string_segments.isEmpty())
            return "";
        try {
            return CryptoUtils.sha256Hex(unscrambled_string_segments + checksum);
        }
        catch (Exception any){
            any.printStackTrace();
        }
        return "";
    }

    /**
     * Same input as computeHash, hashed twice. Only NoSuchAlgorithmException is caught here, so
     * other runtime failures propagate.
     */
    public String computeDoubleHash(final String unique_string) {
        final String unscrambled_string_segments = unscrambleSegments(unique_string);
        final String checksum = extractChecksum(unique_string) ;
        if(checksum.isEmpty() || unscrambled_string_segments.isEmpty())
            return "";
        try {
            return CryptoUtils.sha256Hex(CryptoUtils.sha256Hex(unscrambled_string_segments + checksum));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "ApplySharedPref"})
    public StoreResult generateUniqueString(Context context)
    {
        // Takes the first entry of the device's ABI list; a null or empty entry is hashed as an
        // empty string.
        String abi = Build.SUPPORTED_ABIS[0];
        if(abi == null || abi.isEmpty())
            abi = "";
        try {
            abi = CryptoUtils.sha256Hex(abi);
        } catch (NoSuchAlgorithmException e) {
        }

        String brand = Build.BRAND;
        if(brand == null || brand.isEmpty())
            brand = "BRAND";
        try {
            brand = CryptoUtils.sha256Hex(brand);
        } catch (NoSuchAlgorithmException e) {
        }

        String model = Build.MODEL;
        if(model == null || model.isEmpty())
            model = "MODEL";
        try {
            model = CryptoUtils.sha256Hex(model);
        } catch (NoSuchAlgorithmException e) {
        }

        // Combines the three hashed values into one field. If hashing fails, the field stays empty
        // and unscrambleSegments still sees five fields.
        String cpu_string = "";
        try {
            cpu_string = CryptoUtils.sha256Hex(abi +
                    brand +
                    model);
        } catch (NoSuchAlgorithmException ignored) {
        }

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if(android_id == null || android_id.isEmpty())
            android_id = "ANDROID_ID";
        try {
            android_id = CryptoUtils.sha256Hex(android_id);
        } catch (NoSuchAlgorithmException e) {
        }

        // The random UUID makes every generated string differ, even on the same device, so a new
        // generate call overwrites the stored identity.
        String uuid = UUID.randomUUID().toString();
        if(uuid.isEmpty())
            uuid = "UUID";
        try {
            uuid = CryptoUtils.sha256Hex(uuid);
        } catch (NoSuchAlgorithmException e) {
        }

        final SecureRandom random = new SecureRandom();
        // Swaps each position with a random one to produce a permutation such as "201". The three
        // hash fields are still written in fixed order; this permutation only tells
        // unscrambleSegments in which order to join them.
        String[] array = {"0", "1", "2"};

        for (int i = 0; i < array.length; i++) {

            final int randomPosition = random.nextInt(array.length);
            final String temp = array[randomPosition];
            array[randomPosition] = array[i];
            array[i] = temp;
        }
        final StringBuilder builder = new StringBuilder();
        for (String value : array) {
            builder.append(value);
        }
        final String order = builder.toString();
        final String timezone = "UTC";
        // Formats the time as 14 digits in UTC, regardless of the device's time zone. It becomes
        // field 4, which extractChecksum returns.
        @SuppressLint("SimpleDateFormat") final DateFormat formatter =
                new SimpleDateFormat("yyyyMMddHHmmss");
        formatter.setTimeZone(TimeZone.getTimeZone(timezone));
        final String time_string = formatter.format(new Date(System.currentTimeMillis()));
        // The layout is cpu_string, android_id, uuid, order, time. The parsers below index these
        // positions directly.
        final String unique_string = cpu_string + "," + android_id  + "," + uuid + "," + order + "," + time_string;
        final KeyStoreStorage keyStoreStorage = new KeyStoreStorage(context, context.getString(R.string.caldavia_soft_db_name));
        return  keyStoreStorage.saveEncryptedValue("m_unique_string", unique_string);
    }

    /**
     * Returns the hash of output1 + resource_dir1 + resource_dir2. output1 binds the segment hash
     * to the package name, and the two other parts are derived from computeHash. If computeHash
     * returned empty, resource_dir1 is the hash of an empty string rather than an error.
     */
    public String computeKey(final Context context, final String unique_string) {
        final String unscrambled_string_segments = unscrambleSegments(unique_string);
        if(unscrambled_string_segments.isEmpty()) return "";
        try {
            final String package_name = context.getPackageName();
            final String hash = computeHash(unique_string);
            final String input1 = unscrambled_string_segments + package_name;
            final String output1 = CryptoUtils.sha256Hex(input1);
            final String resource_dir1 = CryptoUtils.sha256Hex(hash);
            final String resource_dir2 = CryptoUtils.sha256Hex(unscrambled_string_segments + hash);
            final String key = CryptoUtils.sha256Hex(output1 + resource_dir1 + resource_dir2);
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fields beyond the fifth are ignored. A null string or one with fewer than five fields yields
     * an empty string, which the callers treat as invalid.
     */
    private String extractChecksum(String unique_string) {
        if(unique_string != null) {
            final String[] segments = unique_string.split(",");
            if (segments.length >= 5) {
                return segments[4];
            }
        }
        return "";
    }

    /**
     * Example: "a,b,c,201,t" gives order_array[2]+[0]+[1] = "cab", which is then hashed. A digit
     * outside 0 to 2, a non-digit, or an order field shorter than three characters throws instead
     * of returning empty.
     */
    private String unscrambleSegments(String unique_string) {
        if(unique_string != null)
        {
            final String[] segments = unique_string.split(",");
            if (segments.length >= 5) {
                final String[] order_array = {segments[0], segments[1], segments[2]};
                final String scrambled_segments = segments[3];
                final StringBuilder builder = new StringBuilder();
                for(int i = 0; i < 3; i++)
                    builder.append(order_array[Integer.parseInt(scrambled_segments.charAt(i) + "")]);
                final String unscrambled_string_segments = builder.toString();
                try {
                    return CryptoUtils.sha256Hex(unscrambled_string_segments);
                } catch (NoSuchAlgorithmException e) {
                    //shouldn't happen
                }
            }
        }
        return "";
    }
}
