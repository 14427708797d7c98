/*
 * Builds a database by hand at schema version 4, with a record table that has only four columns,
 * and then opens it through MyOpenHelper. Opening it runs the upgrade. The stored row must keep
 * its values, the call status must read 0, and the message table must exist and be empty.
 */
package com.calriza.callsup.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calriza.callsup.dbhelper.MyOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void upgradingFromVersion4KeepsTheRecords() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE \"DBRECORD_BEAN\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"NUMBER\" TEXT,"
                + " \"DISPLAY_NUMBER\" TEXT, \"CALL_TIMING\" INTEGER NOT NULL)");
        old.execSQL("INSERT INTO DBRECORD_BEAN VALUES (5, '5551234567', '+15551234567', 1000)");
        // Setting version 4 and closing the database makes the helper find an older schema when it
        // opens the file, so it runs its upgrade.
        old.setVersion(4);
        old.close();

        DaoSession session = new DaoMaster(new MyOpenHelper(context, "old.db").getWritableDb()).newSession();
        DBRecordBean record = session.getDBRecordBeanDao().load(5L);
        assertEquals("+15551234567", record.getDisplayNumber());
        assertEquals(1000, record.getCallTiming());
        // The version 4 table has no call status column, so reading 0 here shows that the upgraded
        // row gained one.
        assertEquals(0, record.getCallStatus());
        assertEquals(0, session.getDBMessageBeanDao().count());
    }
}
