/*
 * Chooses the first working state from controller.autoStart and hands over to it; the restart
 * paths in StateQuick and StateSignIn go through here.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import com.dorrotro.android.client.utils.ActivityProxy;

/**
 * Initial state that switches to the state for the requested start mode.
 */

class StateStart implements AuthenticationController.IState, AuthenticationController.IFlow {
    private final AuthenticationController controller;

    public StateStart(AuthenticationController authenticationController) {
        this.controller = authenticationController;
    }

    /**
     * Switch to mode specified in controller.autoStart
     */

    @Override
    public AuthenticationController.IState init(ActivityProxy activityProxy) {
        // Stops the authentication timer on each start or restart.
        AuthenticationController.Metrics.endAuthTimer();
        AuthenticationController.IState newState;
        switch(controller.autoStart) {
            case SIGN_IN:
                newState = new StateSignIn(controller);
                break;
            case AUTO_FIDO:
                newState = new StateQuick(controller, activityProxy.getApplicationContext());
                break;
            case AUTO_NONE:
                newState = new StateMethodSelection(controller);
                break;
            default:
                // Any other mode falls back to StateAuto.
                newState = new StateAuto(controller);
        }
        // When auto-start is requested, the new state is refreshed at once with no live data;
        // otherwise it is returned unrefreshed for the caller to drive.
        if (controller.isAutoStartRequested()) {
            return newState.refreshMethodList(activityProxy, null);
        } else {
            return newState;
        }
    }
}
