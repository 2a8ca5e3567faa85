package hccb.srtek.com.hccb_smartgrc.Audit;

import android.support.v4.app.Fragment;

/**
 * Starts a new audit. Its content belongs to the larger program; the dashboard names it only.
 */
public class New_Audit_Fragment extends Fragment {
}
