/*
 * Keeps participant names in insertion order without duplicates.
 */
package com.valtetix.remotebank.sdk.session.controller;

import java.util.ArrayList;
import java.util.List;

public final class ParticipantsManager {


    public List<String> mParticipants;

    public ParticipantsManager() {
        mParticipants = new ArrayList<>();
    }

    /**
     * Skips a name already present (checked with equals), so adding it again changes nothing.
     * Duplicates can still get in through the live list that getParticipants returns.
     */
    public void add(String name) {
        if (has(name)) {
            return;
        }
        mParticipants.add(name);
    }

    public void clear() {
        mParticipants.clear();
    }

    public List<String> getParticipants() {
        return mParticipants;
    }

    public boolean has(String name) {
        return mParticipants.contains(name);
    }

    public void remove(String name) {
        mParticipants.remove(name);
    }
}
