/*
 * Carries key/value pairs exchanged with H5 pages and moves them in and out of the shared cache
 * returned by DefaultStorer.getCache(). CacheOperator writes a model's non-empty pairs into that
 * cache, removes keys or clears it, and builds a new model by reading each requested key back.
 * toJsonObject then flattens a model into a status flag plus a data object for the page.
 */
package cn.com.drabevia.goose.h5.h5eventmodel;

import android.text.TextUtils;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.base.BaseModel;
import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class APPDataOptionModel implements BaseModel {

    final String TAG = "APPDataOptionModel";
    List<APPData> data;
    /**
     * Set by getDataFromCache: false for null keys, otherwise true when at least one key was
     * requested, even if none of them had a cached value.
     */
    boolean status;

    public List<APPData> getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }


    public void setData(List<APPData> data) {
        this.data = data;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public static class APPData implements BaseModel {
        String key;
        String value;

        public APPData() {
        }

        public APPData(String key, String value) {
            this.key = key;
            this.value = value;
        }


        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class CacheOperator {

        static final String TAG = "CacheOperator";

        // 缓存操作
        public static void removeAllDataFromCache() {
            DefaultStorer.getCache().clear();
        }

        /**
         * Null or zero keys do nothing; each key is removed on its own, and a repeated key just
         * repeats the removal.
         */
        public static void removeDataFromCache(String... keys) {
            if (keys == null || keys.length == 0)
                return;
            for (String key : keys) {
                DefaultStorer.getCache().remove(key);
            }
        }

        public static void setDataToCache(APPDataOptionModel apDataOptionModel) {
            if (apDataOptionModel == null || apDataOptionModel.getData() == null) {
                return;// 没东西,不处理
            }

            // Each pair is logged before validation, so skipped pairs still show in the log; a
            // null entry or an empty key or value is skipped, so an empty value never overwrites
            // or removes an existing cache entry.
            for (APPData data : apDataOptionModel.getData()) {
                if (data != null) {
                    GooseLog.log(TAG, String.format("setDataToCache [key:%s, value:%s]", data.getKey(),
                            data.getValue()));
                }
                if (data == null || TextUtils.isEmpty(data.getKey()) || TextUtils.isEmpty(data.getValue()))
                    continue;
                // 有东西,进行缓存操作
                DefaultStorer.getCache().put(data.getKey(), data.getValue());
            }
        }

        public static APPDataOptionModel getDataFromCache(String... keys) {
            APPDataOptionModel appDataOptionModel = new APPDataOptionModel();
            if (keys == null) {
                appDataOptionModel.setStatus(false);
                return appDataOptionModel;// 没东西,不处理
            }

            List<APPData> apData = new ArrayList<APPData>();

            // Every requested key yields an entry, with a null value when the cache has none; e.g.
            // keys "a","b" with only "a" cached give [a:v, b:null] and status true.
            for (String key : keys) {
                APPData data = new APPData(key, (String) DefaultStorer.getCache().get(key));
                apData.add(data);
            }
            appDataOptionModel.setData(apData);
            appDataOptionModel.setStatus(!apData.isEmpty());
            return appDataOptionModel; // 有东西返回
        }
    }


    public JSONObject toJsonObject() {
        JSONObject wrap = new JSONObject();

        wrap.put("status", isStatus());
        JSONObject subData = new JSONObject();
        // A null data list serialises as an empty object, and entries whose value is null or empty
        // are dropped, so uncached keys are absent from data while status can still be true.
        for (APPData data : this.data != null ? this.data : new ArrayList<APPData>()) {
            if (!TextUtils.isEmpty(data.getValue())) {
                subData.put(data.getKey(), data.getValue());
            }
        }
        wrap.put("data", subData);
        return wrap;
    }

}
