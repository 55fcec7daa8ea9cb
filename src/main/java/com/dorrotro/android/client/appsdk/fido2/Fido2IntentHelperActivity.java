/*
 * Runs one FIDO2 registration or sign-in for the SDK inside a helper activity and returns a
 * Gson-serialized Fido2Response plus a ResultType name through ActivityInOutParams. onCreate reads
 * the operation and JSON request from the start extras and builds platform credential options. It
 * then launches the FIDO2 API client's pending intent or, for sign-in with sharedPasskeyEnabled,
 * the Identity sign-in client's pending intent; sign-in may first show a transaction UI on a
 * worker thread. onActivityResult packs the authenticator's assertion or attestation into the
 * shared response field and hands it to PlayIntegrityProcessor, which hashes it into a nonce on
 * another thread, attaches any integrity extension data and finishes with SUCCESS. Every exit goes
 * through setResultAndFinish, which serializes whatever response holds at that moment.
 */
package com.dorrotro.android.client.appsdk.fido2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.fido.fido2.api.common.Attachment;
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity;
import com.google.android.gms.fido.fido2.api.common.ResidentKeyRequirement;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.Extension;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.extension.PlayIntegrity;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.ITransactionUI;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TransactionUIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main purpose of this callback activity is to get the Fido2API pending intent and assign as a callback to it.
 */
public class Fido2IntentHelperActivity extends Activity {
    /**
     * Request codes given to startIntentSenderForResult and matched again in onActivityResult to
     * choose between attestation handling (registration) and assertion handling (sign-in).
     */
    public static final int FIDO_REG_CODE = 0;
    public static final int FIDO_AUTH_CODE = 1;

    /**
     * Created in processRequestIntent only after the operation and request string have been read,
     * so a status set before that point serializes a null response; later handlers fill
     * publicKeyCredential in place.
     */
    private Fido2Response response; //used to return to the SDK
    /**
     * Read from the start extras and consulted only in launchPasskeyPendingIntent, so it has an
     * effect only on the sharedPasskeyEnabled sign-in path.
     */
    private boolean checkPolicy; //only checks whether passkeys are available, without signing
    /**
     * Chooses both how sign-in starts (startLegacySignIn) and how its result is read
     * (handleSignInResult); the two must agree, because the Identity result intent is parsed
     * through signInClient while the legacy result is read from FIDO2 extras.
     */
    private boolean sharedPasskeyEnabled; //use the new sign-in API for shared passkeys
    /**
     * Assigned only in startNewApiSignIn and read only in handleSignInResult under the same
     * sharedPasskeyEnabled check, so it is null on the legacy and registration paths without being
     * touched.
     */
    private SignInClient signInClient; //used to get passkeys from the new API

    //Processor of play integrity extension
    private final PlayIntegrityProcessor playIntegrityProcessor = new PlayIntegrityProcessor();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request is processed only when ActivityInOutParams.onActivityCreate returns true;
        // otherwise onCreate starts no FIDO2 operation.
        if (ActivityInOutParams.onActivityCreate(this)) {
            processRequestIntent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports CANCELED on destroy, so a status is set even when the activity is torn down
        // before any handler has finished it.
        setResultAndFinish(ResultType.CANCELED);
    }

    /**
     * Static accessor through which the inner PlayIntegrityProcessor reaches the response field;
     * it returns the object itself, so writes through it change what setResultAndFinish serializes
     * later.
     */
    public static Fido2Response getResponse(Fido2IntentHelperActivity resp){
        return resp.response;
    }

    /**
     * Static wrapper that lets code holding only the activity reference, such as onIntegrityDone,
     * set the status and finish.
     */
    public static void finishWithStatus(Fido2IntentHelperActivity activity, ResultType status) {
        activity.setResultAndFinish(status);
    }

    /**
     * This callback is invoked by a newly started FIDO2 API pending intent, and contains the intent user wants to launch.
     */
    public class OnFido2SuccessListener implements OnSuccessListener<PendingIntent> {
        /**
         * Either FIDO_REG_CODE or FIDO_AUTH_CODE; it is forwarded unchanged to
         * startIntentSenderForResult so onActivityResult can route the returned data.
         */
        final int requestCode;

        public OnFido2SuccessListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(PendingIntent fido2PendingIntent) {
            Logger.d("Fido2IntentHelperActivity", "onSuccess: " + fido2PendingIntent);

            // A null pending intent launches nothing and sets no result, leaving the activity open
            // until it is destroyed.
            if (fido2PendingIntent != null) {

                // Launch a pending intent returned by the FIDO2 API.
                try {
                    // The FIDO2 UI's result returns through onActivityResult under this
                    // requestCode; no fill-in intent and no flags are passed.
                    Fido2IntentHelperActivity.this.startIntentSenderForResult(fido2PendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Logger.w("Fido2IntentHelperActivity", "fido2PendingIntent failed.", e);
                    // A sender that cannot be fired ends the operation as FAILURE, with no
                    // response credential packed.
                    setResultAndFinish(ResultType.FAILURE);
                }
            }
        }
    }

    /**
     * FIDO operation failure callback.
     */
    public class OnFido2FailureListener implements OnFailureListener {
        @Override
        public void onFailure(@NonNull Exception ex) {
            Logger.w("Fido2IntentHelperActivity", "FIDO Operation Failed", ex);
            // Used for the register and legacy sign pending-intent tasks; any task failure becomes
            // FAILURE without inspecting the exception type.
            setResultAndFinish(ResultType.FAILURE);
        }
    }

    /**
     * Serves as the nonce source for PlayIntegrity and holds the state one integrity run needs:
     * the extension list copied from the request in processRequestIntent, plus the single
     * assertion or attestation response that a result handler stores before calling
     * startIntegrityCheck.
     */
    public class PlayIntegrityProcessor implements PlayIntegrity.INonceGenerator {
        private final IExtensionList extensions = new ExtensionList();
        /**
         * Exactly one of these two is set per activity, by handleSignInResult or
         * handleRegistrationResult; generateNonce reads whichever is non-null.
         */
        private AuthenticatorAssertionResponse assertionResponse;
        private AuthenticatorAttestationResponse attestationResponse;

        private void startIntegrityCheck() {
            // The proxy is created on the UI thread before the worker starts and is released in
            // runIntegrityCheck's finally block.
            ActivityProxy activity = ActivityProxy.createFromActivity(Fido2IntentHelperActivity.this);

            HashMap clientData = new HashMap<>();
            // Marks the extension run as a protocol operation, stored as the enum constant's
            // name() string.
            clientData.put(IExtensionProcessor.ExtProcParamKey.EXT_OP_TYPE, IExtensionProcessor.ExtensionOpType.protocol.name());

            // start and finish are called back to back on a new thread so they do not block the UI
            // thread; the activity is finished later, through the proxy, by onIntegrityDone.
            new Thread(() -> {
                runIntegrityCheck(activity, clientData);
            }).start();
        }

        private void runIntegrityCheck(ActivityProxy activity, HashMap clientData) {
            try {
                // Passing this as the nonce generator makes PlayIntegrity call generateNonce,
                // which reads the response stored just before startIntegrityCheck.
                PlayIntegrity playIntegrity = new PlayIntegrity(activity.getApplicationContext(),  this);
                playIntegrity.start(extensions, clientData, activity);
                playIntegrity.finish(extensions, clientData);

                // Only when an extension under this key exists after finish is its data copied
                // into the result, wrapped as an object with a single "data" property under the
                // same key.
                IExtension extension = extensions.getExtension("dorrotro.play.integrity");
                if (extension != null) {

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("data", extension.getData());

                    // publicKeyCredential was filled by the result handler before the check
                    // started, so only clientExtensionResults can still be null here.
                    Fido2Response.PublicKeyCredential pkc = Fido2IntentHelperActivity.getResponse(Fido2IntentHelperActivity.this).publicKeyCredential;
                    // Created on demand so entries already in clientExtensionResults are kept and
                    // the integrity entry is added beside them.
                    if (pkc.clientExtensionResults == null) {
                        pkc.clientExtensionResults = new JsonObject();
                    }
                    Fido2IntentHelperActivity.getResponse(Fido2IntentHelperActivity.this).publicKeyCredential.clientExtensionResults.add("dorrotro.play.integrity", jsonObject);
                }
            } catch (RuntimeException e) {
                // A failing integrity step is only logged; the finally block still leads to
                // SUCCESS, and the response simply lacks the integrity entry.
                Logger.e("Fido2IntentHelperActivity", "failed to process PlayIntegrity extension", e);
            } finally {
                // Both steps run whether or not the check threw, so every integrity run ends by
                // handing onIntegrityDone to the proxy.
                activity.finish(); //release Activity Proxy
                activity.executeInActivity(this::onIntegrityDone);
            }
        }

        private void onIntegrityDone(Activity activity) {
            // Reports SUCCESS whether or not an integrity entry was added to the response.
            Fido2IntentHelperActivity.finishWithStatus(Fido2IntentHelperActivity.this, ResultType.SUCCESS);
        }

        /**
         * The nonce is the SHA256 digest of the authenticator data (or attestation object) followed by the SHA256 digest of the client data.
         */
        @Override
        public String generateNonce() {
            // Worked size example: 37 bytes of authenticator data followed by the 32-byte client
            // data hash gives 69 bytes, whose SHA256 digest is 32 bytes, encoded as 43 URL-safe
            // Base64 characters with no padding.
            ByteArrayOutputStream dataToDigest = new ByteArrayOutputStream();
            byte[] authenticatorData = null;
            byte[] clientDataJSON = null;
            // The assertion wins when set; in registration the whole attestation object is hashed
            // in place of authenticator data, while the client data step stays the same.
            if (assertionResponse != null) {
                authenticatorData = assertionResponse.getAuthenticatorData();
                clientDataJSON = assertionResponse.getClientDataJSON();
            } else if (attestationResponse != null) {
                authenticatorData = attestationResponse.getAttestationObject();
                clientDataJSON = attestationResponse.getClientDataJSON();
            }

            // If neither response is set, both arrays stay null and write throws a
            // NullPointerException, which this catch does not handle.
            try {
                dataToDigest.write(authenticatorData);
                dataToDigest.write(MessageDigest.getInstance("SHA256").digest(clientDataJSON));
                byte[] digest = MessageDigest.getInstance("SHA256").digest(dataToDigest.toByteArray());
                return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            } catch (IOException | NoSuchAlgorithmException e) {
                // Checked failures are rethrown as an unchecked IllegalStateException, so callers
                // of generateNonce see only runtime exceptions.
                throw new IllegalStateException("nonce calculation failed with exception", e);
            }
        }
    }

    //Retrieving the request info from the activity start request
    private void processRequestIntent() {
        Bundle params = getIntent().getExtras();
        try {
            String p = params.getString(Fido2Constants.RequestParam.FIDO2_Operation.name());
            // The operation string must match a Message.OperationID constant name exactly; of
            // those, only the four INIT registration and sign-in constants are handled by the
            // switch below.
            Message.OperationID opId = Message.OperationID.valueOf(p);
            if (opId == null)  {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request intent: Bad operation");
            }

            String request = params.getString(Fido2Constants.RequestParam.FIDO2_Request.name());
            // Bundle.getBoolean returns false for absent keys, so without these extras sign-in
            // uses the FIDO2 API client and always goes on to sign.
            sharedPasskeyEnabled = params.getBoolean("sharedPasskeyEnabled"); //Read in the sharedPasskeys setting
            checkPolicy = params.getBoolean("checkPolicy");

            if (request == null) {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request intent: Missing Fido2 request");
            }
            else {
                Gson gson = new Gson();
                // Gson leaves fields missing from the JSON at null, or at zero for numbers, which
                // is why later code treats a zero timeout as absent.
                Fido2Request fido2Request = gson.fromJson(request, Fido2Request.class);

                //Optional user name and display name that overwrite the ones in the options
                String userName = params.getString(Fido2Constants.RequestParam.FIDO2_UserName.name());
                String userDisplayName = params.getString(Fido2Constants.RequestParam.FIDO2_DisplayName.name());

                // Overrides apply only when options and options.user both exist, and a null
                // override keeps the server's value; the fields are changed for every operation,
                // though only startRegistration reads them.
                if (fido2Request.options != null) {
                    if (fido2Request.options.user != null) {
                        if (userName != null) {
                            fido2Request.options.user.name = userName;
                            Logger.i("Fido2IntentHelperActivity" ,"FIDO2 replaced username with " + userName);
                        }
                        if (userDisplayName != null) {
                            fido2Request.options.user.displayName = userDisplayName;
                            Logger.i("Fido2IntentHelperActivity", "FIDO2 replaced user display name with " + userDisplayName);
                        }
                    }

                    if (fido2Request.options.extensions != null) {
                        fido2Request.options.extensions.getAsJsonObject("devicePubKey");
                    }
                }

                //Pass the Play Integrity extension of the request to the processor
                if (fido2Request.options != null && fido2Request.options.extensions != null) {
                    // The request's integrity element is stored as its JSON text, since
                    // String.valueOf on a JsonElement yields its JSON form; it must be copied here
                    // because showTransactionUi later clears options.extensions.
                    JsonElement integrity = fido2Request.options.extensions.get("dorrotro.play.integrity");
                    if (integrity != null) {
                        playIntegrityProcessor.extensions.addExtension("dorrotro.play.integrity", String.valueOf(integrity), false);
                    }
                }

                //Store serverData info locally
                response = new Fido2Response();
                // Because response is created here, serverData is echoed back in every later
                // result, failures included.
                response.serverData = fido2Request.serverData;

                // Both registration constants go to startRegistration and both sign-in constants
                // to the sign-in path; no other constant is handled.
                switch (opId) {
                    case INIT_REG:
                    case INIT_OOB_REG:
                        startRegistration(fido2Request);
                        break;

                    case INIT_AUTH:
                    case INIT_OOB_AUTH:

                        // The transaction UI needs txAuthSimple in the request's extensions and an
                        // "extensions" extra from the caller. Example: extra present without
                        // dorrotro.showTransaction shows the UI; its data exactly "false" skips
                        // it; no extra at all skips it.
                        boolean displayTransactionUi = false;

                        if (fido2Request.options == null) {
                            throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options is missing");
                        }

                        if (fido2Request.options.extensions != null && fido2Request.options.extensions.has("txAuthSimple")) {

                            if (params.containsKey("extensions")) {
                                String txAuthExt = params.getString("extensions");
                                JsonElement parsed = JsonParser.parseString(txAuthExt);
                                ExtensionList extensionList = new ExtensionList(parsed.getAsJsonArray());
                                Extension txAuth = extensionList.getExtension("dorrotro.showTransaction");

                                // The transaction UI is shown unless the caller's
                                // dorrotro.showTransaction extension is exactly "false". A missing
                                // extension counts as show.
                                if (txAuth == null || !txAuth.data.equals(Boolean.FALSE.toString())) {
                                    displayTransactionUi = true;
                                }
                            }
                        }

                        if (displayTransactionUi) {
                            // Display the Transaction UI asynchronously, sign on the Fido2 API thread when the UI is closed.
                            JsonObject txAuthParams = fido2Request.options.extensions;
                            // Created on the UI thread and handed to the worker; showTransactionUi
                            // releases it in its finally block.
                            ActivityProxy activity = ActivityProxy.createFromActivity(this);
                            new Thread(
                                    () -> {
                                        // The worker waits on the UI and, after a SUCCESS outcome,
                                        // starts signing from the same thread.
                                        showTransactionUi(activity, txAuthParams, fido2Request);
                                    }
                            ).start();
                        } else {
                            //Uses either the new sign-in API or the legacy FIDO2 API
                            startLegacySignIn(fido2Request);
                        }
                        break;

                    default:
                        // Any other operation constant reaches here and ends as PROTOCOL_ERROR.
                        throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Unsupported operation");
                }
            }
        } catch (AppSDKException ex) {
            Logger.e("Fido2IntentHelperActivity", "Problem processing FIDO2 operation", ex);
            // Only AppSDKException is converted to a status here, covering failures raised
            // synchronously inside startRegistration and startLegacySignIn; failures reported
            // later by Task listeners or activity results are handled in their own callbacks.
            setResultAndFinish(ex.getResultType());
        }
    }

    /**
     * Despite its name, handles both sign-in APIs: after checking the challenge it hands off to
     * startNewApiSignIn when sharedPasskeyEnabled, and otherwise builds request options for the
     * FIDO2 API client.
     */
    private void startLegacySignIn(Fido2Request fido2Request) {
        List<PublicKeyCredentialDescriptor> allowList = null;

        // The challenge is required for both APIs, so it is checked before branching.
        if (fido2Request.options.challenge == null) {
            throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, challenge is missing");
        }

        if (sharedPasskeyEnabled) { //new API
            // rpId is optional for the FIDO2 API client, which sets it only when present, but
            // required for the Identity sign-in request.
            if (fido2Request.options.rpId == null) {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, rp id is missing while new API called");
            }

            startNewApiSignIn(fido2Request);
            return;
        }

        // Construct publicKeyCredentialRequestOptions
        PublicKeyCredentialRequestOptions publicKeyCredentialRequestOptions = null;
        try {
            PublicKeyCredentialRequestOptions.Builder builder = new PublicKeyCredentialRequestOptions.Builder();

            if (fido2Request.options.rpId != null)
            {
                builder.setRpId(fido2Request.options.rpId);
            }
            // The challenge must be URL-safe Base64 without padding; Base64.decode throws
            // IllegalArgumentException on bad input, which the RuntimeException catch below turns
            // into FAILURE.
            builder.setChallenge(Base64.decode(fido2Request.options.challenge, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));

            // The request gives milliseconds and the builder takes seconds: 30000 becomes 30.0 and
            // 1500 becomes 1.5; zero means the field was absent, so no timeout is set.
            if (fido2Request.options.timeout != 0) {
                builder.setTimeoutSeconds((double) fido2Request.options.timeout / (double) 1000);
            }

            // A missing or empty allowCredentials list leaves the allow list unset rather than
            // setting an empty one.
            if (fido2Request.options.allowCredentials != null && fido2Request.options.allowCredentials.size() > 0)
            {
                // Construct allowList
                allowList = new ArrayList<>();
                for (Fido2Request.Credential credential : fido2Request.options.allowCredentials)
                {
                    // Each credential id is decoded from URL-safe Base64; parseTransports may
                    // return null when no transport is given or recognized.
                    PublicKeyCredentialDescriptor publicKeyCredentialDescriptor = new PublicKeyCredentialDescriptor(
                            credential.type, // Only PUBLIC_KEY is supported
                            Base64.decode(credential.id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                            parseTransports(credential.transports));
                    allowList.add(publicKeyCredentialDescriptor);
                }
                builder.setAllowList(allowList);
            }

            publicKeyCredentialRequestOptions = builder.build();
        }
        catch (AppSDKException e) // Rethrow occurrences inside
        {
            // Keeps the specific ResultType of an AppSDKException instead of the generic FAILURE
            // wrap below.
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new AppSDKException(ResultType.FAILURE, "Error making credential request options", e);
        }

        // If failed to build a request options object, exit.
        if (publicKeyCredentialRequestOptions == null)
        {
            return;
        }

        // Success launches the sign UI with FIDO_AUTH_CODE, so the result reaches
        // handleSignInResult; failure ends as FAILURE.
        Task<PendingIntent> result = Fido.getFido2ApiClient(this).getSignPendingIntent(publicKeyCredentialRequestOptions);
        result.addOnSuccessListener(new OnFido2SuccessListener(FIDO_AUTH_CODE));
        result.addOnFailureListener(new OnFido2FailureListener());
    }


    /**
     * Builds a sign-in request that asks only for passkeys, bound to the decoded challenge and
     * rpId, with auto-select enabled; success continues in launchPasskeyPendingIntent, failure in
     * onNewApiSignInFailure.
     */
    private void startNewApiSignIn(Fido2Request fido2Request) {
        BeginSignInRequest signInRequest = null;

        try {
            // Kept in a field because handleSignInResult needs the same client to read the
            // credential out of the result intent.
            signInClient = Identity.getSignInClient(this);

            signInRequest = BeginSignInRequest.builder()
                    .setPasskeysSignInRequestOptions(BeginSignInRequest.PasskeysRequestOptions.builder()
                            .setSupported(true)
                            .setChallenge(Base64.decode(fido2Request.options.challenge, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP))
                            .setRpId(fido2Request.options.rpId)
                            .build())
                    .setAutoSelectEnabled(true)
                    .build();

            // Unlike the legacy path, a failed beginSignIn reports NO_MATCH rather than FAILURE.
            signInClient.beginSignIn(signInRequest)
                    .addOnSuccessListener(this::launchPasskeyPendingIntent)
                    .addOnFailureListener(this::onNewApiSignInFailure);
        }
        catch (RuntimeException e)
        {
            // Covers only synchronous errors such as a bad Base64 challenge; task failures arrive
            // later through the listener.
            throw new AppSDKException(ResultType.FAILURE, "Error making credential request options", e);
        }
    }


    private void handleSignInResult(@Nullable Intent data) {
        byte[] serializedAssertionResult = null;

        //This is new API
        if (sharedPasskeyEnabled) {

            try {
                // On the Identity path the assertion comes from the sign-in credential and is
                // serialized, so both paths feed the same deserialize step below; an ApiException
                // ends the operation as FAILURE.
                serializedAssertionResult = signInClient.getSignInCredentialFromIntent(data).getPublicKeyCredential().getResponse().serializeToBytes();
            }
            catch (ApiException e) {
                setResultAndFinish(ResultType.FAILURE);
                return;
            }
        } else {
            // Legacy path: an error extra throws AppSDKException with a mapped ResultType, caught
            // in onActivityResult.
            serializedAssertionResult = extractResponseBytes(data);
        }
        AuthenticatorAssertionResponse assertionResponse = AuthenticatorAssertionResponse.deserializeFromBytes(serializedAssertionResult);

        // Pack response fields.
        response.publicKeyCredential = new Fido2Response.PublicKeyCredential();
        // id and rawId are the same string, the key handle in URL-safe unpadded Base64, matching
        // the encoding the request side decodes.
        response.publicKeyCredential.id = Base64.encodeToString(assertionResponse.getKeyHandle(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        response.publicKeyCredential.rawId = response.publicKeyCredential.id;
        response.publicKeyCredential.type = "public-key";
        response.publicKeyCredential.response = new Fido2Response.Response();
        response.publicKeyCredential.response.authenticatorData = Base64.encodeToString(assertionResponse.getAuthenticatorData(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        response.publicKeyCredential.response.signature = Base64.encodeToString(assertionResponse.getSignature(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        response.publicKeyCredential.response.clientDataJSON = Base64.encodeToString(assertionResponse.getClientDataJSON(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // userHandle stays null when the authenticator returns none, rather than being encoded as
        // an empty string.
        response.publicKeyCredential.response.userHandle = assertionResponse.getUserHandle() == null ? null : Base64.encodeToString(assertionResponse.getUserHandle(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        // If interacting with a Fido v2 Key type authenticator, add the "authenticatorAttachment" field
        if (data.hasExtra("FIDO2_CREDENTIAL_EXTRA")) {
            PublicKeyCredential publicKeyCredential = PublicKeyCredential.deserializeFromBytes(data.getByteArrayExtra("FIDO2_CREDENTIAL_EXTRA"));
            response.publicKeyCredential.authenticatorAttachment = publicKeyCredential.getAuthenticatorAttachment();
        }

        //Trigger play integrity check -- the nonce generation will be told the response type from within playIntegrityProcessor
        playIntegrityProcessor.assertionResponse = assertionResponse;
        // response must be fully packed before this call, because the worker adds to
        // publicKeyCredential.clientExtensionResults and generateNonce hashes the stored
        // assertion; the SUCCESS status is set only when the check completes.
        playIntegrityProcessor.startIntegrityCheck();
    }

    /**
     * Extracts FIDO2 response from the received data. Sends the response back, finishes the activity.
     */
    private void handleRegistrationResult(@Nullable Intent data) {
        // Error extras become an AppSDKException with a mapped ResultType, which onActivityResult
        // converts to the returned status.
        byte[] serializedAttestationResult = extractResponseBytes(data);
        AuthenticatorAttestationResponse attestationResponse = AuthenticatorAttestationResponse.deserializeFromBytes(serializedAttestationResult);

        // Pack response fields.
        response.publicKeyCredential = new Fido2Response.PublicKeyCredential();
        response.publicKeyCredential.id = Base64.encodeToString(attestationResponse.getKeyHandle(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        response.publicKeyCredential.rawId = response.publicKeyCredential.id;
        response.publicKeyCredential.type = "public-key";
        response.publicKeyCredential.response = new Fido2Response.Response();
        response.publicKeyCredential.response.attestationObject = Base64.encodeToString(attestationResponse.getAttestationObject(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        response.publicKeyCredential.response.clientDataJSON = Base64.encodeToString(attestationResponse.getClientDataJSON(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Transports are copied as the attestation response reports them.
        response.publicKeyCredential.response.transports = attestationResponse.getTransports();

        // If interacting with a Fido v2 Key type authenticator, add the "authenticatorAttachment" field
        if (data.hasExtra("FIDO2_CREDENTIAL_EXTRA")) {
            PublicKeyCredential publicKeyCredential = PublicKeyCredential.deserializeFromBytes(data.getByteArrayExtra("FIDO2_CREDENTIAL_EXTRA"));
            response.publicKeyCredential.authenticatorAttachment = publicKeyCredential.getAuthenticatorAttachment();
        }

        //Trigger play integrity check -- the nonce generation will be told the response type from within playIntegrityProcessor
        playIntegrityProcessor.attestationResponse = attestationResponse;
        // Same order as sign-in: fields packed first, then the stored attestation is hashed for
        // the nonce and the check finishes the activity with SUCCESS.
        playIntegrityProcessor.startIntegrityCheck();
    }


    /**
     * Display the transaction UI. Invoked on a separate thread using the Activity Task Queue.
     *
     * @param activity   Activity Task Queue access API
     * @param authParams Parameters to pass to the Transaction UI.
     */
    private void showTransactionUi(ActivityProxy activity, JsonObject authParams, final Fido2Request fido2Request) {
        try {
            // Show Transaction UI and wait for the outcome.
            ITransactionUI transactionUI = TransactionUIFactory.getInstance().createTransactionUIInstance();
            HashMap<String, String> txUIParams = new HashMap<>();
            // The txAuthSimple value is shown as plain text with an empty parameter map.
            Outcome outcome = transactionUI.openUI(activity, authParams.get("txAuthSimple").getAsString(),
                    "text/plain", txUIParams);

            // A null outcome is treated as FAILURE without signing.
            if (outcome == null)
            {
                setResultAndFinish(ResultType.FAILURE);
                return;
            }

            // If the transaction was declined, set the respective result and exit. Otherwise initiate sign operation.
            if (outcome == Outcome.SUCCESS) {
                // Clearing extensions also drops the request's integrity element, which is
                // harmless because processRequestIntent already copied it into
                // playIntegrityProcessor.
                fido2Request.options.extensions = null; // Sign the transaction, avoid requesting the Transaction UI.
                // Runs on the worker thread; its AppSDKException is caught below and turned into
                // the returned status.
                startLegacySignIn(fido2Request);
            } else {
                // Every outcome other than SUCCESS ends without signing, mapped through
                // ResultType.fromOutcome.
                setResultAndFinish(ResultType.fromOutcome(outcome));
            }
        } catch (AppSDKException ex) {
            setResultAndFinish(ex.getResultType());
        } finally {
            // Release Activity Task Queue access resources.
            activity.finish();
        }
    }

    /* called when the sign-in request of the new API succeeds */
    private void launchPasskeyPendingIntent(BeginSignInResult result) {

        //if only the availability of passkeys is checked -- skip PendingIntent and return SUCCESS
        if (checkPolicy) {
            // In policy-check mode a successful beginSignIn counts as passkeys being available;
            // the response carries only serverData and no credential.
            Logger.i("Fido2IntentHelperActivity" , "FIDO2 New API Passkeys available return success for check policy");
            setResultAndFinish(ResultType.SUCCESS);
            return;
        }

        //Access the intent
        PendingIntent pendingIntent = result.getPendingIntent();

        // A null pending intent launches nothing and sets no status.
        if (pendingIntent != null) {
            try {
                // Launch Identity Credential API to select a credential
                startIntentSenderForResult(pendingIntent.getIntentSender(), FIDO_AUTH_CODE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // A sender that cannot be fired ends as FAILURE.
                setResultAndFinish(ResultType.FAILURE);
            }
        }
    }

    /* called if the sign-in request of the new API fails (e.g. when no passkeys are available) */
    private void onNewApiSignInFailure(Exception e) {
        // Every beginSignIn failure maps to NO_MATCH, in policy-check mode too; the log line still
        // runs because finish() does not stop this method.
        setResultAndFinish(ResultType.NO_MATCH);
        Logger.w("Fido2IntentHelperActivity" , "FIDO2 New API Passkeys Not available : " + e.getMessage());
    }

    /**
     * Registration workflow implementation.
     */
    private void startRegistration(Fido2Request fido2Request) {
        // Construct publicKeyCredentialCreationOptions
        PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions = null;
        try {
            PublicKeyCredentialCreationOptions.Builder builder = new PublicKeyCredentialCreationOptions.Builder();

            // rp is required; its id and name pass through as given, with no icon.
            if (fido2Request.options == null || fido2Request.options.rp == null)
            {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options.rp is missing");
            }
            builder.setRp(new PublicKeyCredentialRpEntity(
                            fido2Request.options.rp.id,
                            fido2Request.options.rp.name,
                            null));

            // All three user fields are required, checked after the caller's name and display name
            // overrides were applied in processRequestIntent.
            if (fido2Request.options.user == null ||
                    fido2Request.options.user.id == null ||
                    fido2Request.options.user.name == null ||
                    fido2Request.options.user.displayName == null)
            {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options.user data is missing");
            }
            // The user id is URL-safe Base64 decoded into the user handle bytes; the icon argument
            // is null.
            builder.setUser(new PublicKeyCredentialUserEntity(
                            Base64.decode(fido2Request.options.user.id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                            fido2Request.options.user.name,
                            null,
                            fido2Request.options.user.displayName));

            if (fido2Request.options.challenge == null)
            {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, challenge is missing");
            }
            builder.setChallenge(
                    Base64.decode(
                            fido2Request.options.challenge,
                            Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));

            if (fido2Request.options.timeout != 0)
            {
                // Same millisecond-to-second conversion as sign-in: 60000 becomes 60.0, and zero
                // leaves the timeout unset.
                builder.setTimeoutSeconds((double) fido2Request.options.timeout / (double) 1000);
            }

            List<PublicKeyCredentialParameters> parameters = new ArrayList<>();
            // At least one entry is required, but each entry whose constructor rejects it is
            // dropped; if all are rejected, an empty list still reaches the builder.
            if (fido2Request.options.pubKeyCredParams == null ||
                    fido2Request.options.pubKeyCredParams.size() == 0)
            {
                throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options.pubKeyCredParams is missing");
            }
            for (Fido2Request.PubKeyCredParam tempParameter : fido2Request.options.pubKeyCredParams)
            {
                try
                {
                    PublicKeyCredentialParameters publicKeyCredentialParameters =
                            new PublicKeyCredentialParameters(tempParameter.type,tempParameter.alg);
                    parameters.add(publicKeyCredentialParameters);
                }
                catch (IllegalArgumentException e)
                {
                    // Ignore publicKeyCredentialParameters constructor's complaint, exclude the algorithm if it is not supported.
                    Logger.w("Fido2IntentHelperActivity", "Algorithm with COSE value " + tempParameter.alg + " is not supported, ignore it");
                }
            }
            builder.setParameters(parameters);

            // Construct excludeList
            if (fido2Request.options.excludeCredentials != null && fido2Request.options.excludeCredentials.size() > 0
                    && AppSDKConfig.getInstance(this).get(AppSDKConfig.Key.fido2ExcludeCredentials).getAsBoolean())
            {
                List<PublicKeyCredentialDescriptor> excludeList = new ArrayList<>();

                for (Fido2Request.Credential credential : fido2Request.options.excludeCredentials)
                {
                    PublicKeyCredentialDescriptor publicKeyCredentialDescriptor = new PublicKeyCredentialDescriptor(
                            credential.type, // Only PUBLIC_KEY is supported
                            Base64.decode(credential.id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                            parseTransports(credential.transports));
                    excludeList.add(publicKeyCredentialDescriptor);
                }
                builder.setExcludeList(excludeList);
            }

            if (fido2Request.options.attestation != null)
            {
                // An unknown attestation string falls back to NONE; an absent one leaves the
                // preference unset.
                AttestationConveyancePreference attestationConveyancePreference = AttestationConveyancePreference.NONE;
                try
                {
                    attestationConveyancePreference = AttestationConveyancePreference.fromString(fido2Request.options.attestation);
                }
                catch (AttestationConveyancePreference.UnsupportedAttestationConveyancePreferenceException e)
                {
                    attestationConveyancePreference = AttestationConveyancePreference.NONE;
                }

                builder.setAttestationConveyancePreference(attestationConveyancePreference);
            }

            if (fido2Request.options.authenticatorSelection != null)
            {
                AuthenticatorSelectionCriteria.Builder authenticatorSelectionCriteriaBuilder =
                        new AuthenticatorSelectionCriteria.Builder();

                // An unsupported attachment is logged and skipped; the criteria are still built
                // without it.
                if (fido2Request.options.authenticatorSelection.authenticatorAttachment != null)
                {
                    Attachment attachment = null;
                    try
                    {
                        attachment = Attachment.fromString(fido2Request.options.authenticatorSelection.authenticatorAttachment);
                        authenticatorSelectionCriteriaBuilder.setAttachment(attachment);

                    }
                    catch (Attachment.UnsupportedAttachmentException e)
                    {
                        // The only supported values are "platform" and "cross-platform".
                        Logger.w("Fido2IntentHelperActivity", "Unsupported authenticatorAttachment value: " +
                            fido2Request.options.authenticatorSelection.authenticatorAttachment);
                    }
                }

                // residentKey takes precedence; requireResidentKey is used only when residentKey
                // is absent, not when it is present but unsupported.
                if (fido2Request.options.authenticatorSelection.residentKey != null) {
                    ResidentKeyRequirement residentKeyRequirement = null;
                    try {
                        residentKeyRequirement = ResidentKeyRequirement.fromString(fido2Request.options.authenticatorSelection.residentKey);
                        authenticatorSelectionCriteriaBuilder.setResidentKeyRequirement(residentKeyRequirement);
                    }
                    catch (ResidentKeyRequirement.UnsupportedResidentKeyRequirementException e)
                    {
                        // The only supported values are "required", "preferred" and "discouraged".
                        Logger.w("Fido2IntentHelperActivity", "Unsupported residentKey value: " +
                                fido2Request.options.authenticatorSelection.residentKey);
                    }
                }
                else if (fido2Request.options.authenticatorSelection.requireResidentKey != null) {
                    authenticatorSelectionCriteriaBuilder.setRequireResidentKey(fido2Request.options.authenticatorSelection.requireResidentKey);
                }

                builder.setAuthenticatorSelection(authenticatorSelectionCriteriaBuilder.build());
            }

            publicKeyCredentialCreationOptions = builder.build();
        }
        catch (AppSDKException e) // Rethrow exceptions without changing
        {
            // Keeps the specific ResultType of an AppSDKException instead of the generic FAILURE
            // wrap below.
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new AppSDKException(ResultType.FAILURE, "Error making credential creation options", e);
        }

        // Success launches the registration UI with FIDO_REG_CODE, so the result reaches
        // handleRegistrationResult; failure ends as FAILURE.
        Fido.getFido2ApiClient(this).getRegisterPendingIntent(publicKeyCredentialCreationOptions)
                .addOnSuccessListener(new OnFido2SuccessListener(FIDO_REG_CODE))
                .addOnFailureListener(new OnFido2FailureListener());
    }

    /**
     * Extracts bytes with FIDO2 response from the intent data. Throws AppSDKException if an error response
     * is received.
     */
    private byte[] extractResponseBytes(@Nullable Intent data) {
        Logger.d("Fido2IntentHelperActivity", "FIDO2 response is received");

        // If error occurred, retrieve error response from the intent and indicate failure.
        if (data.hasExtra("FIDO2_ERROR_EXTRA")) {
            byte[] error = data.getByteArrayExtra("FIDO2_ERROR_EXTRA");
            AuthenticatorErrorResponse authError = AuthenticatorErrorResponse.deserializeFromBytes(error);
            // Fido2ErrorCodeHelper picks the ResultType for the error code, and the message joins
            // the code name with the authenticator's text.
            throw new AppSDKException(Fido2ErrorCodeHelper.getResultType(authError.getErrorCode()), authError.getErrorCode().name() + ": " + authError.getErrorMessage());
        }

        // If the response is not present throw exception
        if (!data.hasExtra("FIDO2_RESPONSE_EXTRA")) {
            // A missing key and a null value (below) both end as FAILURE with the same message.
            throw new AppSDKException(ResultType.FAILURE, "No response data");
        }

        byte[] serializedResult =  data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA");
        if (serializedResult == null) {
            throw new AppSDKException(ResultType.FAILURE, "No response data");
        }

        return serializedResult;
    }

    /**
     * Finishes the activity, sets the result.
     */
    private void setResultAndFinish(ResultType status) {
        // Build activity result object to return.
        Intent intent = new Intent();
        // The whole response is serialized with Gson; before processRequestIntent creates it, the
        // value is null.
        intent.putExtra(Fido2Constants.ResponseParam.FIDO2_Response.name(), new Gson().toJson(response));
        // The status travels as its enum constant name.
        intent.putExtra(Fido2Constants.ResponseParam.FIDO2_Status.name(), status.name());
        ActivityInOutParams.setResult(this, intent);

        // Also reached from worker threads (transaction UI and integrity failures) as well as the
        // UI thread.
        finish();
    }

    /**
     * Creates transports collection object.
     */
    private List<Transport> parseTransports(List<String> transports) {
        // Returns null rather than an empty list when input is null or empty or no entry parses.
        // Example: ["usb", "unknown"] yields a one-element list holding USB, with "unknown"
        // logged.
        List<Transport> transportList = null;

        if (transports != null && transports.size() > 0)
        {
            for (String tempTransport : transports) {
                try
                {
                    Transport transport = Transport.fromString(tempTransport);
                    if (transportList == null)
                    {
                        transportList = new ArrayList<>();
                    }
                    transportList.add(transport);
                }
                catch (Transport.UnsupportedTransportException e)
                {
                    // Ignore unsupported transport types, do not add them in the list.
                    Logger.w("Fido2IntentHelperActivity", tempTransport + " Authenticator transport type is not supported");
                }
            }
        }

        return transportList;
    }

    /**
     * Handles onActivityResult().
     *
     * @param requestCode  The request code originally supplied, used to identify the source of the result.
     * @param resultCode   The result code
     * @param data         The data returned by the activity
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle user cancellation without exceptions.
        if (resultCode == RESULT_CANCELED) {
            setResultAndFinish(ResultType.CANCELED);
            return;
        }

        try {
            // Any other request code is ignored and sets no status.
            switch (requestCode) {
                case FIDO_REG_CODE:
                    handleRegistrationResult(data);
                    break;

                case FIDO_AUTH_CODE:
                    handleSignInResult(data);
                    break;
            }
        } catch (AppSDKException ex) {
            Logger.e("Fido2IntentHelperActivity", "Problem processing FIDO2 operation", ex);
            setResultAndFinish(ex.getResultType());
        } catch (RuntimeException ex) {
            Logger.w("Fido2IntentHelperActivity", "Error processing response", ex);
            setResultAndFinish(ResultType.FAILURE);
        }
    }
}
