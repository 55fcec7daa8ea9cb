/*
 * Groups the details of one session, namely a teller id, session id, room id, name, size and an
 * AliMap, as public fields with getters, setters and a readable toString.
 */
package com.valtetix.remotebank.sdk.model;

import androidx.annotation.NonNull;

public class SessionInfo {
    public AliMap aliMap;
    public String name;
    public String roomId;
    public String sessionId;
    public int size;
    public String tellerId;

    public AliMap getAliMap() {
        return this.aliMap;
    }

    public String getName() {
        return this.name;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getSize() {
        return this.size;
    }

    public String getTellerId() {
        return this.tellerId;
    }

    public void setAliMap(AliMap aliMap) {
        this.aliMap = aliMap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTellerId(String tellerId) {
        this.tellerId = tellerId;
    }

    /**
     * Lists only name, tellerId, sessionId and roomId, leaving out aliMap and size; null fields
     * print as the text null, for example "name: null, tellerId: t1, ...".
     */
    @Override
    @NonNull
    public String toString() {
        return "name: " + this.name + ", tellerId: " + this.tellerId + ", sessionId: " + this.sessionId + ", roomId: " + this.roomId;
    }
}
