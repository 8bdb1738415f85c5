/*
 * One page of case threads, with totalPage kept as a string.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

/**
 * 表示整个的json数据
 */
public class CaseData {
    private ArrayList<CaseItem> threads;
    private String totalPage;

    public ArrayList<CaseItem> getThreads() {
        return threads;
    }

    public String getTotalPage() {
        return totalPage;
    }
    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setThreads(ArrayList<CaseItem> threads) {
        this.threads = threads;
    }

    /**
     * Creates the list on first use, so adding to a fresh CaseData works.
     */
    public void addCase(CaseItem caseItem){
        if(threads == null){
            threads = new ArrayList<>();
        }
        threads.add(caseItem);
    }

    /**
     * With no list yet, the caller's list itself is stored, so later additions also change it;
     * otherwise its elements are copied into the existing list.
     */
    public void addCase(ArrayList<CaseItem> caseItems){
        if(threads == null){
            threads = caseItems;
        }else{
            threads.addAll(caseItems);
        }
    }
}
