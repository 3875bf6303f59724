/*
 * Pairs a term with its fee sub-entries. The constructor copies the given entries into its own
 * list and needs a non-null list, while setFeesSubData replaces the list with the one passed in.
 */
package com.dalderix.ppsavanimaster.model;

import java.util.ArrayList;

public class FeesDetailsData {

    String term;
    ArrayList<FeesSubData> feesSubData = new ArrayList<>();

    public FeesDetailsData(String term, ArrayList<FeesSubData> data) {
        this.term = term;
        feesSubData.clear();
        feesSubData.addAll(data);
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public ArrayList<FeesSubData> getFeesSubData() {
        return feesSubData;
    }

    public void setFeesSubData(ArrayList<FeesSubData> feesSubData) {
        this.feesSubData = feesSubData;
    }
}
