/*
 * Implements the SDK for FIDO2, accepting only a local client location. process first checks state
 * through assertState, so init must have run on a background thread. Registration and
 * authentication operations are then either answered locally as a policy check, or handled in a
 * longer path. That path filters the JSON request by an authenticator-attachment extension and
 * sends it in an Intent to Fido2IntentHelperActivity through the caller's ActivityProxy. The
 * result Intent's response string and status are then read back. After the operation, process
 * derives isPlatformAuthenticator and isSharedPasskey from the same extension and the filtered
 * request. hasPlatformAuthenticator asks Play services through a Fido2ApiClient and blocks on a
 * semaphore until a listener reports.
 */
package com.dorrotro.android.client.appsdk.fido2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fido.fido2.Fido2ApiClient;
import com.google.android.gms.fido.fido2.api.common.ResidentKeyRequirement;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.common.AppSdkBase;
import com.dorrotro.android.client.appsdk.common.TryFidoUiFactory;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

public class Fido2AppSDKProxy extends AppSdkBase
{
    /**
     * Times every process call; the timer is always closed in process's finally block.
     */
    private final Tabulator tabulator = Tabulator.getInstance();

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.FIDO2;
    }

    /**
     * Builds {"fido2CredentialIds":[...],"authenticators":[...]}. A platform entry is added unless
     * the requested attachment is "cross-platform", and a cross-platform entry unless it is
     * "platform". With no attachment, both are added. Example: attachment "platform" with two
     * excludeCredentials gives one entry, holding the platform description, isAllowed true and
     * both ids in credentialIds. Returns null when the request JSON parses to null; options itself
     * must be present.
     */
    private String buildAuthenticatorList(FidoIn request) {
        Gson gson = new Gson();
        Fido2Request fido2Request = gson.fromJson(request.fidoRequest, Fido2Request.class);
        if (fido2Request == null) {
            return null;
        }

        JsonArray authList = new JsonArray();
        JsonArray source = new JsonArray();
        JsonObject item = null;

        Fido2Request.AuthenticatorSelectionCriteria criteria = fido2Request.options.authenticatorSelection;
        String authenticatorAttachment = "";

        if (criteria != null) {
            if (criteria.authenticatorAttachment != null) {
                authenticatorAttachment = criteria.authenticatorAttachment;
            }
        }

        if (!authenticatorAttachment.equals("cross-platform")) {
            item = new JsonObject();
            item.addProperty(Fido2Constants.KEY_DESCRIPTION, UiConfig.getText(
                    request.getCallerActivityProxy().getApplicationContext(), UIConfigTags.LEVELS_FIDO_VIEW,
                    "register_platform_auth_title", R.string.nnl_platform_auth_description));
            item.addProperty("isAllowed", true);
            item.addProperty(Fido2Constants.KEY_AUTHENTICATOR_ATTACHMENT, Fido2Constants.PLATFORM);
            // Only the platform entry carries the excluded credential ids, because a
            // cross-platform entry has none.
            if (fido2Request.options.excludeCredentials != null) {
                for (Fido2Request.Credential credential : fido2Request.options.excludeCredentials) {
                    source.add(credential.id);
                }
                item.add(Fido2Constants.KEY_CREDENTIAL_IDS, source);
            }
            authList.add(item);
        }

        if (!authenticatorAttachment.equals(Fido2Constants.PLATFORM)) {
            item = new JsonObject();
            item.addProperty(Fido2Constants.KEY_DESCRIPTION, UiConfig.getText(
                    request.getCallerActivityProxy().getApplicationContext(), UIConfigTags.LEVELS_FIDO_VIEW,
                    "register_security_key_title", R.string.nnl_cross_platform_auth_description));
            item.addProperty(Fido2Constants.KEY_IS_ALLOWED, true);
            item.addProperty(Fido2Constants.KEY_AUTHENTICATOR_ATTACHMENT, Fido2Constants.CROSS_PLATFORM);
            authList.add(item);

        }
        JsonObject authenticatorObject = new JsonObject();
        if (fido2Request.options.excludeCredentials != null) {
            // A fresh array, so the top-level list is not the same JsonArray object already added
            // to the platform entry.
            source = new JsonArray();
            for (Fido2Request.Credential credential : fido2Request.options.excludeCredentials) {
                source.add(credential.id);
            }
            authenticatorObject.add(Fido2Constants.KEY_FIDO2_CREDENTIAL_IDS, source);
        }
        authenticatorObject.add(Fido2Constants.KEY_AUTHENTICATORS, authList);
        return authenticatorObject.toString();
    }

    /**
     * Reads the attachment from the "dorrotro.webauthnAuthenticatorFilter" extension. Returns null
     * when there are no extensions, no such extension, or its data is empty. Malformed JSON throws
     * JsonParseException to the caller.
     */
    private String getAuthenticatorAttachmentFilter(final FidoIn request) {
        final IExtensionList extensionList = request.extensions;
        if (extensionList == null) {
            return null;
        }
        final IExtension extension = extensionList.getExtension("dorrotro.webauthnAuthenticatorFilter");
        if (extension == null || extension.getData() == null || extension.getData().isEmpty()) {
            return null;
        }
        final JsonObject dataObject = JsonParser.parseString(extension.getData()).getAsJsonObject();
        // A missing key makes get return null and getAsString throw NullPointerException. Data
        // that is not a JSON object makes getAsJsonObject throw IllegalStateException. Neither is
        // a JsonParseException.
        return dataObject.get(Fido2Constants.KEY_AUTHENTICATOR_ATTACHMENT).getAsString();
    }

    /**
     * Edits the parsed request in place. No filter, unparsable filter data or absent options leave
     * it unchanged. An attachment already set and different from the filter throws NO_MATCH, while
     * an equal one is kept. With no attachment, the filter is copied in. Example: filter
     * "cross-platform" with no authenticatorSelection creates criteria with that attachment,
     * requireResidentKey false and residentKey discouraged.
     */
    private void applyAuthenticatorFilter(Fido2Request request, final FidoIn requestData){
        String filter;
        try {
            filter = getAuthenticatorAttachmentFilter(requestData);
        } catch (JsonParseException ex) {
            Logger.w("Fido2AppSDKProxy", "Failed to parse Filterchain extension data no filtration will be performed");
            return;
        }
        if (filter == null || request.options == null) {
            return;
        }

        Fido2Request.AuthenticatorSelectionCriteria criteria = request.options.authenticatorSelection;
        if (criteria != null && criteria.authenticatorAttachment != null) {
                if (!criteria.authenticatorAttachment.equals(filter)) {
                    throw new AppSDKException(ResultType.NO_MATCH, "AuthenticatorAttachments are not match!");
                }
        } else {
            if (criteria == null) {
                request.options.authenticatorSelection = new Fido2Request.AuthenticatorSelectionCriteria();
            }
            request.options.authenticatorSelection.authenticatorAttachment = filter;
            if (filter.equals(Fido2Constants.CROSS_PLATFORM)) {
                // For a cross-platform filter, resident credentials are turned off. process later
                // reads these same fields to compute isSharedPasskey.
                request.options.authenticatorSelection.requireResidentKey = false;
                request.options.authenticatorSelection.residentKey = ResidentKeyRequirement.RESIDENT_KEY_DISCOURAGED.toString();
            }
        }
    }

    /**
     * Runs inside the activity, because the Play services client is created from an Activity. The
     * client goes to onResult, and hasPlatformAuthenticator casts executeInActivity's return to
     * Fido2ApiClient.
     */
    private static void passFido2ApiClient(ActivityProxy activityProxy, Activity activity) {
        Fido2ApiClient fido2ApiClient = com.google.android.gms.fido.Fido.getFido2ApiClient(activity);
        activityProxy.onResult(fido2ApiClient);
    }

    /**
     * Success listener target: stores the answer, then releases the single permit the waiting
     * caller needs.
     */
    private static void setPlatformAuthenticatorAvailable(
            PlatformAuthenticatorStatus status,
            Semaphore semaphore,
            Boolean isAvailable
    ) {
        status.available = isAvailable;
        semaphore.release();
    }

    /**
     * Failure listener target: stores the exception, then releases the permit, so the caller never
     * waits forever on an error.
     */
    private static void setPlatformAuthenticatorError(
            PlatformAuthenticatorStatus status,
            Semaphore semaphore,
            Exception error
    ) {
        status.error = error;
        semaphore.release();
    }

    @Override
    public boolean hasPlatformAuthenticator(final ActivityProxy activityProxy) {
        // Zero permits, so acquire below blocks until one of the two listeners fires.
        final Semaphore semaphore = new Semaphore(0, true);
        final PlatformAuthenticatorStatus status = new PlatformAuthenticatorStatus();

        Fido2ApiClient fido2ApiClient = (Fido2ApiClient) activityProxy.executeInActivity(activity ->
                passFido2ApiClient(activityProxy, activity));

        fido2ApiClient
                .isUserVerifyingPlatformAuthenticatorAvailable()
                .addOnSuccessListener((isAvailable) ->
                        setPlatformAuthenticatorAvailable(status, semaphore, isAvailable)
                )
                .addOnFailureListener((error) ->
                        setPlatformAuthenticatorError(status, semaphore, error));

        try {
            // Blocks the calling thread. Play services Task listeners added without an executor
            // run on the main thread, so this must not be called from the main thread.
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new AppSDKException(ResultType.FAILURE, e);
        }
        // A reported error wins over any availability value and is rethrown wrapped as FAILURE.
        if (status.error != null) {
            throw new AppSDKException(ResultType.FAILURE, status.error);
        }
        return status.available;
    }

    /**
     * Only LOCAL_CLIENT is accepted; every other location fails construction with
     * ClassNotFoundException.
     */
    public Fido2AppSDKProxy(ClientLocation clientLocation) throws ClassNotFoundException {
        switch (clientLocation) {
            case LOCAL_CLIENT:
                this.mClientLocation = clientLocation;
                break;

            default:
                throw new ClassNotFoundException("Unsupported location:" + clientLocation);
        }
    }

    @Override
    public ResultType init(Context context) {
        // The base init checks the thread and context and keeps the application context. Any
        // non-SUCCESS result, including ALREADY_INITIALIZED after a first successful init, is
        // logged and returned unchanged.
        ResultType result = super.init(context);
        if (result != ResultType.SUCCESS) {
            Logger.e(Fido2AppSDKProxy.class.getSimpleName(), "AppSDKBase init failed with error: " + result.toString());
            return result;
        }

        switch (this.mClientLocation) {
            case LOCAL_CLIENT:
                Logger.i(Fido2AppSDKProxy.class.getSimpleName(), "Using Local client.");
                result = ResultType.SUCCESS;
                // Setting the flag here makes later init calls return ALREADY_INITIALIZED from the
                // base class.
                isInitialized = true;
                break;
            default:
                throw new InvalidParameterException("Unsupported location:" + this.mClientLocation);
        }

        return result;
    }

    @Override
    public FidoOut process(FidoIn request) {

        tabulator.startTimer(Fido2AppSDKProxy.class.getSimpleName() + ":process");
        try {
            // Throws before any work if called on the main thread or before init.
            assertState();
            //Process input
            FidoOut response = new FidoOut();
            response.subSystem = AppSDKException.SubSystem.FIDO2;
            response.isQuickSupported = true;
            Fido2Request fido2Request = null;

            // Enum valueOf throws IllegalArgumentException for a name that is not an OperationID,
            // and NullPointerException for null. The default branch only catches valid names not
            // listed here.
            switch (Message.OperationID.valueOf(request.uafIntent)) {
                case INIT_REG:
                case INIT_AUTH:
                case INIT_OOB_REG:
                case INIT_OOB_AUTH:
                    Intent intent = new Intent();
                    boolean checkPolicy = request.checkPolicyOnly;
                    // A policy check without shared passkeys is answered here with SUCCESS and no
                    // UI. INIT_REG also gets the authenticator list in responseParams. With shared
                    // passkeys, the check instead goes to the helper activity flagged by
                    // checkPolicy.
                    if (checkPolicy) {
                        if (!request.sharedPasskeyEnabled)  {
                            response.fidoStatus = ResultType.SUCCESS;
                            if (Message.OperationID.valueOf(request.uafIntent).equals(Message.OperationID.INIT_REG)) {
                                response.responseParams = buildAuthenticatorList(request);
                            }
                            // Leaving here keeps fido2Request null, so isSharedPasskey is not
                            // computed below.
                            break;
                        } else {
                            intent.putExtra(Fido2Constants.KEY_CHECK_POLICY_ONLY, checkPolicy);
                        }
                    }

                    intent.putExtra(Fido2Constants.KEY_SHARED_PASSKEY_ENABLED, request.sharedPasskeyEnabled);

                    // if no registration was used on this device, open the try-FIDO UI first; cancel if it does not succeed
                    if (!request.checkPolicyOnly && Message.OperationID.valueOf(request.uafIntent).equals(Message.OperationID.INIT_AUTH) && !request.regUsedOnThisDevice) {
                        boolean tryFidoUiRejected = !TryFidoUiFactory.getInstance().createTryFidoUiInstance().openUI(request.getCallerActivityProxy());
                        if (tryFidoUiRejected) {
                            // This early return skips finishActivity and the attachment flags set
                            // after the switch.
                            response.fidoStatus = ResultType.CANCELED;
                            return response;
                        }
                    }
                    
                    Gson gson = new Gson();
                    // The request is parsed, filtered and serialized back into
                    // request.fidoRequest. The caller's FidoIn therefore holds the filtered JSON,
                    // and the Intent carries the same. A NO_MATCH from the filter propagates out
                    // of process.
                    fido2Request = gson.fromJson(request.fidoRequest, Fido2Request.class);
                    applyAuthenticatorFilter(fido2Request, request);
                    request.fidoRequest = gson.toJson(fido2Request);
                    intent.putExtra(Fido2Constants.RequestParam.FIDO2_Request.name(), request.fidoRequest);
                    intent.putExtra(Fido2Constants.RequestParam.FIDO2_Operation.name(), request.uafIntent);
                    if (request.userDisplayName != null) {
                        intent.putExtra(Fido2Constants.RequestParam.FIDO2_DisplayName.name(), request.userDisplayName);
                    }
                    if (request.userName != null) {
                        intent.putExtra(Fido2Constants.RequestParam.FIDO2_UserName.name(), request.userName);
                    }
                    if (request.extensions != null) {
                        // Extensions travel as one JSON string rather than as separate Intent
                        // extras.
                        String extensionsString = new Gson().toJson(request.extensions.getExtensions());
                        intent.putExtra(Fido2Constants.KEY_EXTENSIONS, extensionsString);
                    }
                    Logger.i("Fido2AppSDKProxy", "process: " + intent.getExtras());
                    request.getCallerActivityProxy().setIntentClass(intent, Fido2IntentHelperActivity.class);
                    // The returned Intent is the helper activity's result. When it is null,
                    // fidoStatus stays unset on the response.
                    Intent fidoResponseIntent = (Intent)request.getCallerActivityProxy().startActivityForResult(intent, null);
                    if (fidoResponseIntent != null) {
                        response.fidoResponse = fidoResponseIntent.getStringExtra(Fido2Constants.ResponseParam.FIDO2_Response.name());
                        // ResultType.valueOf throws if the status extra is missing or not a
                        // ResultType name.
                        response.fidoStatus = ResultType.valueOf(fidoResponseIntent.getStringExtra(Fido2Constants.ResponseParam.FIDO2_Status.name()));
                    }
                    request.finishActivity();
                    break;
                case DELETE_REG:
                case LIST_REG:
                    // Nothing is done for these operations; they report SUCCESS directly.
                    response.fidoStatus = ResultType.SUCCESS;
                    break;
                default:
                    response.fidoStatus = ResultType.PROTOCOL_ERROR;
                    break;
            }

            // The filter is read again for the response flags. Unparsable data counts as no
            // filter, which makes the result a platform authenticator. Only a filter naming
            // another attachment clears the flag.
            String attachment;
            try {
                attachment = getAuthenticatorAttachmentFilter(request);
            } catch (JsonParseException ex) {
                attachment = null;
            }
            response.isPlatformAuthenticator =
                    attachment == null || attachment.equals(Fido2Constants.PLATFORM);

            // True when requireResidentKey is true, or when residentKey is set to anything but
            // discouraged. Example: requireResidentKey null with residentKey "required" gives
            // true. requireResidentKey false with residentKey discouraged gives false.
            if (response.isPlatformAuthenticator &&
                    fido2Request != null &&
                    fido2Request.options != null &&
                    fido2Request.options.authenticatorSelection != null) {
                response.isSharedPasskey =
                        !(fido2Request.options.authenticatorSelection.requireResidentKey == null ||
                                !fido2Request.options.authenticatorSelection.requireResidentKey) ||
                        (fido2Request.options.authenticatorSelection.residentKey != null &&
                        !fido2Request.options.authenticatorSelection.residentKey.equals(ResidentKeyRequirement.RESIDENT_KEY_DISCOURAGED.toString()));
            }

            return response;
        } finally {
            tabulator.endTimer(Fido2AppSDKProxy.class.getSimpleName() + ":process");
        }
    }

    /**
     * Result holder filled by exactly one Play services listener and read after the semaphore is
     * acquired.
     */
    private static class PlatformAuthenticatorStatus {
        Boolean available;
        Exception error;
    }
}
