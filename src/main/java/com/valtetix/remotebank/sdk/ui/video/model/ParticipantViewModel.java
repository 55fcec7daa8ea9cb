/*
 * Tracks remote participants for the video grid. As the controller's participant listener, it adds
 * or removes ids in the shared UserVideoDisplayConfig on enter and exit and calls notifyUpdate.
 * getParticipants reads back that config's small-display ids, and load seeds the config from the
 * controller's current participant list.
 */
package com.valtetix.remotebank.sdk.ui.video.model;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.session.listener.OnParticipantUpdateListener;
import com.valtetix.remotebank.sdk.ui.video.config.UserVideoDisplayConfig;
import com.valtetix.remotebank.sdk.util.Logger;

import java.util.List;

public final class ParticipantViewModel extends VideoViewModel implements
        OnParticipantUpdateListener {
    public static final String TAG = "ParticipantViewModel";
    /**
     * Starts true, and only the setter changes it, so callers decide when the first update has
     * passed.
     */
    public boolean isFirstUpdateParticipant = true;

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters the participant listener in addition to the frame listener removed by
        // super.destroy.
        getController().removeParticipantsListener(this);
    }

    public List<String> getParticipants() {
        return UserVideoDisplayConfig.getSharedInstance().getSmallDisplayIds();
    }

    public boolean isFirstUpdateParticipant() {
        return this.isFirstUpdateParticipant;
    }

    @Override
    public void load() {
        List<String> participants = getController().getParticipants();
        // An empty participant list returns without notifyUpdate, so no redraw happens.
        if (participants.size() < 1) {
            return;
        }
        for (String participant : participants) {
            UserVideoDisplayConfig.getSharedInstance().addParticipantId(participant);
        }
        notifyUpdate();
    }

    @Override
    public void onParticipantEnter(String participant) {
        Logger.dWrite(TAG, "onParticipantEnter: " + participant);
        UserVideoDisplayConfig.getSharedInstance().addParticipantId(participant);
        notifyUpdate();
    }

    @Override
    public void onParticipantExit(String participant, int reason) {
        Logger.dWrite(TAG, "onParticipantExit: " + participant + ", " + reason);
        UserVideoDisplayConfig.getSharedInstance().removeParticipantId(participant);
        notifyUpdate();
    }

    public void setFirstUpdateParticipant(boolean isFirstUpdate) {
        this.isFirstUpdateParticipant = isFirstUpdate;
    }

    @Override
    public void setSessionController(SessionController controller) {
        super.setSessionController(controller);
        controller.addParticipantsListener(this);
    }
}
