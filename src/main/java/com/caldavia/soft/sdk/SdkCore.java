/*
 * Carries out each SDK call. Local calls, such as the language, the caldavia ID, the biometric
 * checks, the offline OTP, encryptUI and deleting the persofile, answer at once. Server calls pass
 * refused(), then runForDevice reads the device identity into args and starts a task. Tasks call
 * back into the static helpers here (request, send, post, complete), and parseResponse turns each
 * answer into the bundle that deliver passes on. All state is static and shared across calls: the
 * context and profile name from setConfig, the command under way, the fingerprint whose count goes
 * up, and the last fetched transaction.
 */
package com.caldavia.soft.sdk;

import android.content.Context;
import android.os.Bundle;

import com.caldavia.soft.R;
import com.caldavia.soft.auth.AuthManager;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.common.SdkCommand;
import com.caldavia.soft.common.StringResources;
import com.caldavia.soft.device.DeviceVerifier;
import com.caldavia.soft.device.id.DeviceIdGenerator;
import com.caldavia.soft.device.id.KeyStoreStorage;
import com.caldavia.soft.gui.fingerprint.FingerprintHelper;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.net.ApiClient;
import com.caldavia.soft.storage.SecureStorage;
import com.caldavia.soft.storage.StoreResult;
import com.caldavia.soft.util.CryptoUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The engine behind CaldaViaSoftMgr. mobSetConfig keeps the context, the server URL and the
 * timeout, and runs the licence check; every other call but mobSetLanguage and mobGetCaldaviaID
 * answers the licence refusal until a check has passed. A request travels encrypted: the
 * registration under a fresh AES key sent under the server's RSA key, every later one under a
 * slice of the device key that the registration handed to the server. The persofile
 * (SecureStorage) holds the message count that each request carries and the server checks.
 * <p>
 * args of the tasks: args[0] the caldavia ID, args[1] the device's unique string (the
 * persofile's fingerprint), args[2] the device key derived from it (64 hex characters).
 */
public class SdkCore {
    /**
     * The only instance. All state is static, so the instance is only passed to tasks and back
     * into the static helpers, none of which reads instance state.
     */
    private static final SdkCore instance = new SdkCore();

    static final int ERR_ENCRYPT = 0x0301;
    static final int ERR_SERVER_KEY = 0x0302;
    static final int ERR_LANGUAGE = 0x0304;
    static final int ERR_AUTH_DATA = 0x0305;
    static final int ERR_AUTH_TYPE = 0x0306;
    static final int ERR_NOT_REGISTERED = 0x0307;
    static final int ERR_BIO_CHANGED = 0x0308;
    static final int ERR_LICENCE = 0x0700;
    /**
     * Slice of the device key for the requests that SdkCore builds itself.
     */
    private static final int KEY_START = 0;
    /**
     * With KEY_START at 0, send encrypts with the first 20 characters of the 64-character device
     * key, taken as UTF-8 bytes.
     */
    private static final int KEY_END = 20;

    /**
     * setConfig sets this to the application context; it is null until then.
     */
    static Context context;
    /**
     * Each entry point sets this first. error() and parseResponse read it at the moment they build
     * a response.
     */
    private static SdkCommand command = SdkCommand.UNKNOWN;
    /**
     * Holds a value from 0 to 2, kept by setLanguage and applied again when setConfig loads the
     * strings.
     */
    private static int language = 0;
    /**
     * File name of the persofile, set by setConfig. Deleting that file removes the stored message
     * count and biometric hash.
     */
    private static String profileName;
    /**
     * Unique string of the device whose request is under way: the count goes up under it.
     */
    private static String fingerPrint;
    /**
     * encTxnID of the transaction that mobGetTxn fetched last: the one mobCancelTxn cancels.
     */
    private static String currentTxn;

    public static SdkCore getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    static SdkCommand getCommand() {
        return command;
    }

    /**
     * Both values come from the licence's info bundle, so they are null until a check has passed.
     */
    static String getClientId() {
        return DeviceVerifier.getLicenceInfo().getString("clientID");
    }

    static String getClientSecret() {
        return DeviceVerifier.getLicenceInfo().getString("clientSecret");
    }

    private static Bundle success() {
        return BundleJson.buildResponseBundle(SdkCommand.SUCCESS, ErrorSource.SUCCESS, 0);
    }

    private static Bundle error(int code) {
        // Labels the error with the command under way and with the SDK as its source.
        return BundleJson.buildResponseBundle(command, ErrorSource.SDK, code);
    }

    private static boolean isSuccess(Bundle bundle) {
        // A missing rspCode counts as a failure, because equals is called on the constant.
        return "0000000".equals(bundle.getString("rspCode"));
    }

    /**
     * Sets the command under way and answers the licence refusal while no check has passed.
     */
    private static Bundle refusal(SdkCommand sdkCommand) {
        command = sdkCommand;
        // A passed check returns null, which callers take as leave to go on.
        if (AuthManager.getInstance().isSuccessful()) {
            return null;
        }
        Bundle bundle = error(ERR_LICENCE);
        bundle.putString("rspMsg", "The license check fail or not setting.");
        return bundle;
    }

    /**
     * Answers the listener and returns true when the licence or a request field refuses.
     */
    private static boolean refused(SdkCommand sdkCommand, Bundle fields, FinishedListener listener) {
        Bundle bundle = refusal(sdkCommand);
        if (bundle == null) {
            // Fields are checked only when the licence passes, so a licence refusal wins over a
            // field error.
            bundle = BundleJson.validateRequest(sdkCommand, fields);
        }
        if (bundle != null) {
            listener.finish(bundle);
        }
        // True means the listener has already been answered and the caller must stop.
        return bundle != null;
    }

    private static Bundle fields(String caldaviaId, String authType) {
        Bundle fields = new Bundle();
        fields.putString("caldaviaID", caldaviaId);
        // A null authType leaves the field out, for calls that are checked without a type.
        if (authType != null) {
            fields.putString("authType", authType);
        }
        return fields;
    }

    private static String hex(byte[] data) {
        // Null data is put as "" rather than left out.
        return data == null ? "" : CryptoUtils.toHex(data);
    }

    /**
     * Fills args for a registered device; a non-zero code when it has none.
     */
    static StoreResult deviceArgs(String caldaviaId, String[] args) {
        StoreResult unique = DeviceIdGenerator.getInstance().readUniqueString(context);
        // A read with no error but no value means the device has no stored unique string, and is
        // answered as not registered.
        if (unique.code == 0 && unique.value == null) {
            unique.code = ERR_NOT_REGISTERED;
        }
        if (unique.code == 0) {
            args[0] = caldaviaId;
            args[1] = new String(unique.value, StandardCharsets.UTF_8);
            args[2] = DeviceIdGenerator.getInstance().computeKey(context, args[1]);
            // fingerPrint changes only on success, so a failed read leaves the previous device's
            // fingerprint for the counter.
            fingerPrint = args[1];
        }
        return unique;
    }

    /**
     * Runs the task for a registered device, or answers why there is none.
     */
    private static void runForDevice(String caldaviaId, FinishedListener listener, TaskFactory factory) {
        String[] args = new String[3];
        StoreResult device = deviceArgs(caldaviaId, args);
        if (device.code != 0) {
            listener.finish(error(device.code));
            return;
        }
        // The task is built only after args are filled, so it never sees empty slots.
        factory.create(args).execute();
    }

    private interface TaskFactory {
        Task2 create(String[] args);
    }

    private static StoreResult storedCaldaviaId() {
        KeyStoreStorage storage = new KeyStoreStorage(context, context.getString(R.string.caldavia_soft_db_name));
        // The caldavia ID is created once: the first read that finds nothing stores a new ID, and
        // later reads return it.
        StoreResult stored = storage.loadEncryptedValue("m_caldavia_id");
        if (stored.code == 0 && stored.value == null) {
            try {
                // A random UUID hashed with SHA-256 gives a 64-character hex ID.
                String id = CryptoUtils.sha256Hex(UUID.randomUUID().toString());
                stored = storage.saveEncryptedValue("m_caldavia_id", id);
                // stored now holds the save result, so the new ID is put into it for the caller.
                stored.value = id.getBytes(StandardCharsets.UTF_8);
            } catch (GeneralSecurityException e) {
                stored.code = ERR_ENCRYPT;
            }
        }
        return stored;
    }

    private static String caldaviaId() {
        StoreResult stored = storedCaldaviaId();
        // A failed read gives "", which is then passed on to deviceArgs as the ID.
        return stored.code == 0 ? new String(stored.value, StandardCharsets.UTF_8) : "";
    }

    public Bundle setConfig(Context ctx, String caldaviaServerUrl, String licName, double alpValue) {
        command = SdkCommand.SET_CONFIG;
        if (ctx == null) {
            // A null context leaves the stored context and licence state as they were.
            return BundleJson.buildNullContextResponse(command);
        }
        // The application context is kept, since it lives as long as the process.
        context = ctx.getApplicationContext();
        StringResources.getInstance().loadLanguage(context, language);
        profileName = context.getString(R.string.caldavia_soft_db_name);
        // The persofile name comes from the same string resource as the name of the caldavia ID's
        // key store.
        SecureStorage.getInstance().setFileName(profileName);
        // alpValue is the server timeout in milliseconds.
        ApiClient.getInstance().init(context, null, caldaviaServerUrl, (int) alpValue);
        // The licence must list this app's package name. A non-zero result answers through
        // refusal, which reads the AuthManager state that verifyEnvironment left.
        if (AuthManager.getInstance().verifyEnvironment(context, licName, new String[]{context.getPackageName()}) != 0) {
            return refusal(command);
        }
        return success();
    }

    public Bundle setLanguage(int lang) {
        command = SdkCommand.SET_LANGUAGE;
        if (context == null) {
            return BundleJson.buildNullContextResponse(command);
        }
        // Only 0, 1 and 2 are accepted. For example, 3 answers ERR_LANGUAGE and keeps the old
        // language.
        if (lang < 0 || lang > 2) {
            return error(ERR_LANGUAGE);
        }
        // The value is stored so that a later setConfig loads strings in this language.
        language = lang;
        StringResources.getInstance().loadLanguage(context, lang);
        ApiClient.getInstance().setLangCode(lang);
        return success();
    }

    public Bundle loadCaldaviaId() {
        command = SdkCommand.GET_CALDAVIA_ID;
        if (context == null) {
            return BundleJson.buildNullContextResponse(command);
        }
        StoreResult stored = storedCaldaviaId();
        if (stored.code != 0) {
            return error(stored.code);
        }
        Bundle bundle = success();
        bundle.putString("caldaviaID", new String(stored.value, StandardCharsets.UTF_8));
        return bundle;
    }

    public Bundle loadBioAvail() {
        if (context == null) {
            return BundleJson.buildNullContextResponse(SdkCommand.CHECK_BIO_AVAIL);
        }
        Bundle refusal = refusal(SdkCommand.CHECK_BIO_AVAIL);
        if (refusal != null) {
            return refusal;
        }
        // A non-zero status is passed on as an error code with the biometric source.
        short status = FingerprintHelper.getFingerprintStatus(context);
        return status == 0 ? success() : BundleJson.buildResponseBundle(command, ErrorSource.BIOMETRIC, status);
    }

    private static String bioHash() {
        try {
            // Hashes String.valueOf of the encoded fingerprint IDs. A hashing failure gives ""
            // instead of an error.
            return CryptoUtils.sha256Hex(String.valueOf(FingerprintHelper.getEncodedFingerprintIds(context)));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * Compares the enrolled fingerprints with those at the biometric registration.
     */
    public Bundle loadBioHash() {
        if (context == null) {
            return BundleJson.buildNullContextResponse(SdkCommand.CHECK_BIO_HASH);
        }
        Bundle refusal = refusal(SdkCommand.CHECK_BIO_HASH);
        if (refusal != null) {
            return refusal;
        }
        String[] args = new String[3];
        // The device is looked up through the stored caldavia ID, not an ID from the caller.
        StoreResult stored = deviceArgs(caldaviaId(), args);
        if (stored.code == 0) {
            stored = SecureStorage.getInstance().getValue(context, args[1], "m_biometric_data");
            // No stored hash means the device was registered with another auth type, because only
            // auth type 1 stores one; this is answered as not registered.
            if (stored.code == 0 && stored.value == null) {
                stored.code = ERR_NOT_REGISTERED;
            }
        }
        if (stored.code != 0) {
            return error(stored.code);
        }
        // The current hash must equal the one stored at registration; any other enrolment answers
        // ERR_BIO_CHANGED.
        return bioHash().equals(new String(stored.value, StandardCharsets.UTF_8)) ? success() : error(ERR_BIO_CHANGED);
    }

    /**
     * A six-digit code from the device key and the 30-second step of the clock (RFC 4226
     * truncation).
     */
    public Bundle loadOfflineOtp() {
        if (context == null) {
            return BundleJson.buildNullContextResponse(SdkCommand.GEN_OFFLINE_OTP);
        }
        Bundle refusal = refusal(SdkCommand.GEN_OFFLINE_OTP);
        if (refusal != null) {
            return refusal;
        }
        String[] args = new String[3];
        StoreResult stored = deviceArgs(caldaviaId(), args);
        if (stored.code == 0) {
            // Only checks that the message count exists, that is, that registration finished; the
            // count itself is not used.
            stored = readStored(this, args);
        }
        if (stored.code != 0) {
            return error(stored.code);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The device key's characters, as UTF-8 bytes, are the HMAC key.
            mac.init(new SecretKeySpec(args[2].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The counter is the 30-second step, written as an 8-byte big-endian long. For
            // example, 90,000 ms since the epoch gives step 3.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array());
            // The low four bits of the last byte choose where to read. A last byte of 0x3A gives
            // offset 10, and the largest offset, 15, still leaves four bytes inside the 32-byte
            // hash.
            int offset = hash[hash.length - 1] & 0x0f;
            // Reads four bytes from the offset as a big-endian int, clears the sign bit and keeps
            // six digits. For example, 0x0012D687 is 1234567, which gives 234567.
            int code = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000;
            Bundle bundle = success();
            // %06d keeps leading zeros, so 42 becomes "000042".
            bundle.putString("otp", String.format("%06d", code));
            return bundle;
        } catch (GeneralSecurityException e) {
            return error(ERR_ENCRYPT);
        }
    }

    public void register(String caldaviaID, int authType, byte[] encDigitalData, FinishedListener listener) {
        Bundle fields = fields(caldaviaID, String.valueOf(authType));
        // Auth type 0 checks no registration data; other types check it in hex.
        if (authType != 0) {
            fields.putString("encRegData", hex(encDigitalData));
        }
        if (refused(SdkCommand.REGISTER, fields, listener)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("caldaviaID", caldaviaID);
        bundle.putInt("authType", authType);
        // Registration doesn't go through runForDevice, so it needs no registered device; the task
        // gets the caller's data and bundle directly.
        new DeviceAuthTask(this, encDigitalData, bundle, listener, null).execute();
    }

    public void setAuthType(String caldaviaId, String txnID, int authType, byte[] encDigitalData, boolean isEnable, FinishedListener listener) {
        Bundle fields = fields(caldaviaId, String.valueOf(authType));
        // Only enabling puts encSettingData among the checked fields; the bundle below carries the
        // data either way.
        if (isEnable) {
            fields.putString("encSettingData", hex(encDigitalData));
        }
        if (refused(SdkCommand.SET_AUTH_TYPE, fields, listener)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("authType", authType);
        bundle.putByteArray("encSettingData", encDigitalData);
        bundle.putBoolean("enabled", isEnable);
        bundle.putString("txnID", txnID);
        // The lambda keeps bundle and listener, and runForDevice calls it only after the device
        // args are found.
        runForDevice(caldaviaId, listener, args -> new SettingsUpdateTask(this, args, bundle, listener, null));
    }

    public void verifyLogin(String caldaviaId, int authType, byte[] encData, FinishedListener listener) {
        Bundle fields = fields(caldaviaId, String.valueOf(authType));
        // As in register, auth type 0 checks no encrypted data.
        if (authType != 0) {
            fields.putString("encVerifyData", hex(encData));
        }
        if (refused(SdkCommand.VERIFY_LOGIN, fields, listener)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("authType", authType);
        bundle.putByteArray("encVerifyData", encData);
        runForDevice(caldaviaId, listener, args -> new VerifyTask(this, args, bundle, listener, null));
    }

    /**
     * The auth type is the one that the widget wrote into encData; none without encData.
     */
    public void verifyTxn(String caldaviaId, String txnID, byte[] encData, FinishedListener listener) {
        Bundle fields = fields(caldaviaId, null);
        fields.putString("encTxnID", txnID);
        if (refused(SdkCommand.VERIFY_TXN, fields, listener)) {
            return;
        }
        // Without encData the auth type stays 0.
        int authType = 0;
        if (encData != null) {
            try {
                // Any decrypt or parse failure, including an authType that isn't a number, answers
                // ERR_AUTH_DATA before any request is made.
                authType = Integer.parseInt(AuthManager.getInstance().decryptBundle(encData).getString("authType", "0"));
            } catch (Exception e) {
                listener.finish(error(ERR_AUTH_DATA));
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("authType", authType);
        bundle.putByteArray("encVerifyData", encData);
        // sendVerify looks for encTxnID to send a transaction confirmation instead of a login.
        bundle.putString("encTxnID", txnID);
        runForDevice(caldaviaId, listener, args -> new VerifyTask(this, args, bundle, listener, null));
    }

    public void verifyForChange(String caldaviaId, int authType, byte[] encChangeSettingData, FinishedListener listener) {
        Bundle fields = fields(caldaviaId, String.valueOf(authType));
        // encVerifyData is always checked here, whatever the auth type.
        fields.putString("encVerifyData", hex(encChangeSettingData));
        if (refused(SdkCommand.VERIFY_FOR_CHANGE, fields, listener)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("authType", authType);
        bundle.putByteArray("encVerifyData", encChangeSettingData);
        runForDevice(caldaviaId, listener, args -> new VerifyFetchTask(this, args, bundle, listener, null));
    }

    public void changeSetting(String caldaviaId, String txnId, String txnType, int authType, byte[] changeData, FinishedListener listener) {
        Bundle fields = fields(caldaviaId, String.valueOf(authType));
        fields.putString("encChangeData", hex(changeData));
        if (refused(SdkCommand.CHANGE_SETTING, fields, listener)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("authType", authType);
        bundle.putByteArray("encChangeData", changeData);
        bundle.putString("txnID", txnId);
        bundle.putString("txnType", txnType);
        runForDevice(caldaviaId, listener, args -> new ChangeSettingTask(this, args, bundle, listener, null));
    }

    public void getTxnList(String caldaviaId, FinishedListener listener) {
        if (refused(SdkCommand.GET_TXN_LIST, fields(caldaviaId, null), listener)) {
            return;
        }
        runForDevice(caldaviaId, listener, args -> new TxnListTask(this, args, listener, null));
    }

    public void getTxn(String txnID, FinishedListener listener) {
        Bundle fields = new Bundle();
        fields.putString("encTxnID", txnID);
        if (refused(SdkCommand.GET_TXN, fields, listener)) {
            return;
        }
        // currentTxn is set before the device lookup, so it changes even when the fetch itself
        // fails.
        currentTxn = txnID;
        Bundle bundle = new Bundle();
        bundle.putString("encTxnID", txnID);
        // No ID comes from the caller; the stored caldavia ID is used, as in verifyDevice and
        // registerPush.
        runForDevice(caldaviaId(), listener, args -> new TxnDetailTask(this, args, bundle, listener, null));
    }

    public void cancelTxn(String caldaviaID, FinishedListener listener) {
        if (refused(SdkCommand.CANCEL_TXN, fields(caldaviaID, null), listener)) {
            return;
        }
        // currentTxn is read when runForDevice builds the task, and it is null when no getTxn came
        // before.
        runForDevice(caldaviaID, listener, args -> new CancelTxnTask(this, args, currentTxn, listener, null));
    }

    public void deregister(String caldaviaID, FinishedListener listener) {
        if (refused(SdkCommand.DEREGISTER, fields(caldaviaID, null), listener)) {
            return;
        }
        runForDevice(caldaviaID, listener, args -> new MessageCountTask(this, args, listener, null));
    }

    public void deleteProfile(FinishedListener listener) {
        // There is no field check and no server call; only the licence gates deleting the
        // persofile.
        Bundle refusal = refusal(SdkCommand.DEL_PERSOFILE);
        if (refusal != null) {
            listener.finish(refusal);
            return;
        }
        // deleteFile returns false for a missing file, and that result is ignored, so deleting
        // twice still succeeds.
        context.deleteFile(profileName);
        listener.finish(success());
    }

    public void verifyDevice(String deviceData, FinishedListener listener) {
        Bundle fields = new Bundle();
        fields.putString("deviceData", deviceData);
        if (refused(SdkCommand.VERIFY_DEVICE, fields, listener)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceData", deviceData);
        runForDevice(caldaviaId(), listener, args -> new DeviceVerifyTask(this, args, bundle, listener, null));
    }

    public void registerPush(String firebaseToken, FinishedListener listener) {
        Bundle fields = new Bundle();
        fields.putString("pushToken", firebaseToken);
        if (refused(SdkCommand.REGISTER_PUSH, fields, listener)) {
            return;
        }
        runForDevice(caldaviaId(), listener, args -> new PushRegisterTask(this, args, firebaseToken, listener, null));
    }

    /**
     * Encrypts deviceData as the reference that a widget's comparePwd takes.
     */
    public void encryptUI(String deviceData, int authType, FinishedListener listener) {
        // The licence is the only check; deviceData is not validated.
        Bundle refusal = refusal(SdkCommand.ENCRYPT_UI);
        if (refusal != null) {
            listener.finish(refusal);
            return;
        }
        Bundle data = new Bundle();
        // These two keys, authType as text and pxd, are the ones computeAuthHash reads back after
        // decryption.
        data.putString("authType", String.valueOf(authType));
        data.putString("pxd", deviceData);
        try {
            Bundle bundle = success();
            bundle.putByteArray("encUIData", AuthManager.getInstance().encryptBundle(data));
            listener.finish(bundle);
        } catch (Exception e) {
            listener.finish(error(ERR_ENCRYPT));
        }
    }

    public void getServerStatus(String caldaviaId, FinishedListener listener) {
        if (refused(SdkCommand.GET_SERVER_STATUS, fields(caldaviaId, null), listener)) {
            return;
        }
        runForDevice(caldaviaId, listener, args -> new RetrieveTask(this, args, listener, null));
    }

    /**
     * Passes the bundle to the listener on whatever thread the answer arrived on.
     */
    static void deliver(SdkCore core, Bundle bundle, FinishedListener listener) {
        listener.finish(bundle);
    }

    /**
     * A new device identity is about to be made: the persofile of the old one goes.
     */
    static void prepare(SdkCore core) {
        // Uses the static profile name set by setConfig. The old count and biometric hash go with
        // the file.
        context.deleteFile(profileName);
    }

    /**
     * Hash of the widget's secret (its "pxd") with the device; "" for auth type 0.
     */
    static String computeAuthHash(SdkCore core, int authType, byte[] keys, String fingerPrint, short[] error) {
        // Auth type 0 has no secret, so its hash is empty.
        if (authType == 0) {
            return "";
        }
        try {
            Bundle input = AuthManager.getInstance().decryptBundle(keys);
            String pxd = input.getString("pxd", "");
            // The decrypted type must match the requested one, and the secret must not be empty.
            // For example, data sealed for type 2 but sent with type 1 answers ERR_AUTH_TYPE.
            if (!String.valueOf(authType).equals(input.getString("authType")) || pxd.isEmpty()) {
                error[0] = ERR_AUTH_TYPE;
                return "";
            }
            // The secret is joined to a hash of the device's unique string, so the result depends
            // on both the secret and the device.
            return CryptoUtils.sha256Hex(pxd + DeviceIdGenerator.getInstance().computeHash(fingerPrint));
        } catch (Exception e) {
            // The return is "" both for type 0 and on failure, so callers tell the two apart by
            // error[0].
            error[0] = ERR_AUTH_DATA;
            return "";
        }
    }

    static StoreResult readStored(SdkCore core, String fingerPrint) {
        // The message count stored under this fingerprint is the sign that registration finished.
        StoreResult stored = SecureStorage.getInstance().getValue(context, fingerPrint, "m_msg_count");
        if (stored.code == 0 && stored.value == null) {
            stored.code = ERR_NOT_REGISTERED;
        }
        return stored;
    }

    /**
     * args[1] is the unique string that SecureStorage files values under.
     */
    static StoreResult readStored(SdkCore core, String[] args) {
        return readStored(core, args[1]);
    }

    static StoreResult loadStored(SdkCore core, String fingerPrint) {
        return readStored(core, fingerPrint);
    }

    static StoreResult loadStoredArgs(SdkCore core, String[] args) {
        return readStored(core, args);
    }

    /**
     * JSON of bundle, in hex, encrypted with keyId; with an empty keyId, under a fresh AES key that
     * goes along under the server's RSA key ("rsa:aes").
     */
    static String request(SdkCore core, String keyId, Bundle bundle, short[] error) {
        try {
            byte[] plain = BundleJson.bundleToJson(bundle).getBytes(StandardCharsets.UTF_8);
            // With a keyId, the JSON is AES-encrypted with the key's characters as UTF-8 bytes and
            // sent as a single hex string.
            if (!keyId.isEmpty()) {
                return CryptoUtils.toHex(CryptoUtils.aesEncrypt(plain, keyId.getBytes(StandardCharsets.UTF_8)));
            }
            // The server key is fetched again for every request that has no keyId.
            PublicKey serverKey = serverKey();
            if (serverKey == null) {
                error[0] = ERR_SERVER_KEY;
                return "";
            }
            // 32 random bytes form a fresh 256-bit session key.
            byte[] sessionKey = new byte[32];
            new SecureRandom().nextBytes(sessionKey);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, serverKey);
            // The result looks like "<RSA-encrypted session key in hex>:<ciphertext in hex>".
            return CryptoUtils.toHex(rsa.doFinal(sessionKey)) + ":" + CryptoUtils.toHex(CryptoUtils.aesEncrypt(plain, sessionKey));
        } catch (GeneralSecurityException e) {
            // Every failure reports through error[0] and returns "", so callers must check the
            // array.
            error[0] = ERR_ENCRYPT;
            return "";
        }
    }

    static String submitRequest(SdkCore core, String keyId, Bundle bundle, short[] error) {
        return request(core, keyId, bundle, error);
    }

    private static PublicKey serverKey() {
        Bundle[] answer = new Bundle[1];
        // HttpPoster answers on this thread before getRsaKey returns.
        ApiClient.getInstance().getRsaKey(getClientSecret(), result -> answer[0] = result);
        // Parsed as an unencrypted answer that raises no count, so the empty key is never sliced.
        Bundle rsp = parseResponse(null, answer[0], "", false, false, 0, 0);
        try {
            // rsaKey is the hex of an X.509-encoded public key. A failed answer or a bad key gives
            // null, which request turns into ERR_SERVER_KEY.
            return isSuccess(rsp) ? KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(CryptoUtils.fromHex(rsp.getString("rsaKey", "")))) : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * The server's answer {"code": n, "data": json}: data encrypted with key[start, end) when
     * encrypted; a success puts data's entries into the response and, with countUp, counts the
     * request.
     */
    static Bundle parseResponse(SdkCore core, Bundle result, String key, boolean encrypted, boolean countUp, int start, int end) {
        // Transport errors are checked first: a TLS error, then an HTTP error, each reported with
        // its own source.
        if (result.containsKey("KEY_TLS_ERROR")) {
            return BundleJson.buildResponseBundle(command, ErrorSource.TLS, result.getInt("KEY_TLS_ERROR"));
        }
        if (result.containsKey("KEY_HTTP_ERROR")) {
            return BundleJson.buildResponseBundle(command, ErrorSource.HTTP, result.getInt("KEY_HTTP_ERROR"));
        }
        Bundle answer = BundleJson.parseJsonBytes(result.getByteArray("KEY_DATA"));
        // A missing code counts as 0xFFFF, so an answer without a code is a server error.
        int code = answer.getInt("code", 0xFFFF);
        if (code != 0) {
            return BundleJson.buildResponseBundle(command, ErrorSource.SERVER, code);
        }
        // Missing data becomes an empty object, so a success may carry no extra entries.
        String data = answer.getString("data", "{}");
        if (encrypted) {
            // The key is sliced only for encrypted answers. For example, start 1 and end 12 use
            // its characters 1 to 11.
            data = decryptTxnId(core, key.substring(start, end), data);
        }
        Bundle rsp = success();
        // Data entries are added over the success fields and replace any with the same key.
        rsp.putAll(BundleJson.parseJsonString(data));
        if (countUp) {
            // The count goes up under the static fingerPrint from the last device lookup, and only
            // after the server accepted the request. For example, "41" is rewritten as "42".
            StoreResult stored = readStored(core, fingerPrint);
            if (stored.code == 0) {
                long count = Long.parseLong(new String(stored.value, StandardCharsets.UTF_8)) + 1;
                SecureStorage.getInstance().putValue(context, fingerPrint, "m_msg_count", String.valueOf(count));
            }
        }
        return rsp;
    }

    static Bundle prepareBundle(SdkCore core, Bundle result, String key, boolean encrypted, boolean countUp, int start, int end) {
        return parseResponse(core, result, key, encrypted, countUp, start, end);
    }

    /**
     * Decrypts hex ciphertext with key; "" when it can't.
     */
    static String decryptTxnId(SdkCore core, String key, String encrypted) {
        // Null or empty input gives "" without an attempt, which callers treat as a failure.
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            // The key's characters, as UTF-8 bytes, are the AES key; a decrypt failure, such as
            // one from a wrong key, also gives "".
            return new String(CryptoUtils.aesDecrypt(CryptoUtils.fromHex(encrypted), key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    static String resolveTxnId(SdkCore core, String key, String token) {
        return decryptTxnId(core, key, token);
    }

    private static void post(SdkCore core, String method, String caldaviaId, String[] args, String data, boolean countUp, FinishedListener listener) {
        // Answers are parsed as unencrypted, so the device key is passed but not sliced, and the
        // result is then delivered.
        ApiClient.getInstance().sendRequest(method, caldaviaId, data, getClientId(), getClientSecret(),
                result -> deliver(core, parseResponse(core, result, args[2], false, countUp, 0, 0), listener));
    }

    /**
     * Sends the hashed caldavia ID, the message count and the auth fields of params as method.
     */
    private static void send(SdkCore core, String method, String[] args, String number, Bundle params, FinishedListener listener) {
        Bundle request = new Bundle();
        try {
            // The server gets only the SHA-256 hex of the caldavia ID; if hashing fails, the field
            // is left out.
            request.putString("caldaviaID", CryptoUtils.sha256Hex(args[0]));
        } catch (GeneralSecurityException ignored) {
        }
        request.putString("msgCount", number);
        // Every field is sent as a string, defaults included: a missing authType gives "0", a
        // missing enabled gives "false", and a missing authHash, txnID or txnType gives "".
        request.putString("authType", String.valueOf(params.getInt("authType")));
        request.putString("authHash", params.getString("authHash", ""));
        for (String key : new String[]{"txnID", "txnType"}) {
            request.putString(key, params.getString(key, ""));
        }
        request.putString("enabled", String.valueOf(params.getBoolean("enabled")));
        short[] error = new short[1];
        // A 20-character keyId is never empty, so request always takes its AES path here and never
        // fetches the server key.
        String data = request(core, args[2].substring(KEY_START, KEY_END), request, error);
        if (error[0] != 0) {
            deliver(core, error(error[0]), listener);
            return;
        }
        // countUp is true, so a success raises the stored count.
        post(core, method, args[0], args, data, true, listener);
    }

    /**
     * Registration: the server keeps the device key and auth hashes; the persofile starts.
     */
    static void complete(SdkCore core, String[] args, String data, Bundle bundle, FinishedListener listener) {
        // Set here because registration does not pass through deviceArgs.
        fingerPrint = args[1];
        ApiClient.getInstance().sendRequest("svSignup_Device", bundle.getString("caldaviaID"), data, getClientId(), getClientSecret(), result -> {
            Bundle rsp = parseResponse(core, result, args[2], false, false, 0, 0);
            if (isSuccess(rsp)) {
                Bundle profile = new Bundle();
                // A successful signup starts the count at "0" and, for auth type 1, stores the
                // current fingerprint hash.
                profile.putString("m_msg_count", "0");
                if (bundle.getInt("authType") == 1) {
                    profile.putString("m_biometric_data", bioHash());
                }
                // A storage failure replaces the server's success with the storage error code,
                // though the server has already accepted the signup.
                StoreResult stored = SecureStorage.getInstance().putBundle(context, args[1], profile);
                if (stored.code != 0) {
                    rsp = error(stored.code);
                }
            }
            deliver(core, rsp, listener);
        });
    }

    /**
     * Deregistration: on success the persofile goes.
     */
    static void complete(SdkCore core, String[] args, String data, FinishedListener listener) {
        ApiClient.getInstance().sendRequest("svDeregister_Device", args[0], data, getClientId(), getClientSecret(), result -> {
            Bundle rsp = parseResponse(core, result, args[2], false, false, 0, 0);
            if (isSuccess(rsp)) {
                // Only a success deletes the persofile; a failed answer leaves the count in place.
                context.deleteFile(profileName);
            }
            deliver(core, rsp, listener);
        });
    }

    static void deviceVerify(SdkCore core, String[] args, String data, FinishedListener listener) {
        // Device verification does not raise the count.
        post(core, "svVerify_Device", args[0], args, data, false, listener);
    }

    static void sendTxnDetail(SdkCore core, String[] args, String data, Bundle bundle, FinishedListener listener) {
        // Fetching a transaction raises the count, unlike device verification.
        post(core, "svTxn_Get_Txn", args[0], args, data, true, listener);
    }

    /**
     * Login, or with an encTxnID the confirmation of that transaction.
     */
    static void sendVerify(SdkCore core, String[] args, String number, Bundle bundle, FinishedListener listener) {
        String encTxnId = bundle.getString("encTxnID");
        if (encTxnId == null) {
            send(core, "svVerify_Login", args, number, bundle, listener);
            return;
        }
        // The transaction ID is decrypted with the 11 device-key characters from index 1. An empty
        // result answers error 3333 without sending a request.
        String txnId = decryptTxnId(core, args[2].substring(1, 12), encTxnId);
        if (txnId.isEmpty()) {
            deliver(core, error(3333), listener);
            return;
        }
        // The clear ID goes into the bundle so that send puts it in the txnID field.
        bundle.putString("txnID", txnId);
        send(core, "svTxn_Verify_Txn", args, number, bundle, listener);
    }

    static void fetchVerify(SdkCore core, String[] args, String number, Bundle bundle, FinishedListener listener) {
        send(core, "svVerify_For_Change", args, number, bundle, listener);
    }

    static void applySetting(SdkCore core, String[] args, String counter, Bundle params, FinishedListener listener) {
        send(core, "svChange_Setting", args, counter, params, listener);
    }

    static void sendSettings(SdkCore core, String[] args, String number, Bundle bundle, FinishedListener listener) {
        send(core, "svSet_Auth_Type", args, number, bundle, listener);
    }

    static void fetch(SdkCore core, String[] args, String number, FinishedListener listener) {
        // With an empty bundle, send fills in its defaults: authType "0", an empty hash and IDs,
        // and enabled "false".
        send(core, "svGet_Server_Status", args, number, new Bundle(), listener);
    }
}
