/*
 * Static helpers shared by the screens: toasts, system typefaces, one shared progress dialog, a
 * plain HTTP GET, unwrapping of the API's JSON envelope, a retry snackbar and a lookup of the
 * visible fragment. The HTTP and JSON helpers report failure by value, not by exception: a fixed
 * string and null respectively.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {
    /**
     * One loader is shared by all fetches: a second setLoader while it shows only changes its
     * message, so a single dismissLoader closes it.
     */
    static ProgressDialog sLoader;

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Typeface getMediumFont(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getBoldFont(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface getRegularFont(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * A dialog is built only when none exists or the last one was dismissed. An open one is
     * reused, and setMessage then updates its text in place. Because it is not cancelable, only
     * dismissLoader closes it.
     */
    public static void setLoader(Context context, String message) {
        if (sLoader == null || !sLoader.isShowing()) {
            sLoader = new ProgressDialog(context);
            sLoader.setCancelable(false);
            sLoader.show();
        }
        sLoader.setMessage(message);
    }

    public static void dismissLoader(Context context) {
        // sLoader stays set after dismiss; the next setLoader sees it is not showing and builds a
        // new one.
        if (sLoader != null && sLoader.isShowing()) {
            sLoader.dismiss();
        }
    }

    /**
     * HTTP GET of the url. Returns the response body, or "Unable to connect" when the server
     * cannot be reached.
     */
    public static String getDataWithoutToken(String url) {
        try {
            HttpURLConnection lConnection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 30 seconds; exceeding either throws an IOException, which also ends
            // in the failure string.
            lConnection.setConnectTimeout(30000);
            lConnection.setReadTimeout(30000);
            // HttpURLConnection throws here for an error status such as 404, so a server that
            // answers with an error also returns "Unable to connect".
            InputStream lInput = lConnection.getInputStream();
            ByteArrayOutputStream lBody = new ByteArrayOutputStream();
            byte[] lBuffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at end of stream. The body is decoded as
            // UTF-8 only once it is complete, so a multi-byte character split across chunks stays
            // intact.
            for (int lRead; (lRead = lInput.read(lBuffer)) != -1; ) {
                lBody.write(lBuffer, 0, lRead);
            }
            lInput.close();
            lConnection.disconnect();
            return lBody.toString("UTF-8");
        } catch (IOException e) {
            return "Unable to connect";
        }
    }

    /**
     * Returns the response's "Data" array. Without one, the response's "Message" is shown as a
     * toast and null is returned.
     */
    public static JSONArray parseWebResponseAndGetDataArr(String response, Context context) {
        // Text that is not a JSON object, including "Unable to connect", lands in the catch and
        // returns null with no toast. Example: {"Message":"x"} shows "x" and returns null, and
        // without "Message" the toast is empty.
        try {
            JSONObject lResponse = new JSONObject(response);
            JSONArray lData = lResponse.optJSONArray("Data");
            if (lData == null) {
                showToast(lResponse.optString("Message"), context);
            }
            return lData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tells that the server can't be reached. "Retry" detaches and attaches the fragment, which
     * rebuilds its view and so runs its fetches again.
     */
    public static void showSnackBar(View view, final Context context, final Fragment fragment) {
        Snackbar.make(view, "Unable to connect to the server", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .detach(fragment).attach(fragment).commit();
                    }
                }).show();
    }

    public static Fragment getVisibleFragment(Context context) {
        // Returns the first visible fragment in the manager's list order. The null check skips
        // empty slots that getFragments may hold.
        for (Fragment lFragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (lFragment != null && lFragment.isVisible()) {
                return lFragment;
            }
        }
        return null;
    }
}
