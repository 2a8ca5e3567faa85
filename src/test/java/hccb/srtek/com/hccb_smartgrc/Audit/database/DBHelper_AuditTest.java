/*
 * Checks DBHelper_Audit's upgrade path. For each older version it builds a fresh database, removes
 * what that version lacked, stamps the old version number and reopens it, expecting version 4 and
 * the same columns as a fresh database.
 */
package hccb.srtek.com.hccb_smartgrc.Audit.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHelper_AuditTest {

    /**
     * Collects "table.column" names of the three tables touched by upgrades into a sorted set, so
     * equality ignores column order. A missing table simply adds nothing.
     */
    private static Set<String> schema(SQLiteDatabase db) {
        Set<String> lColumns = new TreeSet<>();
        for (String lTable : new String[]{"AUDIT_ATTEMPTED_TB", "AUDIT_USER_TB", "AUDIT_QUESTION_IMAGE"}) {
            Cursor c1 = db.rawQuery("PRAGMA table_info(" + lTable + ")", null);
            while (c1.moveToNext()) {
                lColumns.add(lTable + "." + c1.getString(1));
            }
            c1.close();
        }
        return lColumns;
    }

    /**
     * A database left at version 1, 2 or 3 (the new schema less what that version lacked) opens
     * at 4 with the new schema.
     */
    @Test
    public void olderDatabasesAreUpgradedToTheSchemaOfANewOne() {
        Context lContext = RuntimeEnvironment.getApplication();
        for (int lVersion = 1; lVersion <= 3; lVersion++) {
            // Deleting first makes open() create the database from scratch at the current version.
            lContext.deleteDatabase("grc_db.sqlite");
            SQLiteDatabase lDb = new DBHelper_Audit(lContext).open();
            Set<String> lNewSchema = schema(lDb);
            lDb.execSQL("ALTER TABLE AUDIT_USER_TB DROP COLUMN isPER");
            if (lVersion < 3) {
                for (String lColumn : new String[]{"offline_schedule", "offline_distributor", "offline_outlet"}) {
                    lDb.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB DROP COLUMN " + lColumn);
                }
            }
            if (lVersion == 1) {
                lDb.execSQL("DROP TABLE AUDIT_QUESTION_IMAGE");
            }
            // Stamping the lower version makes the next open run the helper's upgrade from it.
            lDb.setVersion(lVersion);
            lDb.close();
            lDb = new DBHelper_Audit(lContext).open();
            assertEquals(4, lDb.getVersion());
            assertEquals("from version " + lVersion, lNewSchema, schema(lDb));
            lDb.close();
        }
    }
}
