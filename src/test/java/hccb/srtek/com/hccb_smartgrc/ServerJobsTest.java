/*
 * Robolectric tests that launch HomeActivity against a GRCServer loaded with DATA and check what
 * the dashboard shows. They cover the six count tiles, the audit templates cached in AUDIT_TB, the
 * retry snackbar when nothing listens on the server URL, and the toast for a token the server does
 * not know. Each test starts its own server and signs in before calling AppRunner.start, and
 * stopServer shuts that server down after every test so none outlives its test.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.LocalDate;

import hccb.srtek.com.hccb_smartgrc.Audit.database.DBHelper_Audit;
import grcstub.GRCServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Records are pipe-separated: user|token|userId, task|userId|status|dueDate, alert|userId|text
     * and template|userId|category|id|name. The server keeps only records whose second field is
     * the user the token maps to, so ravi's lines must never show up in anita's results. The Open
     * dates are relative to today, so whenever the test runs one is due in the future, one is due
     * today and one is overdue.
     */
    private static final String[] DATA = {
            "user|tok-anita|anita", "user|tok-ravi|ravi",
            "task|anita|Open|" + LocalDate.now().plusDays(2), "task|anita|Open|" + LocalDate.now(),
            "task|anita|Open|" + LocalDate.now().minusDays(1), "task|anita|PendingApproval|2099-01-31",
            "task|anita|WaitingApproval|2099-01-31", "task|anita|WaitingApproval|2020-01-31",
            "task|anita|Rejected|2099-01-31", "task|anita|Rejected|2099-01-31", "task|anita|Rejected|2020-01-31",
            "task|ravi|Open|2099-01-31", "alert|anita|Report overdue", "alert|ravi|Password expires",
            "template|anita|Outlet|101|Outlet Hygiene Audit", "template|anita|Outlet|102|Cooler Audit",
            "template|anita|Distributor|201|Stock Audit", "template|ravi|Outlet|301|Ravi's Audit"};
    private GRCServer mServer;

    @After
    public void stopServer() {
        // The unreachable-server test assigns mServer only after its first asserts, so a failure
        // there leaves it null.
        if (mServer != null) {
            mServer.stop();
        }
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expected values for anita: the Open tasks dated today and in two days are due (today is not
     * before today), and yesterday's is overdue. PendingApproval 1, WaitingApproval 2 and Rejected
     * 3 are counted whatever their dates. The alert count is 1.
     */
    private static void assertCounts(HomeActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout).getVisibility());
        assertEquals("2", text(activity, R.id.DueTask_Number_TV));
        assertEquals("1", text(activity, R.id.OverdueTask_Number_TV));
        assertEquals("1", text(activity, R.id.PendingApproval_Number_TV));
        assertEquals("2", text(activity, R.id.WaitingApproval_Number_TV));
        assertEquals("3", text(activity, R.id.RejectedTask_Number_TV));
        assertEquals("1", text(activity, R.id.Alert_Number_TV));
    }

    @Test
    public void tilesShowTheCountsTheServerComputedForTheToken() throws Exception {
        mServer = AppRunner.startServer(0, DATA);
        AppRunner.signIn("tok-anita", "anita", "Auditor");
        assertCounts(AppRunner.start());
    }

    @Test
    public void templatesAreCachedAndAFetchAgainReplacesThem() throws Exception {
        mServer = AppRunner.startServer(0, DATA);
        AppRunner.signIn("tok-anita", "anita", "Auditor");
        AppRunner.start();
        // Starting twice fetches the templates twice; finding three rows afterwards, not six,
        // shows that the second fetch replaced the first.
        AppRunner.start();
        SQLiteDatabase lDb = new DBHelper_Audit(RuntimeEnvironment.getApplication()).open();
        Cursor c1 = lDb.rawQuery("SELECT AUDIT_ID, AUDIT_NAME, AUDIT_XML FROM AUDIT_TB ORDER BY AUDIT_ID", null);
        assertEquals(3, c1.getCount());
        c1.moveToPosition(1);
        assertEquals("102", c1.getString(0));
        assertEquals("Cooler Audit", c1.getString(1));
        // AUDIT_XML holds each template object exactly as the server serialized it inside its
        // category array.
        assertEquals("{\"ID\":102,\"Name\":\"Cooler Audit\",\"Category\":\"Outlet\"}", c1.getString(2));
        c1.close();
        lDb.close();
    }

    @Test
    public void unreachableServerOffersRetryThatFetchesAgain() throws Exception {
        // Binding port 0 and then closing the socket yields a port with nothing listening on it,
        // which is reused below for the late server.
        ServerSocket lSocket = new ServerSocket(0);
        int lPort = lSocket.getLocalPort();
        lSocket.close();
        Constant.sURL = "http://127.0.0.1:" + lPort;
        AppRunner.signIn("tok-anita", "anita", "Auditor");
        HomeActivity lActivity = AppRunner.start();
        assertEquals("Unable to connect to the server", text(lActivity, android.support.design.R.id.snackbar_text));
        assertEquals(View.GONE, lActivity.findViewById(R.id.MainLayout).getVisibility());
        mServer = AppRunner.startServer(lPort, DATA);
        // The retry action must fetch again; idle lets the response be processed before the tiles
        // are read.
        lActivity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppRunner.idle();
        assertCounts(lActivity);
    }

    @Test
    public void unknownTokenLeavesTheCountsAndToastsTheServersMessage() throws Exception {
        mServer = AppRunner.startServer(0, DATA);
        AppRunner.signIn("tok-nobody", "nobody", "Auditor");
        HomeActivity lActivity = AppRunner.start();
        // The token matches no user record, so the server answers with status 200 and a Message
        // body instead of counts.
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, lActivity.findViewById(R.id.MainLayout).getVisibility());
        // The tile text stays empty because no counts arrived.
        assertEquals("", text(lActivity, R.id.DueTask_Number_TV));
    }
}
