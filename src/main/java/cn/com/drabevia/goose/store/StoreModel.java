package cn.com.drabevia.goose.store;

import android.text.TextUtils;

import com.alibaba.j256.ormlite.field.DatabaseField;
import com.alibaba.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class StoreModel {
    @DatabaseField(generatedId = true)
    public int gid;
    /**
     * Unique, so inserting a second row with an existing key name fails in the database.
     */
    @DatabaseField(unique = true)
    public String keyName;
    @DatabaseField
    public String encyptKey;
    @DatabaseField
    public String v;

    public StoreModel() { }

    public StoreModel(String keyName, String v) {
        this.keyName = keyName;
        this.v = v;
    }

    public String getEncyptKey() {
        return encyptKey;
    }

    public int getGid() {
        return gid;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getV() {
        return v;
    }

    /**
     * True when either the key name or the value is null or empty; e.g. key "a" with value ""
     * counts as empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(getKeyName()))
            return true;
        if (TextUtils.isEmpty(getV()))
            return true;
        return false;
    }

    public void setEncyptKey(String encyptKey) {
        this.encyptKey = encyptKey;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setV(String v) {
        this.v = v;
    }
}
