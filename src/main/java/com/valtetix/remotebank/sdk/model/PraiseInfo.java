package com.valtetix.remotebank.sdk.model;

/**
 * The back end's praise count for a session ("data" of /app/praise and /app/get/praise/num).
 */
public class PraiseInfo {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
