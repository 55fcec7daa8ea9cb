/*
 * Builds an ORMLite table config from the repackaged annotations and uses it to create and drop
 * tables. With no tableName, a class Account gives the table "account".
 */
package com.alibaba.j256.ormlite.table;

import android.database.SQLException;

import com.alibaba.j256.ormlite.field.DatabaseField;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the repackaged ORMLite table utilities: reads the repackaged annotations into an
 * ORMLite table config and hands the work on to the served ORMLite.
 */
public class TableUtils {
    public static <T> DatabaseTableConfig<T> tableConfig(Class<T> dataClass) {
        List<DatabaseFieldConfig> fields = new ArrayList<>();
        for (Field field : dataClass.getDeclaredFields()) {
            DatabaseField annotation = field.getAnnotation(DatabaseField.class);
            if (annotation != null) {
                DatabaseFieldConfig config = new DatabaseFieldConfig(field.getName());
                config.setGeneratedId(annotation.generatedId());
                config.setUnique(annotation.unique());
                fields.add(config);
            }
        }
        DatabaseTable table = dataClass.getAnnotation(DatabaseTable.class);
        String name = table == null || table.tableName().isEmpty() ? dataClass.getSimpleName().toLowerCase() : table.tableName();
        return new DatabaseTableConfig<>(dataClass, name, fields);
    }

    public static <T> int createTableIfNotExists(ConnectionSource source, Class<T> dataClass) {
        try {
            return com.j256.ormlite.table.TableUtils.createTableIfNotExists(source.unwrap(), tableConfig(dataClass));
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public static <T> int dropTable(ConnectionSource source, Class<T> dataClass, boolean ignoreErrors) {
        try {
            return com.j256.ormlite.table.TableUtils.dropTable(source.unwrap(), tableConfig(dataClass), ignoreErrors);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }
}
