/*
 * Static values shared across the program: the API base address, which the test runner reassigns,
 * two fixed API strings, and the PER flag that the dashboard's audit entry depends on.
 */
package hccb.srtek.com.hccb_smartgrc;

public class Constant {
    /**
     * Base address of the GRC web API. It is a setting: the system property "grc.url" overrides
     * it, and by default it points at the server stand-in on this machine.
     */
    public static String sURL = System.getProperty("grc.url", "http://127.0.0.1:8080");
    public static final String mGetAllTemplate = "GetAllTemplates";
    public static final String mDashboardCount = "GetDashboardCount";
    /**
     * Whether the signed-in auditor is PER. It stays false until the sign-in sets it.
     */
    public static boolean sIsPer = false;
}
