/*
 * Holds one quick-reply entry as four public string fields, cn, en, fn and key. Each field also
 * has a plain getter and setter that store the reference with no checks. Every field starts null.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * 快速回复文本模板
 */

public class FastReplayBean {

    public String cn;
    public String en;
    public String fn;
    public String key;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
