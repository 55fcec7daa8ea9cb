/*
 * Holds one GlobalizationDetailBean per language slot, cn, en and fn, as public fields with plain
 * getters and setters; nothing is defaulted, so any slot never set stays null.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * 多语言bean
 */
public class GlobalizationBean
{
    public GlobalizationDetailBean cn;
    public GlobalizationDetailBean en;
    public GlobalizationDetailBean fn;

    public GlobalizationDetailBean getCn()
    {
        return cn;
    }

    public GlobalizationDetailBean getEn()
    {
        return en;
    }

    public GlobalizationDetailBean getFn()
    {
        return fn;
    }

    public void setCn(GlobalizationDetailBean cn)
    {
        this.cn = cn;
    }

    public void setEn(GlobalizationDetailBean en)
    {
        this.en = en;
    }

    public void setFn(GlobalizationDetailBean fn)
    {
        this.fn = fn;
    }
}
