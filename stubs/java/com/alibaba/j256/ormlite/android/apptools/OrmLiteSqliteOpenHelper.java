/*
 * A SQLiteOpenHelper whose onCreate and onUpgrade wrap the database in MPSQLiteDatabase before
 * calling the abstract overloads. getDao builds a DAO from TableUtils' table config.
 */
package com.alibaba.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.j256.ormlite.table.TableUtils;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

/**
 * Stand-in for the repackaged ORMLite helper over the platform's encrypted database: a plain
 * Android SQLite helper whose connection source is the served ORMLite one. No encryption is
 * available here, so the password is not applied.
 */
public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    private final ConnectionSource connectionSource = new ConnectionSource(new AndroidConnectionSource(this));

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public void setPassword(String password) { }

    public abstract void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(new MPSQLiteDatabase(db), new ConnectionSource(new AndroidConnectionSource(db)));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(new MPSQLiteDatabase(db), new ConnectionSource(new AndroidConnectionSource(db)), oldVersion, newVersion);
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> dataClass) {
        try {
            return DaoManager.createDao(connectionSource.unwrap(), TableUtils.tableConfig(dataClass));
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }
}
