package com.alibaba.mpaasdb;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for the platform's encrypted database handle: wraps a plain Android SQLite database. */
public class MPSQLiteDatabase {
    private final SQLiteDatabase database;

    public MPSQLiteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
