/*
 * Builds one list row per section, showing its name, its answered-over-total question count, and a
 * points line with a percentage. The row colour comes from the section's own counts. Scored and
 * total points are looked up by section id through static methods on Sections_Listing_Screen, and
 * the section's own points serve as the fallback total.
 */
package hccb.srtek.com.hccb_smartgrc.Audit.QuickAudit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hccb.srtek.com.hccb_smartgrc.Audit.Model.Section;
import hccb.srtek.com.hccb_smartgrc.Audit.database.DataBase_Adapter;
import hccb.srtek.com.hccb_smartgrc.HomeActivity;
import hccb.srtek.com.hccb_smartgrc.R;

import java.util.ArrayList;

public class Section_Listing_Adapter extends ArrayAdapter<Section> {

    /**
     * This is the same list handed to the superclass, and getView reads it by position.
     */
    private ArrayList<Section> mSectorModelList;
    private Context mContext;
    DataBase_Adapter mDatabase;

    public Section_Listing_Adapter(Context c, ArrayList<Section> lModelList) {
        // A resource id of -1 is passed because getView inflates its own row layout instead of
        // leaving that to ArrayAdapter.
        super(c, -1, lModelList);
        mContext = c;
        mSectorModelList = lModelList;
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.sections_listing_row, null);
        LinearLayout lRowLayout = v.findViewById(R.id.rowLayout);
        TextView lSectorNameTV = v.findViewById(R.id.sectionTV);
        TextView lSectorPointTV = v.findViewById(R.id.sectionMarksTV);
        TextView lPointsScoredTV = v.findViewById(R.id.pointsScoredTV);

        String lSecName = mSectorModelList.get(position).getmSectionText();
        String lPoints = mSectorModelList.get(position).getmPoints();
        int lQusCount = mSectorModelList.get(position).getmQusCount();
        int lAnsCount = mSectorModelList.get(position).getmAnsCount();
        String lSecID = mSectorModelList.get(position).getmSectionId();

        // The row is peach when either count is zero, e.g. 5 questions with 0 answers. It is
        // yellow when some questions are unanswered, e.g. 5 and 3, and green once answers reach
        // the question count, e.g. 5 and 5.
        if (lQusCount == 0 || lAnsCount == 0) {
            lRowLayout.setBackgroundResource(R.drawable.peach_curve_background);
        } else if (lQusCount > lAnsCount) {
            lRowLayout.setBackgroundResource(R.drawable.yellow_curve_background);
        } else if (lAnsCount >= lQusCount) {
            lRowLayout.setBackgroundResource(R.drawable.green_curve_background);
        }

        lSectorPointTV.setText(lAnsCount + " / " + lQusCount);
        if (!TextUtils.isEmpty(lSecName)) {
            lSectorNameTV.setText(lSecName);
        }


        // The points line is set only when the section has points; otherwise the view keeps
        // whatever text the layout gives it.
        if (!TextUtils.isEmpty(lPoints)) {
            String lPointsGot = Sections_Listing_Screen.getSectionWisePrice(lSecID);
            if(TextUtils.isEmpty(lPointsGot)){
                lPointsGot = "0.0";
            }

            String lTotalPoints = Sections_Listing_Screen.getSectionWiseQusPrice(lSecID);
            if(TextUtils.isEmpty(lTotalPoints)){
                lTotalPoints = lPoints;
            }
            // The guard makes a zero total yield 0.00% instead of infinity or NaN. Example: 7.5
            // scored out of 10 gives 75.0, shown as 7.5 out of 10.0 with 75.00%.
            Double lPer =0.0;
            if(Double.parseDouble(lTotalPoints)!= 0){
                lPer = ((Double.parseDouble(lPointsGot)*100)/Double.parseDouble(lTotalPoints));
            }

            lPointsScoredTV.setText(Double.parseDouble(lPointsGot)+" out of "+Double.parseDouble(lTotalPoints)+" with "+ String.format("%.2f",lPer)+"%");
        }
        return v;
    }
    private void refreshListItems() {
        // The cast needs the adapter to have been built with a HomeActivity, and detaching then
        // reattaching the tagged fragment makes it rebuild its view.
        HomeActivity lParentAct = (HomeActivity) mContext;

        Fragment frg = lParentAct .getSupportFragmentManager().findFragmentByTag("Sector_Listing_Fragment");
        FragmentTransaction ft = lParentAct.getSupportFragmentManager().beginTransaction();
        ft.detach(frg);
        ft.attach(frg);
        ft.commit();
    }
}
