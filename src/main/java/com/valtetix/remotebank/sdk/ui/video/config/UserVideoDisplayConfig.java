/*
 * Keeps one shared record of which participant id fills the large video view and the ordered list
 * of ids shown in small views. addParticipantId, removeParticipantId and setCurrentUserId keep the
 * large id and the small list in step with the participant list. toggle swaps an id into the large
 * slot and stores the id it replaced, so a later toggle() with no argument can swap back. Callers
 * reach the instance through getSharedInstance, get the live lists by reference, and call reset to
 * clear everything for a new session.
 */
package com.valtetix.remotebank.sdk.ui.video.config;

import android.text.TextUtils;

import com.valtetix.remotebank.sdk.SessionController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserVideoDisplayConfig {
    public String mCurrentUserId;
    public String mLargeDisplayId;
    public String mPreLargeDisplayId;
    public List<String> mSmallDisplayIds=new ArrayList<>();
    public List<String> mParticipantIds=new ArrayList<>();
    public boolean isAbortToggle=false;

    private UserVideoDisplayConfig(){
        reset();
    }

    /**
     * Prefers swapping back to the previous large id, then falls back to the first small id;
     * returns false when neither exists.
     */
    public boolean toggle() {
        if(mPreLargeDisplayId!=null){
           return toggle(mPreLargeDisplayId);
        }else if(mSmallDisplayIds.size() > 0){
           return toggle(mSmallDisplayIds.get(0));
        }
        return false;
    }

    /**
     * Returns false with no change when the network is reported unavailable or toggling is
     * aborted; otherwise returns true, even for an empty id that moves nothing.
     */
    public boolean toggle(String id){
        if (!SessionController.getSharedInstance().getNetworkAvailable()){
            return false;
        }
        if(isAbortToggle){
         return false;
        }
        if(!TextUtils.isEmpty(id)){
            String oldLargeId=mLargeDisplayId;
            // Toggling the id already in the large view swaps it with the head of the small list:
            // large "A" with small ["B","C"] becomes large "B" with small ["A","C"].
            if(id.equals(oldLargeId)){
                if(mSmallDisplayIds!= null&&mSmallDisplayIds.size()>0){
                    mLargeDisplayId=mSmallDisplayIds.get(0);
                    mSmallDisplayIds.remove(0);
                    mSmallDisplayIds.add(0,id);
                }
            }else{
                // Any other id takes the large slot and the old large id takes its place in the
                // small list: large "A" with small ["B","C"] and toggle("C") gives large "C" with
                // small ["B","A"]; an id not in the list puts the old large id at the end.
                mLargeDisplayId=id;
                int index=mSmallDisplayIds.indexOf(id);
                mSmallDisplayIds.remove(id);
                if(index==-1){
                    mSmallDisplayIds.add(oldLargeId);
                }else{
                    mSmallDisplayIds.add(index, oldLargeId);
                }
            }
            // When no large id was set before, null is stored here and added to the small list
            // above; delEmptyIds removes it again.
            mPreLargeDisplayId=oldLargeId;
        }
        delEmptyIds();
        return true;
    }



    /**
     * Drops null or empty entries from the small list.
     */
    private void delEmptyIds() {
        Iterator<String> i = mSmallDisplayIds.iterator();
        while(i.hasNext()){
            String s = i.next();
            if(TextUtils.isEmpty(s)){
                i.remove();
            }
        }
    }

    /**
     * The holder class is initialised on first access, which creates the single instance lazily
     * under the JVM's class-initialisation lock.
     */
    public static UserVideoDisplayConfig getSharedInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final UserVideoDisplayConfig INSTANCE = new UserVideoDisplayConfig();
    }

    /**
     * Ignores duplicates, and ignores every new id once the current user id is set and already a
     * participant. With no large id, the large slot takes the first id in the participant list;
     * otherwise the new id is appended to the small list.
     */
    public void addParticipantId(String participantId) {
        if (mParticipantIds.contains(participantId)) return;
        if (!TextUtils.isEmpty(mCurrentUserId) && mParticipantIds.contains(mCurrentUserId)) {
            return;
        }
        mParticipantIds.add(participantId);
        if (mLargeDisplayId == null) {
            mLargeDisplayId = mParticipantIds.get(0);
        } else {
            if (!mSmallDisplayIds.contains(participantId)) {
                mSmallDisplayIds.add(participantId);
            }
        }
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public String getLargeDisplayId() {
        return mLargeDisplayId;
    }

    public List<String> getParticipantIds() {
        return mParticipantIds;
    }

    public List<String> getSmallDisplayIds() {
        return mSmallDisplayIds;
    }

    public boolean isAbortToggle() {
        return isAbortToggle;
    }

    /**
     * If the removed id held the large slot, the first remaining participant is promoted and then
     * taken out of the small list in its place; with no participants left the large slot stays
     * null.
     */
    public void removeParticipantId(String participantId) {
        if (!mParticipantIds.contains(participantId)) return;
        mParticipantIds.remove(participantId);
        if (TextUtils.equals(participantId, mPreLargeDisplayId)) {
            mPreLargeDisplayId = null;
        }
        if (mLargeDisplayId.equals(participantId)) {
            mLargeDisplayId = null;
            if (mParticipantIds.isEmpty()) {
                return;
            }
            mLargeDisplayId = mParticipantIds.get(0);
            participantId = mLargeDisplayId;
        }
        mSmallDisplayIds.remove(participantId);
    }

    /**
     * Clears both lists and both display ids and re-enables toggling; mCurrentUserId is kept.
     */
    public void reset() {
        isAbortToggle=false;
        mParticipantIds.clear();
        mSmallDisplayIds.clear();
        mLargeDisplayId = null;
        mPreLargeDisplayId =null;
    }

    public void setAbortToggle( boolean isAbortToggle) {
        this.isAbortToggle = isAbortToggle;
    }

    /**
     * Puts the current user at the front of the small list unless the id is empty, already large
     * or already listed.
     */
    public void setCurrentUserId(String mCurrentUserId) {
        this.mCurrentUserId = mCurrentUserId;
        if ((mLargeDisplayId == null || !mLargeDisplayId.equals(mCurrentUserId))
                 && !mSmallDisplayIds.contains(mCurrentUserId)
                && !TextUtils.isEmpty(mCurrentUserId)) {
            mSmallDisplayIds.add(0, mCurrentUserId);
        }
    }
}
