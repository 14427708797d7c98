/*
 * Upgrades the greenDAO-backed SQLite database by migrating individual tables, with the choice of
 * tables based on the version being upgraded from.
 */
package com.calriza.callsup.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calriza.callsup.db.DBMessageBeanDao;
import com.calriza.callsup.db.DBRecordBeanDao;
import com.calriza.callsup.db.DaoMaster;
import com.calriza.callsup.utils.LogUtils;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {
    private Context ctx;

    public MyOpenHelper(Context context, String name) {
        super(context, name);
        ctx = context;
    }

    public MyOpenHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        ctx = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.d("lyz","oldVersion = "+oldVersion+"   newVersion = "+newVersion);
        // These checks are independent rather than else-if, so they add up. Upgrading from 4 runs
        // both migrations, from 5 only the message one, and from 6 or later neither.
        if (oldVersion<=4) {
            MigrationHelper.getInstance().migrate(db, DBRecordBeanDao.class);
        }
        if (oldVersion<=5) {
            MigrationHelper.getInstance().migrate(db, DBMessageBeanDao.class);
        }
    }
}
