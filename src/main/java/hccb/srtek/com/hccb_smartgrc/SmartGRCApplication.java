/*
 * Reads session values from the private "SmartGRC" preferences on every call, so the latest
 * sign-in is always seen.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Gives the signed-in user's session. The sign-in, which is not part of this program, leaves the
 * token, user ID and user type in the "SmartGRC" SharedPreferences.
 */
public class SmartGRCApplication extends Application {

    /**
     * A key that was never written yields "" rather than null, so callers get an empty string when
     * no one is signed in.
     */
    private String getSessionValue(String key) {
        SharedPreferences lPrefs = getSharedPreferences("SmartGRC", MODE_PRIVATE);
        return lPrefs.getString(key, "");
    }

    public String getToken() {
        return getSessionValue("Token");
    }

    public String getUserID() {
        return getSessionValue("UserID");
    }

    public String getUserType() {
        return getSessionValue("UserType");
    }
}
