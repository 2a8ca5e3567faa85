/*
 * Robolectric tests of the dashboard flow built on AppRunner. Each test writes a session,
 * optionally database rows or server records, launches HomeActivity and checks what the dashboard
 * and the screens it opens show. Every start builds a new activity, so a change to the session,
 * Constant.sIsPer or the database between starts is seen by the next one.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import hccb.srtek.com.hccb_smartgrc.Audit.New_Audit_Offline_Fragment;
import hccb.srtek.com.hccb_smartgrc.Audit.QuickAudit.Sections_Listing_Screen;
import hccb.srtek.com.hccb_smartgrc.Audit.QuickAudit.Start_Audit_Screen;
import hccb.srtek.com.hccb_smartgrc.Audit.database.DBHelper_Audit;
import grcstub.GRCServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertAuditEntry(HomeActivity activity, int startAudit, int offlineAudit) {
        assertEquals(startAudit, activity.findViewById(R.id.startAuditLayout).getVisibility());
        assertEquals(offlineAudit, activity.findViewById(R.id.offlineAuditLayout).getVisibility());
    }

    @Test
    public void startShowsTheDashboardWithTheAuditEntryOfTheUsersRole() {
        // An auditor flagged PER gets the start-audit entry. With the flag off and an empty user
        // type the offline entry shows instead, and a manager sees neither, the offline entry
        // being invisible rather than gone.
        AppRunner.signIn("", "anita", "Auditor");
        Constant.sIsPer = true;
        HomeActivity lActivity = AppRunner.start();
        assertEquals("ICM GRC", lActivity.mHeaderTV.getText().toString());
        assertEquals(View.VISIBLE, lActivity.mProfileIcon.getVisibility());
        assertEquals(View.GONE, lActivity.mBackIcon.getVisibility());
        assertEquals(View.GONE, lActivity.mLocationIcon.getVisibility());
        assertAuditEntry(lActivity, View.VISIBLE, View.GONE);
        // The flag is static, so it is cleared before the next starts, which expect the entry for
        // a user who is not PER.
        Constant.sIsPer = false;
        AppRunner.signIn("", "anita", "");
        assertAuditEntry(AppRunner.start(), View.GONE, View.VISIBLE);
        AppRunner.signIn("", "anita", "Manager");
        assertAuditEntry(AppRunner.start(), View.GONE, View.INVISIBLE);
    }

    @Test
    public void inProgressTileCountsTheSignedInUsersAttemptedAudits() {
        AppRunner.signIn("", "anita", "Auditor");
        HomeActivity lActivity = AppRunner.start();
        // With no rows the count reads "0", and tapping a tile whose count is zero gives the "No
        // Data!" toast instead of opening a screen.
        assertEquals("0", text(lActivity.getWindow().getDecorView(), R.id.InProgressAudit_Number_TV));
        lActivity.findViewById(R.id.InProgressAuditLayout).performClick();
        assertEquals("No Data!", ShadowToast.getTextOfLatestToast());
        // Opening DBHelper_Audit directly writes the same database file the app reads.
        SQLiteDatabase lDb = new DBHelper_Audit(RuntimeEnvironment.getApplication()).open();
        // Two rows for this user and one for another: the count filters by EMPLOYEE_ID, so it
        // reads "2" on the next start, which reloads it.
        AppRunner.insertRow(lDb, "AUDIT_ATTEMPTED_TB", "EMPLOYEE_ID", "anita");
        AppRunner.insertRow(lDb, "AUDIT_ATTEMPTED_TB", "EMPLOYEE_ID", "anita");
        AppRunner.insertRow(lDb, "AUDIT_ATTEMPTED_TB", "EMPLOYEE_ID", "ravi");
        lDb.close();
        assertEquals("2", text(AppRunner.start().getWindow().getDecorView(), R.id.InProgressAudit_Number_TV));
    }

    /**
     * Taps a tile, runs the posted transaction, checks the screen in containerView and its title,
     * then goes back and expects the dashboard to restore its own title.
     */
    private static void assertOpens(HomeActivity activity, int tileId, Class<?> screen, String header) {
        activity.findViewById(tileId).performClick();
        AppRunner.idle();
        assertEquals(screen, activity.getSupportFragmentManager().findFragmentById(R.id.containerView).getClass());
        assertEquals(header, activity.mHeaderTV.getText().toString());
        activity.onBackPressed();
        AppRunner.idle();
        assertEquals("ICM GRC", activity.mHeaderTV.getText().toString());
    }

    @Test
    public void tilesOpenTheirScreensAndAZeroCountShowsNoData() throws Exception {
        // Port 0 lets the server pick a free port. The records supply the user's token and ID, one
        // task and one alert.
        GRCServer lServer = AppRunner.startServer(0, "user|tok-anita|anita", "task|anita|Open|2099-01-31", "alert|anita|Report overdue");
        AppRunner.signIn("tok-anita", "anita", "Auditor");
        Constant.sIsPer = true;
        HomeActivity lActivity = AppRunner.start();
        // These records give no rejected tasks, so that tile only toasts.
        lActivity.findViewById(R.id.RejectedTaskLayout).performClick();
        assertEquals("No Data!", ShadowToast.getTextOfLatestToast());
        assertOpens(lActivity, R.id.DueTaskLayout, Dashboard_Drilldown_Fragment.class, "Due Tasks");
        assertOpens(lActivity, R.id.AlertLayout, Alert_Fragment.class, "Alerts");
        assertOpens(lActivity, R.id.startAuditLayout, Start_Audit_Screen.class, "Start Audit");
        Constant.sIsPer = false;
        // The offline entry shows only for a user who is not PER, so a new start follows clearing
        // the flag.
        assertOpens(AppRunner.start(), R.id.offlineAuditLayout, New_Audit_Offline_Fragment.class, "Start Audit");
        lServer.stop();
    }

    @Test
    public void inProgressTileLeadsThroughASavedAuditToItsScoredSections() {
        AppRunner.signIn("", "anita", "Auditor");
        SQLiteDatabase lDb = new DBHelper_Audit(RuntimeEnvironment.getApplication()).open();
        // insertRow returns the new row's _id, which serves as AUDIT_KEY for the sections and
        // questions, just as SaveAudit_Listing passes _id on.
        String lKey = String.valueOf(AppRunner.insertRow(lDb, "AUDIT_ATTEMPTED_TB", "EMPLOYEE_ID", "anita",
                "AUDIT_NAME", "Outlet Hygiene Audit", "StoreName", "Store 12", "AUDIT_DATE", "2026-12-01"));
        // Each section has four questions with 0, 2 or 4 answered; the test expects peach, yellow
        // and green row backgrounds for these.
        String[][] lSections = {{"1", "Storage", "0"}, {"2", "Cooler", "2"}, {"3", "Hygiene", "4"}};
        for (String[] lSection : lSections) {
            AppRunner.insertRow(lDb, "AUDIT_SECTION_TB", "AUDIT_KEY", lKey, "SECTION_ID", lSection[0], "SECTION_NAME", lSection[1],
                    "SECTION_POINTS", "20", "SECTION_QCOUNT", "4", "SECTION_ACOUNT", lSection[2]);
        }
        // Section 3's question points sum to 20 and its answer points to 7 + 0 = 7, so 7 of 20 is
        // 35%, shown as "7.0 out of 20.0 with 35.00%".
        AppRunner.insertRow(lDb, "AUDIT_QUESTION_TB", "AUDIT_KEY", lKey, "SECTION_ID", "3", "QUESTION_POINT", "10", "ANSWER_POINT", "7");
        AppRunner.insertRow(lDb, "AUDIT_QUESTION_TB", "AUDIT_KEY", lKey, "SECTION_ID", "3", "QUESTION_POINT", "10", "ANSWER_POINT", "0");
        // Another audit's answer in a section of the same ID scores nothing here.
        AppRunner.insertRow(lDb, "AUDIT_QUESTION_TB", "AUDIT_KEY", "99", "SECTION_ID", "3", "QUESTION_POINT", "10", "ANSWER_POINT", "10");
        lDb.close();
        HomeActivity lActivity = AppRunner.start();
        lActivity.findViewById(R.id.InProgressAuditLayout).performClick();
        AppRunner.idle();
        ListView lAudits = lActivity.findViewById(R.id.listView);
        // simple_list_item_1 rows keep their text in android.R.id.text1.
        assertEquals("Outlet Hygiene Audit\nStore 12  2026-12-01", text(lAudits.getAdapter().getView(0, null, lAudits), android.R.id.text1));
        // The click reaches SaveAudit_Listing's listener, which replaces the screen; idle then
        // runs the commit.
        shadowOf(lAudits).performItemClick(0);
        AppRunner.idle();
        assertTrue(lActivity.getSupportFragmentManager().findFragmentByTag("Sector_Listing_Fragment") instanceof Sections_Listing_Screen);
        // Looked up again because the sections screen's layout uses the same listView ID and has
        // replaced the audit list.
        ListView lSectionList = lActivity.findViewById(R.id.listView);
        int[] lColours = {R.drawable.peach_curve_background, R.drawable.yellow_curve_background, R.drawable.green_curve_background};
        for (int i = 0; i < lColours.length; i++) {
            // getView with no recycled view builds a fresh row for position i; its marks read
            // answered count, " / ", question count.
            View lRow = lSectionList.getAdapter().getView(i, null, lSectionList);
            assertEquals(lSections[i][1], text(lRow, R.id.sectionTV));
            assertEquals(lSections[i][2] + " / 4", text(lRow, R.id.sectionMarksTV));
            // Drawables are separate instances, so rows are compared by their GradientDrawable
            // fill colour.
            assertEquals(((GradientDrawable) lActivity.getDrawable(lColours[i])).getColor().getDefaultColor(),
                    ((GradientDrawable) lRow.getBackground()).getColor().getDefaultColor());
        }
        View lScored = lSectionList.getAdapter().getView(2, null, lSectionList);
        assertEquals("7.0 out of 20.0 with 35.00%", text(lScored, R.id.pointsScoredTV));
    }

    /** The store's version name is compared with the installed one part by part. */
    @Test
    public void updatePromptShowsOnlyForAHigherStoreVersion() throws Exception {
        AppRunner.signIn("", "anita", "Auditor");
        Object lDashboard = AppRunner.start().getSupportFragmentManager().findFragmentById(R.id.containerView);
        // GetVersionCode is an inner class, so its constructor takes the enclosing
        // Dashboard_Home_Fragment; reflection reaches its private members.
        Constructor<?> lTask = Class.forName(Dashboard_Home_Fragment.class.getName() + "$GetVersionCode")
                .getDeclaredConstructor(Dashboard_Home_Fragment.class);
        lTask.setAccessible(true);
        Field lCurrentVersion = lTask.getDeclaringClass().getDeclaredField("currentVersion");
        Method lOnPostExecute = lTask.getDeclaringClass().getDeclaredMethod("onPostExecute", String.class);
        lOnPostExecute.setAccessible(true);
        // Each case is the installed version, the store version and whether the prompt shows. 1.10
        // is above 1.9 numerically though not as text, and the extra part makes 1.0.1 higher than
        // 1.0.
        String[][] lCases = {{"1.9", "1.10", "true"}, {"1.0", "1.0.1", "true"}, {"1.10", "1.9", "false"}};
        for (String[] lCase : lCases) {
            // Cleared so a dialog from an earlier case is not taken for this case's.
            ShadowAlertDialog.reset();
            Object lCheck = lTask.newInstance(lDashboard);
            lCurrentVersion.set(lCheck, lCase[0]);
            // Calls onPostExecute directly with the store version, skipping the background fetch.
            lOnPostExecute.invoke(lCheck, lCase[1]);
            AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(lCase[0] + " / " + lCase[1], Boolean.parseBoolean(lCase[2]), lDialog != null && lDialog.isShowing());
        }
    }
}
