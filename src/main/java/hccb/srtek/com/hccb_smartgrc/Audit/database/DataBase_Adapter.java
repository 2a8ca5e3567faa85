/*
 * Wraps DBHelper_Audit. open() fetches the SQLiteDatabase into mDb and returns this for chaining,
 * every query and write then goes through mDb, and close() closes the helper. Callers must call
 * open() first and read query columns by position, in the order each SELECT lists them.
 */
package hccb.srtek.com.hccb_smartgrc.Audit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The screens' access to grc_db.sqlite: open, query or write, then close.
 */
public class DataBase_Adapter {
    private DBHelper_Audit mDbHelper;
    /**
     * Null until open(); every method below uses it.
     */
    private SQLiteDatabase mDb;

    public DataBase_Adapter(Context context) {
        mDbHelper = new DBHelper_Audit(context);
    }

    public DataBase_Adapter open() {
        mDb = mDbHelper.open();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public void deleteAuditTB(long auditId) {
        mDb.delete("AUDIT_TB", "AUDIT_ID = ?", new String[]{String.valueOf(auditId)});
    }

    /**
     * Returns the new row's ID, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertAuditTB(String auditId, String auditXml, String auditName) {
        ContentValues lValues = new ContentValues();
        lValues.put("AUDIT_ID", auditId);
        lValues.put("AUDIT_XML", auditXml);
        lValues.put("AUDIT_NAME", auditName);
        return mDb.insert("AUDIT_TB", null, lValues);
    }

    public Cursor fetchCountOfAllAttemptedAudits(String userId) {
        // Yields one row whose count_col holds the number of this employee's attempted audits, 0
        // when there are none.
        return mDb.rawQuery("SELECT COUNT(*) AS count_col FROM AUDIT_ATTEMPTED_TB WHERE EMPLOYEE_ID = ?", new String[]{userId});
    }

    public Cursor fetchAllAttemptedAudits(String userId) {
        return mDb.rawQuery("SELECT _id, AUDIT_NAME, StoreName, AUDIT_DATE FROM AUDIT_ATTEMPTED_TB WHERE EMPLOYEE_ID = ?", new String[]{userId});
    }

    /**
     * The key is bound as text, since rawQuery takes only String arguments.
     */
    public Cursor fetchAuditSections(long auditKey) {
        return mDb.rawQuery("SELECT SECTION_ID, SECTION_NAME, SECTION_POINTS, SECTION_QCOUNT, SECTION_ACOUNT FROM AUDIT_SECTION_TB WHERE AUDIT_KEY = ?",
                new String[]{String.valueOf(auditKey)});
    }

    /**
     * The sum of one points column of AUDIT_QUESTION_TB over an audit's questions in a section;
     * null when there are none.
     */
    public Cursor fetchSectionPointsSum(String pointsColumn, long auditKey, String sectionId) {
        return mDb.rawQuery("SELECT SUM(" + pointsColumn + ") FROM AUDIT_QUESTION_TB WHERE AUDIT_KEY = ? AND SECTION_ID = ?",
                new String[]{String.valueOf(auditKey), sectionId});
    }
}
