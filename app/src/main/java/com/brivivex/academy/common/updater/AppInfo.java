/*
 * Plain data holder for the result of an update check; newVersion starts false until set.
 */
package com.brivivex.academy.common.updater;

import java.util.ArrayList;

public class AppInfo {
	
	public boolean newVersion = false;
	public String versionCode;
	public String versioName;
	public String downloadUrl;
	public ArrayList<String> updateTxt;
	public String size="";
	
}
