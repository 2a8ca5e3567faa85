/*
 * Test support that prepares the app's inputs and then launches it. signIn writes the session
 * SmartGRCApplication reads, startServer serves given records and redirects Constant.sURL,
 * insertRow fills database rows, and start launches HomeActivity and drains the main looper.
 * Session, URL and rows must be in place before start, since the launched screens read them while
 * starting.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import grcstub.GRCServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric for the tests and the start: a session as the sign-in leaves it,
 * the server stand-in, and HomeActivity launched with its background work done.
 */
public class AppRunner {

    /**
     * commit writes synchronously, so the next start already sees the session. Mode 0 is
     * MODE_PRIVATE, matching the app's reads.
     */
    public static void signIn(String token, String userId, String userType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SmartGRC", 0).edit()
                .putString("Token", token).putString("UserID", userId).putString("UserType", userType).commit();
    }

    /**
     * Starts the stand-in on the port (0: a free one) with these data records, and points
     * Constant.sURL at it.
     */
    public static GRCServer startServer(int port, String... records) throws IOException {
        // Records go one per line into a temporary file that is removed when the JVM exits. start
        // returns the bound port, which becomes part of the base address.
        File lData = File.createTempFile("grc-data", ".txt");
        lData.deleteOnExit();
        Files.write(lData.toPath(), Arrays.asList(records));
        GRCServer lServer = new GRCServer(lData.getPath());
        Constant.sURL = "http://127.0.0.1:" + lServer.start(port);
        return lServer;
    }

    /** Launches HomeActivity; each AsyncTask runs as it is started, and its result is delivered. */
    public static HomeActivity start() {
        // With the executor replaced by Runnable::run, each task's background work runs inline on
        // the calling thread, and idle then runs the results posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity lActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return lActivity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Inserts a row: "0" in each NOT NULL column, then the given column/value pairs. */
    public static long insertRow(SQLiteDatabase db, String table, String... pairs) {
        ContentValues lValues = new ContentValues();
        // In table_info, column 1 is the column name and column 3 the notnull flag.
        Cursor c1 = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c1.moveToNext()) {
            if (c1.getInt(3) == 1) {
                lValues.put(c1.getString(1), "0");
            }
        }
        c1.close();
        // Pairs come as name then value and overwrite the defaults; an odd count fails with an
        // index out of bounds.
        for (int i = 0; i < pairs.length; i += 2) {
            lValues.put(pairs[i], pairs[i + 1]);
        }
        return db.insert(table, null, lValues);
    }
}
