/*
 * Holds one list of DataItem entries under topnews, stored and returned without copying or a
 * default when unset.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class TopNewsData {
	// 争议热点

	 private ArrayList<DataItem> topnews;

	 public ArrayList<DataItem> getTopnews() {
		 return topnews;
	 }

	 public void setTopnews(ArrayList<DataItem> topnews) {
		 this.topnews = topnews;
	 }
}
