/*
 * Keeps the liveness SDK settings in the app's default SharedPreferences, held in a static field
 * that init must fill first. Config objects are saved as Gson JSON and read back with a fallback
 * to each config builder's defaults when the key is missing, empty or not valid JSON. Action
 * sequences are saved as semicolon-joined integers by join and parsed back by the split helpers,
 * with a fixed default sequence when nothing was saved. Each getter reads the same key its
 * matching setter writes.
 */
package cn.com.drabevia.ssid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.SilentConfig;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceUtil {

    /**
     * These strings are the keys of values already saved on the device, so changing one makes
     * earlier saved values unreachable under the new key.
     */
    private static final String KEY_MOTION_TIMEOUT = "key_motion_timeout";
    private static final String KEY_TIMEOUT = "key_timeout";
    private static final String KEY_SEQUENCE = "key_sequence";
    private static final String KEY_SEQUENCE_AMOUNT_INDEX = "key_random_sequence_size";
    private static final String KEY_RANDOM_SEQUENCE = "key_random_sequence";
    private static final String KEY_LICENSE_PATH = "key_license_path";
    private static final String KEY_THRESHOLD_CONFIG = "key_threshold_config";
    private static final String KEY_COLOR_SEQUENCE = "key_color_sequence";
    private static final String KEY_LIMIT_SEQUENCE_AMOUNT = "key_limit_sequence_amount";
    private static final String KEY_COLOR_THRESHOLD_CONFIG = "KEY_COLOR_THRESHOLD_CONFIG";
    private static final String KEY_LIVENESS_THRESHOLD_CONFIG = "KEY_LIVENESS_THRESHOLD_CONFIG";
    private static final String KEY_SILENT_THRESHOLD_CONFIG = "KEY_SILENT_THRESHOLD_CONFIG";
    private static final String KEY_SAVE_ONLINE_URL = "KEY_SAVE_DEFAKE_URL";
    private static final String KEY_SAVE_ONLINE_ABLE = "KEY_SAVE_ONLINE_ABLE";
    private static final String KEY_THRESHOLD_ONLINE_CONFIG = "KEY_THRESHOLD_ONLINE_CONFIG";
    private static final String KEY_THRESHOLD_DEFAKE_CONFIG = "KEY_THRESHOLD_DEFAKE_CONFIG";
    /**
     * Used both by join when writing sequences and by the split helpers when reading them, so the
     * two sides must agree.
     */
    private static final char SEPARATOR = ';';
    /**
     * Evaluates to "1;2;4;8", which the split helpers turn into {1, 2, 4, 8}.
     */
    private static final String DEFAULT_SEQUENCE = String.valueOf(1) + ";2;4;8";

    /**
     * Null until init runs; every getter and setter dereferences it, so calling any of them
     * earlier throws NullPointerException.
     */
    private static SharedPreferences mPreferences = null;

    public static int[] convertIntegerListToArray(List<Integer> colorSequence) {

        // A null list throws here; elements are unboxed by index below, so a null element also
        // throws NullPointerException.
        if (colorSequence.isEmpty()) {
            return new int[0];
        }

        int[] mColorSequence = new int[colorSequence.size()];

        for (int i = 0; i < colorSequence.size(); i++) {
            mColorSequence[i] = colorSequence.get(i);
        }

        return mColorSequence;
    }

    public static ColorConfig getColorConfig() {

        // A missing key and a stored empty string both take the builder default; malformed JSON
        // also ends in the default after the stack trace is printed.
        String configJson = mPreferences.getString(KEY_COLOR_THRESHOLD_CONFIG, "");

        ColorConfig colorConfig;

        if (TextUtils.isEmpty(configJson)) {
            colorConfig = new ColorConfig.Builder().build();
        } else {
            try {
                Gson gson = new Gson();
                colorConfig = gson.fromJson(configJson, ColorConfig.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                colorConfig = new ColorConfig.Builder().build();
            }
        }

        return colorConfig;
    }

    public static DefakeConfig getDefakeConfig() {

        // Same read pattern as getColorConfig, under the defake key.
        String configJson = mPreferences.getString(KEY_THRESHOLD_DEFAKE_CONFIG, "");

        DefakeConfig defakeConfig;

        if (TextUtils.isEmpty(configJson)) {
            defakeConfig = new DefakeConfig.Builder().build();
        } else {
            try {
                Gson gson = new Gson();
                defakeConfig = gson.fromJson(configJson, DefakeConfig.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                defakeConfig = new DefakeConfig.Builder().build();
            }
        }

        return defakeConfig;
    }

    /**
     * Parses the same default string that getSequence falls back to, so both give {1, 2, 4, 8}
     * when nothing was saved.
     */
    public static int[] getDefaultSequences() {
        return splitWorker(DEFAULT_SEQUENCE, SEPARATOR, false);
    }

    public static String getLicensePath() {
        return mPreferences.getString(KEY_LICENSE_PATH, "");
    }

    public static long getMotionReadyTimeOutMillis() {
        // The default comes from a freshly built MotionConfig on each call, so an unsaved value
        // follows that builder's readyTimeoutMillis.
        return mPreferences.getLong(KEY_TIMEOUT, new MotionConfig.Builder().build().readyTimeoutMillis);
    }

    public static long getMotionTimeOutMillis() {
        return mPreferences.getLong(KEY_MOTION_TIMEOUT,
                new MotionConfig.Builder().build().motionTimeoutMillis);
    }

    public static OnlineConfig getOnlineConfig() {

        // Same read pattern as getColorConfig, under the online key.
        String configJson = mPreferences.getString(KEY_THRESHOLD_ONLINE_CONFIG, "");

        OnlineConfig onlineConfig;

        if (TextUtils.isEmpty(configJson)) {
            onlineConfig = new OnlineConfig.Builder().build();
        } else {
            try {
                Gson gson = new Gson();
                onlineConfig = gson.fromJson(configJson, OnlineConfig.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                onlineConfig = new OnlineConfig.Builder().build();
            }
        }

        return onlineConfig;
    }

    public static String getOnlineUrl() {
        // Falls back to a fixed service address when no URL has been saved.
        return mPreferences.getString(KEY_SAVE_ONLINE_URL, "https://sensestudio-id.sensetime.com/kliveness/");
    }

    public static QualityConfig getQualityConfig() {

        // Same read pattern as getColorConfig, under the quality key.
        String configJson = mPreferences.getString(KEY_THRESHOLD_CONFIG, "");

        QualityConfig qualityConfig;

        if (TextUtils.isEmpty(configJson)) {
            qualityConfig = new QualityConfig.Builder().build();
        } else {
            try {
                Gson gson = new Gson();
                qualityConfig = gson.fromJson(configJson, QualityConfig.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                qualityConfig = new QualityConfig.Builder().build();
            }
        }

        return qualityConfig;
    }

    public static int[] getSequence() {
        // The default only applies when the key is absent; after setSequenceList saves an empty
        // list the stored value is "" and the result is an empty array.
        String sequenceString = mPreferences.getString(KEY_SEQUENCE, DEFAULT_SEQUENCE);

        return splitWorker(sequenceString, SEPARATOR, false);
    }

    public static int getSequenceAmountIndex() {
        return mPreferences.getInt(KEY_SEQUENCE_AMOUNT_INDEX, 0);
    }

    public static List<Integer> getSequenceList() {
        String sequenceString = mPreferences.getString(KEY_SEQUENCE, DEFAULT_SEQUENCE);

        // Same parsing as getSequence but returns a boxed list.
        return splitStringWorker(sequenceString, SEPARATOR, false);
    }

    public static void init(Context context) {
        // Must run before any other method here; all later reads and writes go to this single
        // preferences instance.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isLimitSequenceAmount() {
        return mPreferences.getBoolean(KEY_LIMIT_SEQUENCE_AMOUNT, false);
    }

    public static boolean isOnlineAble() {
        return mPreferences.getBoolean(KEY_SAVE_ONLINE_ABLE, false);
    }

    public static boolean isRandomSequence() {
        return mPreferences.getBoolean(KEY_RANDOM_SEQUENCE, false);
    }

    private static String join(int[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        // endIndex is exclusive; for {1, 2, 4, 8} with 0 and 4, bufSize becomes 4 and then 4 * (1
        // + 1) = 8, and the output is "1;2;4;8".
        int bufSize = endIndex - startIndex;
        if (bufSize <= 0) {
            return "";
        }

        // The capacity is only an estimate from the first element's digit count; the builder grows
        // if later numbers are longer.
        bufSize *= String.valueOf(array[startIndex]).length() + 1;
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = startIndex; i < endIndex; i++) {
            // The separator goes before every element but the first, so the result never ends with
            // one.
            if (i > startIndex) {
                buf.append(separator);
            }

            buf.append(array[i]);
        }
        return buf.toString();
    }

    public static LivenessConfig qetLivenessConfig() {
        // Same read pattern as getColorConfig, under the liveness key.
        String configJson = mPreferences.getString(KEY_LIVENESS_THRESHOLD_CONFIG, "");
        LivenessConfig livenessConfig;
        if (TextUtils.isEmpty(configJson)) {
            livenessConfig = new LivenessConfig.Builder().build();
        } else {
            try {
                Gson gson = new Gson();
                livenessConfig = gson.fromJson(configJson, LivenessConfig.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                livenessConfig = new LivenessConfig.Builder().build();
            }
        }
        return livenessConfig;
    }

    public static SilentConfig qetSilentConfig() {
        // Same read pattern as getColorConfig, under the silent key.
        String configJson = mPreferences.getString(KEY_SILENT_THRESHOLD_CONFIG, "");
        SilentConfig silentConfig;
        if (TextUtils.isEmpty(configJson)) {
            silentConfig = new SilentConfig.Builder().build();
        } else {
            try {
                Gson gson = new Gson();
                silentConfig = gson.fromJson(configJson, SilentConfig.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                silentConfig = new SilentConfig.Builder().build();
            }
        }
        return silentConfig;
    }

    public static void saveOnlineUrl(String onlineUrl) {
        // apply queues the write and returns nothing; the boolean setters below use commit
        // instead.
        mPreferences.edit().putString(KEY_SAVE_ONLINE_URL, onlineUrl).apply();
    }

    public static void setColorConfig(ColorConfig config) {
        mPreferences.edit().putString(KEY_COLOR_THRESHOLD_CONFIG, new Gson().toJson(config)).apply();
    }

    public static void setColorSequenceList(List<Integer> sequenceList) {
        // Written in the same semicolon form as the motion sequence, under its own key.
        mPreferences.edit().putString(KEY_COLOR_SEQUENCE, join(convertIntegerListToArray(sequenceList), SEPARATOR, 0, sequenceList.size())).apply();
    }

    public static void setDefakeConfig(DefakeConfig config) {
        mPreferences.edit().putString(KEY_THRESHOLD_DEFAKE_CONFIG, new Gson().toJson(config)).apply();
    }

    public static boolean setLimitSequenceAmountEnable(boolean isLimit) {
        // commit writes synchronously and returns whether the write succeeded, which this method
        // passes back to the caller.
        return mPreferences.edit().putBoolean(KEY_LIMIT_SEQUENCE_AMOUNT, isLimit).commit();
    }

    public static void setLivenessConfig(LivenessConfig config) {
        mPreferences.edit().putString(KEY_LIVENESS_THRESHOLD_CONFIG, new Gson().toJson(config)).apply();
    }

    public static void setMotionReadyTimeOutMillis(long timeout) {
        mPreferences.edit().putLong(KEY_TIMEOUT, timeout).apply();
    }

    public static void setMotionTimeOutMillis(long timeout) {
        mPreferences.edit().putLong(KEY_MOTION_TIMEOUT, timeout).apply();
    }

    public static void setOnlineAble(boolean onlineAble) {
        mPreferences.edit().putBoolean(KEY_SAVE_ONLINE_ABLE, onlineAble).apply();
    }

    public static void setOnlineConfig(OnlineConfig config) {
        mPreferences.edit().putString(KEY_THRESHOLD_ONLINE_CONFIG, new Gson().toJson(config)).apply();
    }

    public static void setQualityConfig(QualityConfig config) {
        mPreferences.edit().putString(KEY_THRESHOLD_CONFIG, new Gson().toJson(config)).apply();
    }

    public static boolean setRandomSequence(boolean isRandom) {
        return mPreferences.edit().putBoolean(KEY_RANDOM_SEQUENCE, isRandom).commit();
    }

    public static boolean setSequenceAmountIndex(int index) {
        return mPreferences.edit().putInt(KEY_SEQUENCE_AMOUNT_INDEX, index).commit();
    }

    public static void setSequenceList(List<Integer> sequenceList) {
        // The list is turned into an int array and then into "a;b;c" form; an empty list stores
        // "", which getSequence then reads as an empty array rather than the default.
        mPreferences.edit().putString(KEY_SEQUENCE,
                join(convertIntegerListToArray(sequenceList), SEPARATOR, 0, sequenceList.size())).apply();
    }

    public static void setSilentConfig(SilentConfig config) {
        mPreferences.edit().putString(KEY_SILENT_THRESHOLD_CONFIG, new Gson().toJson(config)).apply();
    }

    // Splits the string on the separator and parses each token as an integer
    private static List<Integer> splitStringWorker(String str, char separator, boolean preserveAllTokens) {
        // The scan sets match once a non-separator char is seen after the last token start; at
        // each separator a pending token is parsed, so with preserveAllTokens false, repeated,
        // leading or trailing separators add nothing, as in "1;;2;" giving [1, 2].
        // Integer.parseInt throws NumberFormatException on any token that is not a plain integer,
        // such as " 2".
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new ArrayList<Integer>();
        }
        List<Integer> list = new ArrayList<Integer>();
        int i = 0, start = 0;
        boolean match = false;
        boolean lastMatch = false;
        while (i < len) {
            if (str.charAt(i) == separator) {
                if (match || preserveAllTokens) {
                    list.add(Integer.parseInt(str.substring(start, i)));
                    match = false;
                    lastMatch = true;
                }
                // Moves past the separator so the next token starts on the following char.
                start = ++i;
                continue;
            }
            lastMatch = false;
            match = true;
            i++;
        }
        // The last token has no separator after it, so it is added after the loop.
        if (match || (preserveAllTokens && lastMatch)) {
            list.add(Integer.parseInt(str.substring(start, i)));
        }
        return list;
    }

    // Same as splitStringWorker, but returns a primitive array
    private static int[] splitWorker(String str, char separator, boolean preserveAllTokens) {
        // Runs the same scan as splitStringWorker and then copies the list into a primitive array.
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new int[0];
        }
        List<Integer> list = new ArrayList<Integer>();
        int i = 0, start = 0;
        boolean match = false;
        boolean lastMatch = false;
        while (i < len) {
            if (str.charAt(i) == separator) {
                if (match || preserveAllTokens) {
                    list.add(Integer.parseInt(str.substring(start, i)));
                    match = false;
                    lastMatch = true;
                }
                start = ++i;
                continue;
            }
            lastMatch = false;
            match = true;
            i++;
        }
        if (match || (preserveAllTokens && lastMatch)) {
            list.add(Integer.parseInt(str.substring(start, i)));
        }
        // Each boxed value is unboxed into the array in the same order it was parsed.
        int[] sequenceArray = new int[list.size()];
        for (int j = 0; j < list.size(); j++) {
            sequenceArray[j] = list.get(j);
        }
        return sequenceArray;
    }
}
