/*
 * Carries a list of HelpItem entries plus a page count kept as a String, and addHelpList appends
 * further pages onto the held list.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class HelpData {

	private ArrayList<HelpItem> helplist;
	private String totalPage;

	public void setHelplist(ArrayList<HelpItem> helplist) {
		this.helplist = helplist;
	}

	public ArrayList<HelpItem> getHelplist() {
		return helplist;
	}
	
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getTotalPage() {
		return totalPage;
	}
	
	/**
	 * If nothing is held yet, the given list itself is adopted, so later appends also change the
	 * caller's list.
	 */
	public void addHelpList(ArrayList<HelpItem> helplist) {
		if (this.helplist == null) {
			this.helplist = helplist;
		} else {
			this.helplist.addAll(helplist);
		}
	}
	
}
