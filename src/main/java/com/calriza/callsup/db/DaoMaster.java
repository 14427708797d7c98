/*
 * Builds and tears down the app's full schema and hands out sessions. createAllTables and
 * dropAllTables call each DAO's static create or drop method in turn. The constructor registers
 * each DAO class so AbstractDaoMaster can build its config map, which newSession then passes to
 * DaoSession. OpenHelper creates every table on a fresh database through the same createAllTables.
 */
package com.calriza.callsup.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs. MyOpenHelper migrates the record table from
 * version 4 and the message table from version 5.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and OpenHelper; SQLiteOpenHelper compares it with the version
     * stored in the database file to decide between onCreate and onUpgrade, so it must rise
     * whenever a table changes.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call passes ifNotExists through, so with true this can run on a partly built
        // database without failing on tables already there.
        DBContactBeanDao.createTable(db, ifNotExists);
        DBCountryBeanDao.createTable(db, ifNotExists);
        DBMessageBeanDao.createTable(db, ifNotExists);
        DBMyNumberBeanDao.createTable(db, ifNotExists);
        DBNumFunctionBeanDao.createTable(db, ifNotExists);
        DBOrderRecordBeanDao.createTable(db, ifNotExists);
        DBRateBeanDao.createTable(db, ifNotExists);
        DBRecordBeanDao.createTable(db, ifNotExists);
        DBSmsRetaBeanDao.createTable(db, ifNotExists);
        DBStateBeanDao.createTable(db, ifNotExists);
        DBVoiceMailBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DBContactBeanDao.dropTable(db, ifExists);
        DBCountryBeanDao.dropTable(db, ifExists);
        DBMessageBeanDao.dropTable(db, ifExists);
        DBMyNumberBeanDao.dropTable(db, ifExists);
        DBNumFunctionBeanDao.dropTable(db, ifExists);
        DBOrderRecordBeanDao.dropTable(db, ifExists);
        DBRateBeanDao.dropTable(db, ifExists);
        DBRecordBeanDao.dropTable(db, ifExists);
        DBSmsRetaBeanDao.dropTable(db, ifExists);
        DBStateBeanDao.dropTable(db, ifExists);
        DBVoiceMailBeanDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase and continues with the
     * constructor below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO class used by DaoSession must be registered here, as DaoSession looks up its
        // config in the resulting map and would get null otherwise.
        registerDaoClass(DBContactBeanDao.class);
        registerDaoClass(DBCountryBeanDao.class);
        registerDaoClass(DBMessageBeanDao.class);
        registerDaoClass(DBMyNumberBeanDao.class);
        registerDaoClass(DBNumFunctionBeanDao.class);
        registerDaoClass(DBOrderRecordBeanDao.class);
        registerDaoClass(DBRateBeanDao.class);
        registerDaoClass(DBRecordBeanDao.class);
        registerDaoClass(DBSmsRetaBeanDao.class);
        registerDaoClass(DBStateBeanDao.class);
        registerDaoClass(DBVoiceMailBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope: each session keeps its own identity cache, so loading the same row twice
        // in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades are
     * left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false, since onCreate runs only on a new database where no table exists yet.
            createAllTables(db, false);
        }
    }

}
