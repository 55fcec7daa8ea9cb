/*
 * Opens the call screens from any Context, since the new-task flag lets a non-Activity Context
 * start them. The video screen first stops the floating service if it is running, then sets UI
 * state 2; the outgoing screen sets state 1. Both launches also use single-top and
 * reorder-to-front, so a running instance is brought forward rather than duplicated.
 */
package com.valtetix.remotebank.sdk.router;

import android.content.Context;
import android.content.Intent;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.ui.FloatService;
import com.valtetix.remotebank.sdk.ui.activity.OutgoingActivity;
import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.sdk.ui.video.fragment.VideoUiStateUtils;
import com.valtetix.remotebank.sdk.util.ServiceAliveUtils;

public final class UiRouterNew {

    public static void presentUiForVideoCall(Context context) {
        presentUiForVideoCall(context,false);
    }

    public static void presentUiForVideoCall(Context context,boolean isCloseScreenSharing) {
        boolean isServiceRunning = ServiceAliveUtils.isServiceRunning(context, FloatService.class.getName());
        if (isServiceRunning) {
            SessionController sessionController = SessionController.getSharedInstance();
            sessionController.stopFloatService();
        }

        // Set before startActivity, so the state already reads 2 by the time VideoActivity runs.
        VideoUiStateUtils.setState(2);

        Intent intent = new Intent(context, VideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (isCloseScreenSharing) {
            // Added only when requested; otherwise the extra is absent, never set to another
            // value.
            intent.putExtra("CLOSE_SCREEN_SHARE","1");
        }
        context.startActivity(intent);

    }

    public static void presentUiForOutgoing(Context context) {
        VideoUiStateUtils.setState(1);

        Intent intent = new Intent(context, OutgoingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

    }

}
