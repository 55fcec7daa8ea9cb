/*
 * Exposes the helper's fingerprint and UAF flows through a string-keyed command dispatcher that
 * reports results via a two-method success/error callback. The public do* methods either turn an
 * incoming fastjson object into a one-element org.json array or pass no arguments, then call
 * execute with a fixed action name. execute routes each name to a private handler. The init and
 * operation handlers store the activity on the helper before any SDK work, and their callbacks
 * fire on the helper's background thread. Errors from process and finish arrive as a JSON object
 * whose logref field holds the helper's FP code.
 */
package com.example.inmotionnnlplugin;

import android.app.Activity;

import com.dorrotro.android.client.appsdk.AppSDK2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NNLPlugin {

    private static final String TAG = "NNLPlugin";

    /**
     * Gets exactly one of success or error per handled command. Only the init handler checks it
     * for null, so every other handler needs a non-null callback.
     */
    public interface CallbackContext {
        void success(String message);

        void error(String message);
    }

    /**
     * Stores the activity first, because the helper builds the SDK from the stored activity on its
     * init thread.
     */
    private void init(Activity activity, NNLHelper.OnInitCompleteListener listener) {
        NNLHelper.getInstance().setStarterActivity(activity);
        NNLHelper.getInstance().init(listener);

    }

    /**
     * The helper's init reports on its background thread, so the fixed success or error text is
     * delivered there.
     */
    private void init(Activity activity, JSONArray args, final CallbackContext callbackContext) {

        init(activity, new NNLHelper.OnInitCompleteListener() {
            @Override
            public void onCompleted(boolean success) {


                if (callbackContext != null) {
                    if (success) {
                        callbackContext.success("NNL init success");
                    } else {
                        callbackContext.error("NNL init error");
                    }
                }

            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. On failure the helper's FP100 or FP101 code is
     * sent as the plain error text, not wrapped in JSON. Unlike the init handlers, this one does
     * not store the activity on the helper.
     */
    private void checkFingerprintIsValid(Activity activity, JSONArray args, final CallbackContext callbackContext) {

        NNLHelper.getInstance().checkFingerprintIsValid(activity, new NNLHelper.OnCheckFingerprintIsValidCompleteListener() {
            @Override
            public void onCompleted(boolean success, String message) {

                if (success) {
                    callbackContext.success("");
                } else {
                    callbackContext.error(message);
                }
            }

        });

    }

    /**
     * Expects a JSONObject with a message string at index 0. An empty array or a missing key
     * throws JSONException, which is reported as logref FP900. WITHOUT_RESPONSE is used, so a
     * reply with no message still counts as success.
     */
    private void finish(JSONArray args, final CallbackContext callbackContext) {

        try {

            final JSONObject argsObject = (JSONObject) args.get(0);
            String message = argsObject.getString("message");

            NNLHelper.getInstance().executeProcess(NNLHelper.CommandMode.WITHOUT_RESPONSE, message, new NNLHelper.OnCompleteProcessListener() {
                @Override
                public void onCompleted(boolean success, String message) {
                    if (success) {
                        callbackContext.success(message);
                    } else {
                        JSONObject resultObject = new JSONObject();
                        try {
                            // Example: a NO_MATCH result arrives as FP001 and is sent as the error
                            // string {"logref":"FP001"}. A null message becomes an empty logref.
                            resultObject.put("logref", (message == null ? "" : message));
                            callbackContext.error(resultObject.toString());
                        } catch (JSONException e) {
                            callbackContext.error("JSONException");
                        }
                    }

                }
            });

        } catch (JSONException e) {
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("logref", "FP900");
                callbackContext.error(resultObject.toString());
            } catch (JSONException e1) {
                callbackContext.error("JSONException");
            }
        }
    }

    private void initAuth(Activity activity, JSONArray args, CallbackContext callbackContext) {
        initOperation(activity, AppSDK2.Operation.AUTH, args, callbackContext);
    }

    private void initDeleteReg(Activity activity, JSONArray args, CallbackContext callbackContext) {
        initOperation(activity, AppSDK2.Operation.DELETE_REG, args, callbackContext);
    }

    /**
     * Stores the activity on the helper, then starts the given operation. Success passes the SDK
     * message on, and every failure becomes the fixed text "init operation fail".
     */
    private void initOperation(Activity activity, final AppSDK2.Operation operation, JSONArray args, final CallbackContext callbackContext) {

        NNLHelper.getInstance().setStarterActivity(activity);
        NNLHelper.getInstance().initOperation(operation, new NNLHelper.OnInitOperationCompleteListener() {
            @Override
            public void onCompleted(boolean success, String message) {

                if (success) {
                    callbackContext.success(message);
                } else {
                    callbackContext.error("init operation fail");
                }
            }
        });
    }

    private void initReg(Activity activity, JSONArray args, CallbackContext callbackContext) {
        initOperation(activity, AppSDK2.Operation.REG, args, callbackContext);
    }

    /**
     * Reads message and action from the first argument. The action deleteReg selects
     * WITHOUT_RESPONSE, so a reply without a message still succeeds, while any other action needs
     * a message. A missing action key fails the whole command with FP900 before anything reaches
     * the SDK.
     */
    private void process(JSONArray args, final CallbackContext callbackContext) {

        try {

            final JSONObject argsObject = (JSONObject) args.get(0);
            String message = argsObject.getString("message");
            String action = argsObject.getString("action");

            NNLHelper.CommandMode mode = NNLHelper.CommandMode.WITH_RESPONSE;

            if (action.equals("deleteReg")) {
                mode = NNLHelper.CommandMode.WITHOUT_RESPONSE;
            }

            NNLHelper.getInstance().executeProcess(mode, message, new NNLHelper.OnCompleteProcessListener() {
                @Override
                public void onCompleted(boolean success, String message) {
                    if (success) {
                        callbackContext.success(message);
                    } else {
                        JSONObject resultObject = new JSONObject();
                        try {
                            resultObject.put("logref", (message == null ? "" : message));
                            callbackContext.error(resultObject.toString());
                        } catch (JSONException e) {
                            callbackContext.error("JSONException");
                        }
                    }

                }
            });

        } catch (JSONException e) {
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("logref", "FP900");
                callbackContext.error(resultObject.toString());
            } catch (JSONException e1) {
                callbackContext.error("JSONException");
            }
        }

    }

    /**
     * Converts by serialising the fastjson object to text and reparsing it as an org.json object.
     * A parse failure is only printed, and no callback fires.
     */
    public void doCheckFingerprintIsValid(Activity activity, com.alibaba.fastjson.JSONObject valueObject, CallbackContext callbackContext) {
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject(valueObject.toJSONString());
            jsonArray.put(jsonObject);
            this.execute(activity, "checkFingerprintIsValid", jsonArray, callbackContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void doFinish(Activity activity, com.alibaba.fastjson.JSONObject valueObject, CallbackContext callbackContext) {
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject(valueObject.toJSONString());
            jsonArray.put(jsonObject);
            this.execute(activity, "finish", jsonArray, callbackContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null args. The init, initReg, initAuth and initDeleteReg handlers never read args, so
     * null is accepted.
     */
    public void doInit(Activity activity, CallbackContext callbackContext) {

        try {
            this.execute(activity, "init", null, callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doInitAuth(Activity activity, CallbackContext callbackContext) {
        try {
            this.execute(activity, "initAuth", null, callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doInitDeleteReg(Activity activity, CallbackContext callbackContext) {

        try {
            this.execute(activity, "initDeleteReg", null, callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doInitReg(Activity activity, CallbackContext callbackContext) {

        try {
            this.execute(activity, "initReg", null, callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as doFinish. The process handler then runs on a new thread, so this method
     * returns before the arguments are even read.
     */
    public void doProcess(Activity activity, com.alibaba.fastjson.JSONObject valueObject, CallbackContext callbackContext) {

        JSONArray jsonArray = new JSONArray();

        try {

            JSONObject jsonObject = new JSONObject(valueObject.toJSONString());
            jsonArray.put(jsonObject);
            this.execute(activity, "process", jsonArray, callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only for an unknown action, without touching the callback. Every known action
     * returns true at once, before its result arrives.
     */
    public boolean execute(final Activity activity, String action, final JSONArray data, final CallbackContext callbackContext) throws JSONException {
        if ("init".equals(action)) {
            init(activity, data, callbackContext);
        } else if ("checkFingerprintIsValid".equals(action)) {
            checkFingerprintIsValid(activity, data, callbackContext);
        } else if ("initReg".equals(action)) {
            initReg(activity, data, callbackContext);
        } else if ("initAuth".equals(action)) {
            initAuth(activity, data, callbackContext);
        } else if ("initDeleteReg".equals(action)) {
            initDeleteReg(activity, data, callbackContext);
        } else if ("process".equals(action)) {

            // Only process is moved to a new thread here, so its argument parsing and any FP900
            // error happen off the caller's thread, unlike finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    process(data, callbackContext);
                }
            }).start();
        } else if ("finish".equals(action)) {
            finish(data, callbackContext);
        } else {
            return false;
        }

        return true;
    }


}
