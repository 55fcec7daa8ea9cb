/*
 * Enum of three client types, each pairing a label with an integer id; getType maps an id back to
 * its constant.
 */
package com.valtetix.remotebank.sdk.model;

public enum ClientType {
    TYPE_UAT("UAT",2),TYPE_PRO("PRO",3),TYPE_ZX("ZX",5);
    public String name;
    public int mPassId;
    ClientType(String name,int passId) {
        this.name=name;
        this.mPassId=passId;
    }

    public int getmPassId(){
        return mPassId;
    }

    public static ClientType getType(int key){
        ClientType[] clientTypes = ClientType.values();
        for (ClientType clientType: clientTypes){
            if (clientType.getmPassId() == key){
                return clientType;
            }
        }
        // When no constant matches, e.g. getType(4), this returns null rather than throwing, so
        // callers must check.
        return null;
    }
}
