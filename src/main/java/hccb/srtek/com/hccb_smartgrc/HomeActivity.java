/*
 * Hosts every screen in containerView under a shared header. onCreate looks up the header widgets
 * into public fields, which fragments then change directly, and on a first start it adds the
 * dashboard.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The launcher. It draws its own header, whose widgets the screens show, hide and title, and hosts
 * the screens in containerView, starting with the dashboard.
 */
public class HomeActivity extends FragmentActivity {
    /**
     * Public so screens can show, hide or retitle them. They stay null until onCreate has run
     * setContentView and the lookups below, which must come in that order.
     */
    public ImageView mBackIcon, mProfileIcon, mLocationIcon, mFinalAssesmentICON;
    public TextView mHeaderTV;
    public LinearLayout mNoRecordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mBackIcon = findViewById(R.id.backIcon);
        mHeaderTV = findViewById(R.id.headerTV);
        mProfileIcon = findViewById(R.id.profileIcon);
        mNoRecordLayout = findViewById(R.id.noRecordLayout);
        mLocationIcon = findViewById(R.id.locationIcon);
        mFinalAssesmentICON = findViewById(R.id.finalAssesmentIcon);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerView, new Dashboard_Home_Fragment(), "Dashboard_Home_Fragment").commit();
        }
    }
}
