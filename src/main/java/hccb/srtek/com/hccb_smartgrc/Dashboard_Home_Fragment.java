/*
 * Builds the home dashboard: six task counters fetched from the server, a count of locally
 * attempted audits read from the database, and tiles that open follow-up screens in the activity's
 * container. onCreateView inflates the layout and reads the token, user ID and user type from the
 * application object. It then adjusts the host activity's toolbar, wires each tile's click
 * listener and starts three background tasks. The counter fields stay null until the count task's
 * result reaches parseData, so until then the count tiles only show a "No Data!" toast. The
 * template task writes each returned template into the local database, and the version task
 * compares the installed version name with the store page and may show a non-cancelable update
 * dialog.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hccb.srtek.com.hccb_smartgrc.Audit.New_Audit_Fragment;
import hccb.srtek.com.hccb_smartgrc.Audit.New_Audit_Offline_Fragment;
import hccb.srtek.com.hccb_smartgrc.Audit.QuickAudit.Start_Audit_Screen;
import hccb.srtek.com.hccb_smartgrc.Audit.SaveAudit_Listing;
import hccb.srtek.com.hccb_smartgrc.Audit.database.DataBase_Adapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class Dashboard_Home_Fragment extends Fragment{
    /**
     * Inflated layout for this fragment; the request tasks also pass it to Utility.showSnackBar
     * when a call reports "Unable to connect".
     */
    View mRootView;
    /**
     * Taken from getActivity() and later cast to HomeActivity and to Activity, so the code expects
     * to be hosted by a HomeActivity.
     */
    Context mContext;
    TextView mDueTask_TV,mOverdueTask_TV,mPendingApproval_TV,mWaitingApproval_TV,mRejectedTask_TV,mAlert_TV;
    TextView mDueTask_Number_TV,mOverdueTask_Number_TV,mPendingApproval_Number_TV,mWaitingApproval_Number_TV,mRejectedTask_Number_TV,mAlert_Number_TV;
    Typeface mMediumTF, mBoldTF,mRegularTF;
    LinearLayout mMainLayout,mDueTaskLayout,mOfflineLayout,mInProgAuditLayout,mOverDueTaskLayout,mPendingApprovalLayout,mWaitingApprovalLayout,mRejectedTaskLayout,mAlertLayout,mStartAuditLayout;
    TextView mInProgressAudit_Number_TV;
    /**
     * Raw counter strings from the dashboard count response. They stay null until parseData runs,
     * and the click listeners treat null, empty or "0" the same way, as no data.
     */
    String mDueTasks,mOverDueTasks,mPendingApproval,mWaitingApproval,mRejectedTasks,mAlert;
    /**
     * Set by a click listener just before a screen is opened, and passed to that screen as its
     * "Header" argument so it knows which list or title to show.
     */
    String mHeader;
    /**
     * mToken is appended to the request paths, mUserName filters the local attempted-audit count,
     * and mUserType picks which audit tiles are shown.
     */
    String mToken,mUserName,mUserType;
    /**
     * Shared adapter, created lazily by getCountAttemptedAudits or parseTemplateData and opened
     * and closed around each use.
     */
    DataBase_Adapter mDataBase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dashboard_home_fragment, container, false);
        mContext = getActivity();
        // Must run after mContext is set, because it loads fonts through it, and before any view
        // field below is used.
        instantiateViews();
        SmartGRCApplication lApp = ((SmartGRCApplication) mContext.getApplicationContext());
        if (lApp != null) {
            mToken = lApp.getToken();
            mUserName = lApp.getUserID();
            mUserType = lApp.getUserType();
            // An empty user type falls back to "Auditor", so the auditor branch below is taken and
            // one of the audit tiles is shown.
            if(TextUtils.isEmpty(mUserType)){
                mUserType = "Auditor";
            }
        }
        // Each toolbar widget of the host is null-checked before use: the back and location icons
        // are hidden, the title is set, and the profile icon is shown.
        HomeActivity lActivity  = (HomeActivity) mContext;
        if (lActivity != null) {
            if(lActivity.mBackIcon != null){
                lActivity.mBackIcon.setVisibility(View.GONE);
            }
            if(lActivity.mHeaderTV != null){
                lActivity.mHeaderTV.setVisibility(View.VISIBLE);
                lActivity.mHeaderTV.setText("ICM GRC");
            }
            if(lActivity.mProfileIcon != null){
                lActivity.mProfileIcon.setVisibility(View.VISIBLE);
            }
            if(lActivity.mNoRecordLayout != null){
                lActivity.mNoRecordLayout.setVisibility(View.GONE);
            }
            if(lActivity.mLocationIcon != null){
                lActivity.mLocationIcon.setVisibility(View.GONE);
            }
            // For auditors the tiles change only when mFinalAssesmentICON exists. Constant.sIsPer
            // then chooses between the start-audit tile and the offline tile. For other users both
            // are hidden; GONE removes the start tile from the layout while INVISIBLE keeps the
            // offline tile's space.
            if(!TextUtils.isEmpty(mUserType) && mUserType.equalsIgnoreCase("Auditor")) {
                if(lActivity.mFinalAssesmentICON != null){
                    lActivity.mFinalAssesmentICON.setVisibility(View.VISIBLE);
                    if (Constant.sIsPer) {
                        mStartAuditLayout.setVisibility(View.VISIBLE);
                        mOfflineLayout.setVisibility(View.GONE);
                    }
                    else {
                        mStartAuditLayout.setVisibility(View.GONE);
                        mOfflineLayout.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                mStartAuditLayout.setVisibility(View.GONE);
                mOfflineLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The in-progress count comes from the local database synchronously on the main thread,
        // before any server data arrives; it is an empty string if the query fails.
        mInProgressAudit_Number_TV.setText(getCountAttemptedAudits());
        mDueTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Due Tasks";
                // Example: if the count response gave DueTasks "0", or has not arrived yet, this
                // shows the toast; with "5" it opens the drill-down with header "Due Tasks".
                if (TextUtils.isEmpty(mDueTasks) || mDueTasks.equalsIgnoreCase("0")) {
                    Utility.showToast("No Data!", mContext);
                } else {
                    openDashboard_Drill_Down();
                }
            }
        });
        mInProgAuditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This tile reads its count from the text view rather than a field, since that
                    // number came from the database and not from the server response.
                    if (mInProgressAudit_Number_TV.getText() != null) {
                        String lInProgressCount = mInProgressAudit_Number_TV.getText().toString();
                        if (TextUtils.isEmpty(lInProgressCount) || lInProgressCount.equalsIgnoreCase("0")) {
                            Utility.showToast("No Data!", mContext);
                        } else {
                            openSaveAudit();
                        }
                    }
                }catch (Exception e){

                }
            }
        });
        mOverDueTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Overdue Tasks";
                if(TextUtils.isEmpty(mOverDueTasks) || mOverDueTasks.equalsIgnoreCase("0")){
                    Utility.showToast("No Data!",mContext);
                }else {
                    openDashboard_Drill_Down();
                }
            }
        });
        mPendingApprovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Pending Approval";
                if(TextUtils.isEmpty(mPendingApproval) || mPendingApproval.equalsIgnoreCase("0")){
                    Utility.showToast("No Data!",mContext);
                }else {
                    openDashboard_Drill_Down();
                }
            }
        });
        mWaitingApprovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Waiting Approval";
                if(TextUtils.isEmpty(mWaitingApproval) || mWaitingApproval.equalsIgnoreCase("0")){
                    Utility.showToast("No Data!",mContext);
                }else {
                    openDashboard_Drill_Down();
                }
            }
        });
        mRejectedTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Rejected Tasks";
                if(TextUtils.isEmpty(mRejectedTasks) || mRejectedTasks.equalsIgnoreCase("0")){
                    Utility.showToast("No Data!",mContext);
                }else {
                    openDashboard_Drill_Down();
                }
            }
        });
        mAlertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Alerts";
                // Alerts open their own fragment instead of the shared drill-down, but still get
                // the "Alerts" header.
                if(TextUtils.isEmpty(mAlert) || mAlert.equalsIgnoreCase("0")){
                    Utility.showToast("No Data!",mContext);
                }else {
                    openAlert_Fragment();
                }
            }
        });
        mStartAuditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader = "Start Audit";
                // The start-audit tile opens its screen without any count check.
                openStartAudit();
            }
        });
        mOfflineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    mHeader = "Start Audit";
                    openOfflineAudit();
                }catch (Exception e){

                }
            }
        });
        // Three independent tasks: the store version check, the template download into the
        // database, and the counter request. The last two show and dismiss the loader through
        // Utility.
        new GetVersionCode().execute();
        new AsyncForAllTemplates().execute("");
        new AsyncForDashboardCount().execute(createTokenObject());
        return mRootView;
    }
    /**
     * Binds every tile and text view of the inflated layout. It gives labels the medium font and
     * numbers the bold font; the in-progress number keeps the layout's font.
     */
    private void instantiateViews(){
        mMainLayout = mRootView.findViewById(R.id.MainLayout);
        mInProgAuditLayout = mRootView.findViewById(R.id.InProgressAuditLayout);
        mDueTaskLayout = mRootView.findViewById(R.id.DueTaskLayout);
        mOverDueTaskLayout = mRootView.findViewById(R.id.OverDueTaskLayout);
        mPendingApprovalLayout = mRootView.findViewById(R.id.PendingApprovalLayout);
        mWaitingApprovalLayout = mRootView.findViewById(R.id.WaitingApprovalLayout);
        mRejectedTaskLayout = mRootView.findViewById(R.id.RejectedTaskLayout);
        mAlertLayout = mRootView.findViewById(R.id.AlertLayout);
        mStartAuditLayout = mRootView.findViewById(R.id.startAuditLayout);
        mDueTask_TV = mRootView.findViewById(R.id.DueTask_TV);
        mOverdueTask_TV = mRootView.findViewById(R.id.OverdueTask_TV);
        mPendingApproval_TV = mRootView.findViewById(R.id.PendingApproval_TV);
        mWaitingApproval_TV = mRootView.findViewById(R.id.WaitingApproval_TV);
        mRejectedTask_TV = mRootView.findViewById(R.id.RejectedTask_TV);
        mAlert_TV = mRootView.findViewById(R.id.Alert_TV);
        mDueTask_Number_TV = mRootView.findViewById(R.id.DueTask_Number_TV);
        mOverdueTask_Number_TV = mRootView.findViewById(R.id.OverdueTask_Number_TV);
        mPendingApproval_Number_TV = mRootView.findViewById(R.id.PendingApproval_Number_TV);
        mWaitingApproval_Number_TV = mRootView.findViewById(R.id.WaitingApproval_Number_TV);
        mRejectedTask_Number_TV = mRootView.findViewById(R.id.RejectedTask_Number_TV);
        mAlert_Number_TV = mRootView.findViewById(R.id.Alert_Number_TV);
        mInProgressAudit_Number_TV = mRootView.findViewById(R.id.InProgressAudit_Number_TV);
        mOfflineLayout = mRootView.findViewById(R.id.offlineAuditLayout);
        mMediumTF = Utility.getMediumFont(mContext);
        mBoldTF = Utility.getBoldFont(mContext);
        mRegularTF = Utility.getRegularFont(mContext);
        mDueTask_TV.setTypeface(mMediumTF);
        mOverdueTask_TV.setTypeface(mMediumTF);
        mPendingApproval_TV.setTypeface(mMediumTF);
        mWaitingApproval_TV.setTypeface(mMediumTF);
        mRejectedTask_TV.setTypeface(mMediumTF);
        mAlert_TV.setTypeface(mMediumTF);
        mDueTask_Number_TV.setTypeface(mBoldTF);
        mOverdueTask_Number_TV.setTypeface(mBoldTF);
        mPendingApproval_Number_TV.setTypeface(mBoldTF);
        mWaitingApproval_Number_TV.setTypeface(mBoldTF);
        mRejectedTask_Number_TV.setTypeface(mBoldTF);
        mAlert_Number_TV.setTypeface(mBoldTF);
    }
    /**
     * Wraps the token in a one-element array to match the varargs of execute;
     * AsyncForDashboardCount itself reads mToken directly when building its URL.
     */
    private String[] createTokenObject(){
        String[] lStrings = null;
        try{
            lStrings =  new String[]{mToken};
        }catch (Exception e){

        }
        return lStrings;
    }
    /**
     * Expects an array of arrays whose inner elements are template objects. Elements that are not
     * arrays, and entries that are not objects, are skipped by the opt* lookups rather than
     * failing the whole parse.
     */
    private void parseTemplateData(JSONArray array){
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONArray dataArray = array.optJSONArray(i);
                    if (dataArray != null) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject lAuditJSONObj = dataArray.optJSONObject(j);
                            if (lAuditJSONObj != null) {
                                // optString returns an empty string for a missing key, so a
                                // template without "ID" reaches Long.valueOf with "" and is
                                // skipped by the inner catch.
                                String lAuditId = lAuditJSONObj.optString("ID");
                                String lAuditName = lAuditJSONObj.optString("Name");
                                // The whole template object is stored as its JSON text alongside
                                // its ID and name; for example, an object with "ID" "12" replaces
                                // any earlier row for 12.
                                String lAuditXML = lAuditJSONObj.toString();
                                if(mDataBase == null){
                                    mDataBase = new DataBase_Adapter(mContext);
                                }
                                if(mDataBase != null){
                                    try {
                                        mDataBase.open();
                                        // Delete then insert makes the write a replace, so
                                        // fetching the same template again does not leave
                                        // duplicate rows. A missing or non-numeric "ID" makes
                                        // Long.valueOf throw. The inner catch then skips only that
                                        // object, and the database is closed all the same.
                                        mDataBase.deleteAuditTB(Long.valueOf(lAuditId));
                                        mDataBase.insertAuditTB(lAuditId,lAuditXML,lAuditName);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }finally {
                                        mDataBase.close();
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * getString throws if any of the six keys is missing, which skips setData. Fields read before
     * the missing key keep their new values, e.g. with only Alert and DueTasks present, those two
     * update in memory but nothing is shown.
     */
    private void parseData(String data){
        try{
            JSONObject lJSONData = new JSONObject(data);
            if(lJSONData != null){
                mAlert = lJSONData.getString("Alert");
                mDueTasks = lJSONData.getString("DueTasks");
                mOverDueTasks = lJSONData.getString("OverDueTasks");
                mPendingApproval = lJSONData.getString("PendingApproval");
                mRejectedTasks = lJSONData.getString("RejectedTasks");
                mWaitingApproval = lJSONData.getString("WaitingApproval");
            }
            setData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reveals the main layout, then overwrites only the counters with non-empty values, so an
     * empty value leaves that text view as the layout defined it.
     */
    private void setData(){
        mMainLayout.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(mAlert))
            mAlert_Number_TV.setText(mAlert);
        if(!TextUtils.isEmpty(mDueTasks))
            mDueTask_Number_TV.setText(mDueTasks);
        if(!TextUtils.isEmpty(mOverDueTasks))
            mOverdueTask_Number_TV.setText(mOverDueTasks);
        if(!TextUtils.isEmpty(mPendingApproval))
            mPendingApproval_Number_TV.setText(mPendingApproval);
        if(!TextUtils.isEmpty(mRejectedTasks))
            mRejectedTask_Number_TV.setText(mRejectedTasks);
        if(!TextUtils.isEmpty(mWaitingApproval))
            mWaitingApproval_Number_TV.setText(mWaitingApproval);
    }
    /**
     * Replaces the container's content and adds the step to the back stack, so Back returns to
     * this dashboard. setCustomAnimations comes before replace because it applies only to
     * operations added after it.
     */
    private void openDashboard_Drill_Down() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Dashboard_Drilldown_Fragment frag = new Dashboard_Drilldown_Fragment();
        Bundle args = new Bundle();
        args.putString("Header",mHeader);
        frag.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "Dashboard_Drilldown_Fragment").commit();
    }
    /**
     * Same transaction pattern as the drill-down, but the new audit screen gets no arguments.
     */
    private void openNewAudit() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        New_Audit_Fragment frag = new New_Audit_Fragment();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "New_Audit_Fragment").commit();
    }
    /**
     * Opens the saved-audit listing with no header argument; the listing gets no count or filter
     * from this fragment.
     */
    private void openSaveAudit() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        SaveAudit_Listing frag = new SaveAudit_Listing();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "SaveAudit_Listing").commit();
    }
    private void openAlert_Fragment(){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Alert_Fragment frag = new Alert_Fragment();
        Bundle args = new Bundle();
        args.putString("Header",mHeader);
        frag.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "Alert_Fragment").commit();
    }
    /**
     * Same pattern as the drill-down, passing the current header to the location screen.
     */
    private void openUpdateLocation(){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        UpdateLocation_Fragment frag = new UpdateLocation_Fragment();
        Bundle args = new Bundle();
        args.putString("Header",mHeader);
        frag.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "UpdateLocation_Fragment").commit();
    }
    private void openStartAudit() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Start_Audit_Screen frag = new Start_Audit_Screen();
        Bundle args = new Bundle();
        args.putString("Header", mHeader);
        frag.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "Start_Audit_Screen").commit();
    }
    /**
     * Opens the offline audit screen; its caller sets the header to "Start Audit", the same as the
     * online start tile.
     */
    private void openOfflineAudit(){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        New_Audit_Offline_Fragment frag = new New_Audit_Offline_Fragment();
        Bundle args = new Bundle();
        args.putString("Header", mHeader);
        frag.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "New_Audit_Offline_Fragment").commit();
    }
    /**
     * Reads the installed version name, fetches the public Play Store page with Jsoup and takes
     * the text of one element chosen by a CSS selector. Any failure, including no element matching
     * so first() yields null, lands in the catch and returns the current newVersion, which is then
     * null.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        String newVersion = null;
        String currentVersion = "";

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // currentVersion is set before the network call, so the log line below shows the
                // installed version even when the fetch fails.
                currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
                // The result goes to onPostExecute on the main thread, where any dialog is built
                // and shown.
                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);


            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // The version names are compared part by part as numbers, e.g. installed "1.9"
                // against store "1.10" shows the prompt. Equal or lower store versions do nothing.
                if (isOlderVersion(currentVersion, onlineVersion)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Update");
                    builder.setMessage("New version of the app is available on PlayStore, kindly update.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    // The dialog is shown only while the activity is not finishing, since the
                    // fetch may complete after the user has left the screen.
                    if(!((Activity)mContext).isFinishing())
                        builder.show();
                }
            }
            // Logged in every case; onlineVersion may be null here when the fetch failed.
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }

        /**
         * True when a dotted version name is lower than another; a missing part counts as 0. A
         * name that is not all numbers, such as "Varies with device", gives false.
         */
        private boolean isOlderVersion(String current, String online) {
            try {
                // split takes a regular expression, so the dot is escaped. Example: "2.3.1"
                // against "2.4" has part 0 equal, then 3 < 4 at part 1, giving true. "1.2" against
                // "1.2.0" pads the missing part with 0, so every part matches and the result is
                // false.
                String[] lCurrent = current.split("\\.");
                String[] lOnline = online.split("\\.");
                for (int i = 0; i < Math.max(lCurrent.length, lOnline.length); i++) {
                    int lCurrentPart = i < lCurrent.length ? Integer.parseInt(lCurrent[i].trim()) : 0;
                    int lOnlinePart = i < lOnline.length ? Integer.parseInt(lOnline[i].trim()) : 0;
                    if (lCurrentPart != lOnlinePart) {
                        return lCurrentPart < lOnlinePart;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return false;
        }
    }
    /**
     * Downloads all audit templates for the token. The loader is shown before the request and
     * dismissed after it, and the JSON payload goes to parseTemplateData.
     */
    private class AsyncForAllTemplates extends AsyncTask<String, Integer, String> {
        public AsyncForAllTemplates() {
        }
        @Override
        protected void onPreExecute() {
            Utility.setLoader(mContext,"Please wait..");
        }

        protected String doInBackground(String... url) {
            String lResultResponse = null;
            try {
                // The token is part of the URL path. Any exception leaves the result null, which
                // onPostExecute ignores apart from dismissing the loader.
                lResultResponse = Utility.getDataWithoutToken(Constant.sURL + "/api/GRCAudit/" + Constant.mGetAllTemplate + "/" +mToken);
            }catch (Exception e){}
            return lResultResponse;
        }
        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);
            // "Unable to connect" is the value this code checks for as a connection failure; it
            // gets a snackbar, while a null or empty result does nothing.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }else if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")){
                // Utility extracts the data array from the response envelope; parseTemplateData
                // returns at once if that array is null.
                JSONArray lJSONArray = Utility.parseWebResponseAndGetDataArr(result,mContext);
                parseTemplateData(lJSONArray);
            }
        }
    }
    /**
     * Requests the six dashboard counters for the token and passes the raw response text to
     * parseData. It uses the same loader and failure handling as the template task.
     */
    private class AsyncForDashboardCount extends AsyncTask<String, Integer, String> {
        public AsyncForDashboardCount() {
        }
        @Override
        protected void onPreExecute() {
            Utility.setLoader(mContext,"Please wait..");
        }

        protected String doInBackground(String... url) {
            String lResultResponse = null;
            try {
                lResultResponse = Utility.getDataWithoutToken(Constant.sURL + "/api/GRC/" + Constant.mDashboardCount + "/" + mToken);
            }catch (Exception e){}
            return lResultResponse;
        }
        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }else if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")){
                parseData(result);
            }
        }
    }
    /**
     * Counts attempted audits stored for mUserName. The loop keeps the value of the last row, so a
     * single-row count query gives that row's number. Any exception returns "", which the
     * in-progress tile treats as no data.
     */
    private String getCountAttemptedAudits(){
        String lCounts = "";
        try{
            if(mDataBase == null){
                mDataBase = new DataBase_Adapter(mContext);
            }
            mDataBase.open();
            Cursor c1 = mDataBase.fetchCountOfAllAttemptedAudits(mUserName);
            // The query must return a column named "count_col"; getColumnIndexOrThrow throws
            // IllegalArgumentException otherwise, which lands in the catch and yields "".
            int lCountIndex = c1.getColumnIndexOrThrow("count_col");
            if (c1 != null) {
                if (c1.moveToFirst()) {
                    do {
                        lCounts = c1.getString(lCountIndex);
                    } while (c1.moveToNext());
                }
            }
            c1.close();
            mDataBase.close();
        }catch (Exception e){
            lCounts = "";
        }
        return lCounts;
    }
}
