/*
 * Builds one audit's section list from AUDIT_SECTION_TB and serves, through static methods, the
 * point sums that the list's rows ask for. onCreateView stores the audit key and the database
 * adapter in static fields that the sums then reuse. A sum asked before any onCreateView therefore
 * finds no adapter, and a later screen's onCreateView changes which audit every sum refers to.
 */
package hccb.srtek.com.hccb_smartgrc.Audit.QuickAudit;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hccb.srtek.com.hccb_smartgrc.Audit.Model.Section;
import hccb.srtek.com.hccb_smartgrc.Audit.database.DataBase_Adapter;
import hccb.srtek.com.hccb_smartgrc.R;

import java.util.ArrayList;

/**
 * Lists one audit's sections, the audit given by the "AuditKey" argument. The static point sums
 * that the rows ask for are of the audit shown last.
 */
public class Sections_Listing_Screen extends Fragment {
    static DataBase_Adapter sDataBase;
    static long sAuditKey;
    View mRootView;
    ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.listing_fragment, container, false);
        mListView = mRootView.findViewById(R.id.listView);
        sAuditKey = getArguments().getLong("AuditKey");
        sDataBase = new DataBase_Adapter(getActivity().getApplicationContext());
        ArrayList<Section> lSections = new ArrayList<>();
        // The column order of fetchAuditSections fixes the indexes read below: 0 is the ID, 1 the
        // name, 2 the points, 3 the question count and 4 the answer count.
        Cursor c1 = sDataBase.open().fetchAuditSections(sAuditKey);
        while (c1.moveToNext()) {
            Section lSection = new Section();
            lSection.setmSectionId(c1.getString(0));
            lSection.setmSectionText(c1.getString(1));
            lSection.setmPoints(c1.getString(2));
            lSection.setmQusCount(c1.getInt(3));
            lSection.setmAnsCount(c1.getInt(4));
            lSections.add(lSection);
        }
        // The cursor is closed before the database, and the adapter receives plain Section
        // objects, so the list needs neither afterwards.
        c1.close();
        sDataBase.close();
        mListView.setAdapter(new Section_Listing_Adapter(getActivity(), lSections));
        return mRootView;
    }

    /**
     * The points the section's answers scored: the sum of ANSWER_POINT, "" when it has no
     * questions.
     */
    public static String getSectionWisePrice(String sectionId) {
        return getSectionPointsSum("ANSWER_POINT", sectionId);
    }

    /**
     * The points the section's questions are worth: the sum of QUESTION_POINT, "" when it has no
     * questions.
     */
    public static String getSectionWiseQusPrice(String sectionId) {
        return getSectionPointsSum("QUESTION_POINT", sectionId);
    }

    /**
     * SUM over no matching rows still yields one row holding NULL, which the isNull check turns
     * into "". Example: answers of 7 and 0 in section 3 of this audit sum to 7, and rows of
     * another audit with the same section ID are left out by the AUDIT_KEY filter.
     */
    private static String getSectionPointsSum(String pointsColumn, String sectionId) {
        String lSum = "";
        Cursor c1 = sDataBase.open().fetchSectionPointsSum(pointsColumn, sAuditKey, sectionId);
        if (c1.moveToFirst() && !c1.isNull(0)) {
            lSum = c1.getString(0);
        }
        c1.close();
        sDataBase.close();
        return lSum;
    }
}
