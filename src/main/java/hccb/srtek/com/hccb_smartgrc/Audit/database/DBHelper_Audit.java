/*
 * Creates and upgrades the app's local SQLite audit database through Android's SQLiteOpenHelper.
 * The framework calls onCreate on a fresh install to build all ten tables at schema version 4. It
 * calls onUpgrade when an existing file carries an older version. open() fetches a writable handle
 * and keeps it in a public field, and close() releases that handle along with the helper's own.
 */
package hccb.srtek.com.hccb_smartgrc.Audit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper_Audit extends SQLiteOpenHelper {
    private String DB_PATH = "";
    /**
     * This is a relative name, so the file lives in the app's default database directory.
     */
    private static String DB_NAME = "grc_db.sqlite";
    public SQLiteDatabase database;
    private Context mContext;


    public DBHelper_Audit(Context context) {
        // The framework compares version 4 with the stored version, and a lower stored version is
        // routed to onUpgrade.
        super(context, DB_NAME, null, 4);
        this.mContext = context;


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An integer PRIMARY KEY column aliases SQLite's rowid, so an insert that leaves _id null
        // gets the next free id.
        db.execSQL("CREATE TABLE AUDIT_ATTEMPTED_TB ( `_id` integer, `AUDIT_ID` integer NOT NULL, `AUDIT_NAME` text NOT NULL, `STORE_CODE` text NOT NULL, `AUDIT_PURPOSE` text NOT NULL, `AUDIT_MANAGER` text NOT NULL, `AUDIT_EVALUTOR` text NOT NULL, `AUDIT_DATE` text NOT NULL, `MANAGER_ON_SHIFT` text NOT NULL, `AUDIT_ISCOMPLETE` text NOT NULL, `AUDIT_ISPOSTED` text NOT NULL, `ADDITIONAL_COMMENT` text NOT NULL, `EMPLOYEE_ID` text NOT NULL, `RESTRO_TYPE` text NOT NULL, `AXUS_TYPE` text NOT NULL, `StoreName` TEXT, `Store_Lat` TEXT, `Store_Lng` TEXT, `RGM_ID` TEXT,`uniqueID` TEXT, `Distributor_ID` TEXT,`Audit_Template` TEXT, `offline_schedule` TEXT,`offline_distributor` TEXT,`offline_outlet` TEXT, PRIMARY KEY(`_id`) )");
        db.execSQL("CREATE TABLE AUDIT_QUESTION_ADDITIONAL_FIELD_TB(_id integer primary key autoincrement,STORE_ID integer not null,AUDIT_ID integer not null,SECTION_ID integer not null," +
                "QUESTION_ID integer not null,FIELD_ID integer not null,FIELD_DESC text not null,FIELD_TYPE text not null)");
        // QUESTION_ID is declared String, which SQLite maps to numeric affinity, so
        // numeric-looking text is stored as a number. AUDIT_KEY defaults to 0 when omitted.
        db.execSQL("CREATE TABLE AUDIT_QUESTION_COMMENTS_TB(_id integer primary key autoincrement,STORE_ID integer ,AUDIT_ID integer ,SECTION_ID integer ," +
                "QUESTION_ID String ,COMMENT text not null,COMMENT_TYPE text not null, \"AUDIT_KEY\" INTEGER NOT NULL DEFAULT 0, \"COMMENT_ID\" INTEGER)");
        db.execSQL("CREATE TABLE \"AUDIT_QUESTION_TB\" (\"_id\" integer PRIMARY KEY ,\"STORE_ID\" integer NOT NULL ,\"AUDIT_ID\" integer NOT NULL ," +
                "\"SECTION_ID\" integer NOT NULL ,\"QUESTION_ID\" integer NOT NULL ,\"QUESTION_POINT\" integer NOT NULL ,\"QUESTION_PT\" integer NOT NULL ," +
                "\"ANSWER_ID\" integer NOT NULL ,\"ANSWER_POINT\" integer NOT NULL ,\"ANSWER_TEXT\" text NOT NULL ,\"HAS_FIELD\" text NOT NULL ," +
                "\"FIELD_COUNT\" integer NOT NULL ,\"QUESTION_ISCOMPLETE\" text NOT NULL ,\"AUDIT_KEY\" INTEGER NOT NULL DEFAULT (0) ," +
                "\"AUDIT_IMAGE_Path\" Text DEFAULT (null) , \"UniqueID\" TEXT)\n");
        db.execSQL("CREATE TABLE AUDIT_QUESTION_IMAGE ( `_id` integer, `AUDIT_KEY` integer NOT NULL, `IMAGE_NAME` text NOT NULL, `IMAGE_BITMAP` blob, `IMAGE_STATUS` TEXT," +
                "`QUS_ID` TEXT,`UniqueID` TEXT,`image_Post_ID` TEXT, PRIMARY KEY(`_id`) )");
        db.execSQL("CREATE TABLE AUDIT_SECTION_TB(_id integer primary key autoincrement,STORE_ID integer not null,AUDIT_ID integer not null,SECTION_ID integer not null" +
                ",SECTION_NAME text not null,SECTION_POINTS integer not null,SECTION_QCOUNT integer not null,SECTION_ACOUNT integer not null, \"AUDIT_KEY\" INTEGER NOT NULL " +
                "DEFAULT 0)\n");
        db.execSQL("CREATE TABLE \"AUDIT_TB\" ( _id integer PRIMARY KEY AUTOINCREMENT, AUDIT_ID integer NOT NULL, AUDIT_NAME text NOT NULL, AUDIT_XML text NOT NULL, SECTION_COUNT integer , AUDIT_POINTS integer , AUDIT_KEY INTEGER )");
        // UserID is NOT NULL with a null default, so every insert must give it a value or the
        // insert fails.
        db.execSQL("CREATE TABLE \"AUDIT_USER_TB\" (\"_id\" integer PRIMARY KEY ,\"USER_PASSWORD\" text NOT NULL ,\"USER_NAME\" text NOT NULL ,\"UserID\" int NOT NULL DEFAULT (null) , \"Email\" TEXT, \"Name\" TEXT, \"Profile\" TEXT, \"isPER\" TEXT, \"Status\" TEXT)");
        db.execSQL("CREATE TABLE \"Reference_Guide\" (\"id\" INTEGER PRIMARY KEY NOT NULL , \"Section_Name\" TEXT, \"Ref_Text\" TEXT)\n");
        db.execSQL("CREATE TABLE \"ScheduleTask\" (\"ID\" INTEGER PRIMARY KEY NOT NULL ,\"Area_Coach_ID\" INTEGER NOT NULL ,\"Activity_Task\" TEXT NOT NULL ,\"task_date\" DATETIME NOT NULL ,\"start_time\" TEXT NOT NULL ,\"end_time\" TEXT NOT NULL ,\"shift\" TEXT,\"Points\" TEXT,\"Status\" TEXT,\"Others\" TEXT DEFAULT (null) , \"StoreId\" TEXT, \"StoreName\" TEXT)\n");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The block chosen by the stored version brings the schema up to the one onCreate builds:
        // case 1 adds isPER itself, and case 2 falls through to case 3 for it.
        switch (oldVersion) {
            // The framework runs onUpgrade inside a transaction, so when a statement throws,
            // nothing from this call is kept. The stored version then stays old, and the next open
            // tries the upgrade again.
            case 1:{
                // SQLite adds only one column per ALTER TABLE statement
                // ADD COLUMN throws SQLException if the column already exists, and that failure
                // stops the upgrade.
                db.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB ADD COLUMN offline_schedule TEXT");
                db.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB ADD COLUMN offline_distributor TEXT");
                db.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB ADD COLUMN offline_outlet TEXT");
                // Only the version 1 path creates this table, and CREATE TABLE throws if the table
                // already exists.
                db.execSQL("CREATE TABLE AUDIT_QUESTION_IMAGE ( `_id` integer, `AUDIT_KEY` integer NOT NULL, `IMAGE_NAME` text NOT NULL, `IMAGE_BITMAP` blob, `IMAGE_STATUS` TEXT," +
                        "`QUS_ID` TEXT,`UniqueID` TEXT,`image_Post_ID` TEXT, PRIMARY KEY(`_id`) )");
                db.execSQL("ALTER TABLE AUDIT_USER_TB ADD COLUMN isPER TEXT");
                // Case 1 ends here because it has already added the columns that case 2 would add
                // again, and a repeated ADD COLUMN throws.
                break;
               }
            case 2: {
                db.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB ADD COLUMN offline_schedule TEXT");
                db.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB ADD COLUMN offline_distributor TEXT");
                db.execSQL("ALTER TABLE AUDIT_ATTEMPTED_TB ADD COLUMN offline_outlet TEXT");
            }
            case 3: {
                db.execSQL("ALTER TABLE AUDIT_USER_TB ADD COLUMN isPER TEXT");
                break;
            }
            // Any stored version without a case leaves the schema as it is.
            default:
                break;
        }
    }

    /**
     * Closes the handle that open() keeps in the database field, and the helper's own.
     */
    @Override
    public void close() {
        // The null check covers close() being called when open() never ran.
        if (database != null)
            database.close();
        super.close();
    }

    public SQLiteDatabase open() {
        // The first call may run onCreate or onUpgrade before returning, and later calls get the
        // helper's cached handle while it stays open.
        database = this.getWritableDatabase();
        return database;
    }
}
