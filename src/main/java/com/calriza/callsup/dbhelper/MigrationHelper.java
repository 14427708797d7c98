/*
 * For each DAO class, in the order given, the table is moved aside under a _TEMP name and
 * recreated through the DAO's static createTable. The rows are then copied back with one INSERT
 * ... SELECT, and the temp table is dropped. A table that did not exist yet is only created. The
 * singleton holds no state, and every statement runs on the Database passed in.
 */
package com.calriza.callsup.dbhelper;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings tables to the schema of their DAOs and keeps their rows: the old table is renamed, the
 * new one created, the columns both have are copied over (new NOT NULL columns get 0) and the old
 * table is dropped.
 */
public class MigrationHelper {
    /**
     * Created lazily by getInstance under the class lock; the constructor is private.
     */
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        synchronized (MigrationHelper.class) {
            if (instance == null) {
                instance = new MigrationHelper();
            }
            return instance;
        }
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // Double quotes make SQLite read the names as identifiers, even when a name is a
            // keyword or holds unusual characters.
            String table = "\"" + config.tablename + "\"";
            String temp = "\"" + config.tablename + "_TEMP\"";
            // sqlite_master stores the bare name, so the unquoted tablename is matched here.
            boolean exists = tableExists(db, config.tablename);
            if (exists) {
                // A _TEMP table that is already there would make the rename fail, so it is dropped
                // first.
                db.execSQL("DROP TABLE IF EXISTS " + temp);
                db.execSQL("ALTER TABLE " + table + " RENAME TO " + temp);
            }
            try {
                // The static greenDAO createTable(Database, ifNotExists) is called with a null
                // receiver; false issues a plain CREATE TABLE, which works because the old name
                // was freed by the rename.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (Exception e) {
                // Any reflection failure, or an exception thrown inside createTable, lands here;
                // the renamed _TEMP table and the DAOs already migrated stay as they are.
                throw new IllegalStateException("cannot create " + table, e);
            }
            if (!exists) {
                continue;
            }
            List<String> oldColumns = columns(db, temp);
            StringBuilder into = new StringBuilder();
            StringBuilder from = new StringBuilder();
            // Columns found only in the old table are not copied. Example: old ID, NAME, and the
            // entity adds int COUNT and String NOTE, which gives INSERT INTO "T"
            // ("ID","NAME","COUNT") SELECT "ID","NAME",0 FROM "T_TEMP", and NOTE takes its column
            // default.
            for (Property property : config.properties) {
                String column = "\"" + property.columnName + "\"";
                String value;
                if (oldColumns.contains(property.columnName)) {
                    value = column;
                } else if (property.type.isPrimitive()) {
                    value = "0";
                } else {
                    continue;
                }
                // A comma goes only between items, so neither list starts or ends with one.
                into.append(into.length() == 0 ? "" : ",").append(column);
                from.append(from.length() == 0 ? "" : ",").append(value);
            }
            db.execSQL("INSERT INTO " + table + " (" + into + ") SELECT " + from + " FROM " + temp);
            db.execSQL("DROP TABLE " + temp);
        }
    }

    private boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // moveToFirst is false on an empty cursor, and that counts as no table.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
