package com.alipay.mobile.rome.syncservice.model;

/** Stand-in for the sync database's result of a write: its code and the database written. */
public class SyncDbResult {
    private final ResultCodeEnum resultCode;
    private final String dbName;
    private final int dbVersion;

    public SyncDbResult(ResultCodeEnum resultCode, String dbName, int dbVersion) {
        this.resultCode = resultCode;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    public ResultCodeEnum getResultCode() {
        return resultCode;
    }

    public String getDbName() {
        return dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }
}
