/*
 * Checks whether the device can do fingerprint authentication, and runs an authentication session
 * tied to an AES cipher whose key lives in the Android keystore. supportFingerprint reports the
 * device state and also stores the FingerprintManager, while init prepares the cipher;
 * startListening uses both, so both must run before it. startListening starts a session and passes
 * its callbacks on to the caller's callback. stopListening cancels the session and sets
 * isSelfCancelled, so the error caused by that cancel does not reach the caller.
 */
package cn.com.drabevia.goose;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerHelper {
    private CancellationSignal mCancellationSignal;
    private Cipher mCipher;
    private FingerprintManager fingerprintManager;
    /**
     * Set to true by stopListening and reset by startListening; only the error callback reads it.
     */
    private boolean isSelfCancelled;

    /**
     * Each value is returned by one branch of supportFingerprint, and only SUPPORT_STATUS_OK means
     * a session can be started.
     */
    public enum SUPPORT_STATUS{
        SUPPORT_STATUS_NOT_SUPPORT,
        SUPPORT_STATUS_HARDWARE_NOT_SUPPORT,
        SUPPORT_STATUS_NO_SCREEN_LOCK,
        SUPPORT_STATUS_NO_FINGER,
        SUPPORT_STATUS_OK,
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void init(){
        try {
            // A key is generated under the alias default_key on each call and then read back by
            // that alias. Because the key requires user authentication, the cipher is meant to be
            // used through the CryptoObject that startListening passes to authenticate. Any
            // keystore or cipher failure is rethrown as an unchecked exception.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("default_key",
                    KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            SecretKey key = (SecretKey) keyStore.getKey("default_key", null);
            mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            mCipher.init(Cipher.ENCRYPT_MODE,key);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startListening(FingerprintManager.AuthenticationCallback callback){
        isSelfCancelled = false;
        // The new CancellationSignal is kept in a field so stopListening can cancel exactly this
        // session; a second call replaces the stored signal with a new one.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(mCipher), mCancellationSignal = new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel asked for through stopListening arrives here as an error and is
                // dropped; errors from any other cause are forwarded.
                if (!isSelfCancelled && callback != null){
                    callback.onAuthenticationError(errorCode,errString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback == null) return;
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (callback == null) return;
                callback.onAuthenticationHelp(helpCode,helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (callback == null) return;
                callback.onAuthenticationSucceeded(result);
            }
        },null);
    }

    public void stopListening(){
        // Does nothing when no session is stored, so a repeated call changes nothing.
        if (mCancellationSignal != null){
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }

    public SUPPORT_STATUS supportFingerprint(Context context){
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        fingerprintManager = context.getSystemService(FingerprintManager.class);
        // The checks run in order and the first failing one decides the result. For example, a
        // device with a sensor but no secure lock screen gets SUPPORT_STATUS_NO_SCREEN_LOCK, even
        // if no fingerprint is enrolled.
        if (fingerprintManager == null){
            return SUPPORT_STATUS.SUPPORT_STATUS_NOT_SUPPORT;
        }else if (!fingerprintManager.isHardwareDetected()){
            return SUPPORT_STATUS.SUPPORT_STATUS_HARDWARE_NOT_SUPPORT;
        }else if(!keyguardManager.isKeyguardSecure()){
            return SUPPORT_STATUS.SUPPORT_STATUS_NO_SCREEN_LOCK;
        }else if(!fingerprintManager.hasEnrolledFingerprints()){
            return SUPPORT_STATUS.SUPPORT_STATUS_NO_FINGER;
        } else {
            context.getSystemService(FingerprintManager.class);
            return SUPPORT_STATUS.SUPPORT_STATUS_OK;
        }
    }
}
