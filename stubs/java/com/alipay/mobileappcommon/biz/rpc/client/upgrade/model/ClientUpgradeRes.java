package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

/** Stand-in for the upgrade server's answer: 201 no upgrade, 204 optional, 206 mandatory. */
public class ClientUpgradeRes {
    public Integer resultStatus;
    public String upgradeVersion;
}
