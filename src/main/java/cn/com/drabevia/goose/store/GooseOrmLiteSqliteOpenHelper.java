/*
 * Opens the app's local ORMLite database, which holds a single StoreModel table. The constructor
 * fixes the file name, schema version and password; onCreate creates the table, and onUpgrade
 * drops and recreates it, so stored rows are discarded whenever the version rises.
 */
package cn.com.drabevia.goose.store;

import android.content.Context;

import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.j256.ormlite.table.TableUtils;
import com.alibaba.mpaasdb.MPSQLiteDatabase;

public class GooseOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "com_bralatix_storage.db";

    private static final int DB_VERSION = 1;

    private static final String DB_PASSWORD = null;

    public GooseOrmLiteSqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        setPassword(DB_PASSWORD);
    }

    /**
     * 初始化数据库表
     */
    @Override
    public void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource) {
        TableUtils.createTableIfNotExists(connectionSource, StoreModel.class);
    }

    /**
     * 更新数据库表
     */
    @Override
    public void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The true argument ignores errors such as a missing table, so recreation still runs.
        TableUtils.dropTable(connectionSource, StoreModel.class, true);
        TableUtils.createTableIfNotExists(connectionSource, StoreModel.class);
    }
}
