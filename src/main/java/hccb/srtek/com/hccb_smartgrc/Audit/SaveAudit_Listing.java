/*
 * Lists the signed-in user's rows of AUDIT_ATTEMPTED_TB as one text line each and, on a tap,
 * replaces the screen with the sections of the tapped audit. The user ID comes from the session in
 * SmartGRCApplication. Each row's _id is kept in mAuditKeys at the same index as its text, so a
 * list position picks its key.
 */
package hccb.srtek.com.hccb_smartgrc.Audit;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hccb.srtek.com.hccb_smartgrc.Audit.QuickAudit.Sections_Listing_Screen;
import hccb.srtek.com.hccb_smartgrc.Audit.database.DataBase_Adapter;
import hccb.srtek.com.hccb_smartgrc.R;
import hccb.srtek.com.hccb_smartgrc.SmartGRCApplication;

import java.util.ArrayList;

/**
 * The signed-in user's attempted audits, the ones the dashboard's in-progress tile counts. Tapping
 * one opens its sections.
 */
public class SaveAudit_Listing extends Fragment {
    View mRootView;
    Context mContext;
    ListView mListView;
    /**
     * Parallel to the adapter's rows: index i holds the _id of row i.
     */
    ArrayList<Long> mAuditKeys = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.listing_fragment, container, false);
        mContext = getActivity();
        mListView = mRootView.findViewById(R.id.listView);
        String lUserID = ((SmartGRCApplication) mContext.getApplicationContext()).getUserID();
        ArrayList<String> lRows = new ArrayList<>();
        // The fragment instance, and with it this list, survives on the back stack while
        // onCreateView runs again on return. Without clearing, the keys would pile up and
        // positions would point at stale entries.
        mAuditKeys.clear();
        DataBase_Adapter lDataBase = new DataBase_Adapter(mContext).open();
        Cursor c1 = lDataBase.fetchAllAttemptedAudits(lUserID);
        while (c1.moveToNext()) {
            mAuditKeys.add(c1.getLong(0));
            // Row text is the audit name, a line break, then the store name and the audit date
            // separated by two spaces.
            lRows.add(c1.getString(1) + "\n" + c1.getString(2) + "  " + c1.getString(3));
        }
        c1.close();
        lDataBase.close();
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, lRows));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSections(mAuditKeys.get(position));
            }
        });
        return mRootView;
    }

    /**
     * The audit's _id is the AUDIT_KEY of its sections and questions. The tag is the one
     * Section_Listing_Adapter looks the screen up by.
     */
    private void openSections(long auditKey) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Sections_Listing_Screen frag = new Sections_Listing_Screen();
        Bundle args = new Bundle();
        args.putLong("AuditKey", auditKey);
        frag.setArguments(args);
        // On the back stack, so Back returns to this listing. The animations are set before
        // replace because a transaction applies them only to operations added after the call.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.exit_right);
        fragmentTransaction.replace(R.id.containerView, frag, "Sector_Listing_Fragment").commit();
    }
}
