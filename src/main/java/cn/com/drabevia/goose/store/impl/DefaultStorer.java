package cn.com.drabevia.goose.store.impl;

import android.content.Context;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.h5.h5eventmodel.APPDataOptionModel;
import cn.com.drabevia.goose.store.GooseOrmLiteSqliteOpenHelper;
import cn.com.drabevia.goose.store.GooseStorer;
import cn.com.drabevia.goose.store.StoreModel;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's key-value store: each entry is one StoreModel row of the app's database, so values
 * outlive the process. getCache() is a separate in-memory map for values of this run only.
 */
public class DefaultStorer implements GooseStorer {
    private static final String TAG = "DefaultStorer";
    private static volatile DefaultStorer instance;
    private static final Map<String, Object> cache = new ConcurrentHashMap<>();
    private final Dao<StoreModel, ?> dao;

    private DefaultStorer(Context context) {
        dao = new GooseOrmLiteSqliteOpenHelper(context.getApplicationContext()).getDao(StoreModel.class);
    }

    public static DefaultStorer getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultStorer.class) {
                if (instance == null) {
                    instance = new DefaultStorer(context);
                }
            }
        }
        return instance;
    }

    public static Map<String, Object> getCache() {
        return cache;
    }

    private StoreModel find(String key) throws java.sql.SQLException {
        List<StoreModel> rows = dao.queryForEq("keyName", key);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public synchronized void set(String key, String value) {
        try {
            StoreModel model = find(key);
            if (model == null) {
                dao.create(new StoreModel(key, value));
            } else {
                model.setV(value);
                dao.update(model);
            }
        } catch (java.sql.SQLException e) {
            GooseLog.e(TAG, "set " + key + ": " + e.getMessage());
        }
    }

    @Override
    public synchronized String get(String key) {
        try {
            StoreModel model = find(key);
            return model == null ? null : model.getV();
        } catch (java.sql.SQLException e) {
            GooseLog.e(TAG, "get " + key + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public synchronized boolean remove(String key) {
        try {
            StoreModel model = find(key);
            return model != null && dao.delete(model) == 1;
        } catch (java.sql.SQLException e) {
            GooseLog.e(TAG, "remove " + key + ": " + e.getMessage());
            return false;
        }
    }

    public synchronized void remove(String... keys) {
        for (String key : keys) {
            remove(key);
        }
    }

    /** Stores each pair with a key; a null model or data list stores nothing. */
    public synchronized void set(APPDataOptionModel model) {
        if (model == null || model.getData() == null) {
            return;
        }
        for (APPDataOptionModel.APPData data : model.getData()) {
            if (data != null && data.getKey() != null && !data.getKey().isEmpty()) {
                set(data.getKey(), data.getValue());
            }
        }
    }

    /** One pair per key asked for, read from the database; status is true when a key was asked for. */
    public synchronized APPDataOptionModel get(String... keys) {
        List<APPDataOptionModel.APPData> list = new ArrayList<>();
        for (String key : keys) {
            list.add(new APPDataOptionModel.APPData(key, get(key)));
        }
        APPDataOptionModel model = new APPDataOptionModel();
        model.setData(list);
        model.setStatus(!list.isEmpty());
        return model;
    }
}
