/*
 * Plain holder for one audit section: its id and display text, point totals kept as strings,
 * question and answer counts, completion and deviation flags, and the section's questions. Values
 * go in and out through paired getters and setters with no checks and no derived fields, so
 * callers such as list adapters read the counts and point strings directly.
 */
package hccb.srtek.com.hccb_smartgrc.Audit.Model;

import java.util.ArrayList;

public class Section {
    /**
     * Both flags start as false rather than null, so unboxing them right after construction works,
     * though the setters still accept null.
     */
    Boolean mIsComplete = false;
    Boolean mHasDeviations = false;
    String mSectionId;
    String mSectionText;
    String mSuperSection;
    /**
     * Point values are held as text, and readers that need numbers parse them, where a non-numeric
     * string makes Double.parseDouble throw.
     */
    String mPoints;
    String mPointsGot;
    String mPreStorePoints;
    /**
     * These counts drive progress display: with 4 questions and 3 answers a row shows 3 / 4. Both
     * stay 0 until set.
     */
    int mQusCount;
    int mAnsCount;
    String mHasComments;
    String mProcessId;
    String mProcessName;
    /**
     * Kept as a string apart from mQusCount, and neither setter updates the other.
     */
    String mQuiestionCount;
    ArrayList<Question> mQuestionsList;

    public String getmProcessId() {
        return mProcessId;
    }

    public void setmProcessId(String mProcessId) {
        this.mProcessId = mProcessId;
    }

    public String getmProcessName() {
        return mProcessName;
    }

    public void setmProcessName(String mProcessName) {
        this.mProcessName = mProcessName;
    }

    public int getmQusCount() {
        return mQusCount;
    }

    public void setmQusCount(int mQusCount) {
        this.mQusCount = mQusCount;
    }

    public int getmAnsCount() {
        return mAnsCount;
    }

    public void setmAnsCount(int mAnsCount) {
        this.mAnsCount = mAnsCount;
    }

    public String getmHasComments() {
        return mHasComments;
    }

    public void setmHasComments(String mHasComments) {
        this.mHasComments = mHasComments;
    }

    public String getmPointsGot() {
        return mPointsGot;
    }

    public void setmPointsGot(String mPointsGot) {
        this.mPointsGot = mPointsGot;
    }

    public String getmPreStorePoints() {
        return mPreStorePoints;
    }

    public void setmPreStorePoints(String mPreStorePoints) {
        this.mPreStorePoints = mPreStorePoints;
    }

    public String getmSuperSection() {
        return mSuperSection;
    }

    public void setmSuperSection(String mSuperSection) {
        this.mSuperSection = mSuperSection;
    }

    public String getmPoints() {
        return mPoints;
    }

    public void setmPoints(String mPoints) {
        this.mPoints = mPoints;
    }

    public Boolean getmHasDeviations() {
        return mHasDeviations;
    }

    public void setmHasDeviations(Boolean mHasDeviations) {
        this.mHasDeviations = mHasDeviations;
    }

    public Boolean getmIsComplete() {
        return mIsComplete;
    }

    public void setmIsComplete(Boolean mIsComplete) {
        this.mIsComplete = mIsComplete;
    }

    public String getmSectionId() {
        return mSectionId;
    }

    public void setmSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    public String getmQuiestionCount() {
        return mQuiestionCount;
    }

    public void setmQuiestionCount(String mQuiestionCount) {
        this.mQuiestionCount = mQuiestionCount;
    }

    public String getmSectionText() {
        return mSectionText;
    }

    public void setmSectionText(String mSectionText) {
        this.mSectionText = mSectionText;
    }


    public ArrayList<Question> getmQuestionsList() {
        return mQuestionsList;
    }

    /**
     * Stores the caller's list itself, and the getter returns that same list, so changes made
     * through either reference are seen by both.
     */
    public void setmQuestionsList(ArrayList<Question> mQuestionsList) {
        this.mQuestionsList = mQuestionsList;
    }



}
