/*
 * Groups four lists of home entries: scholar, guide, magazine and poster records. Setters store
 * the given list reference, and getters return that same list.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class Literature_home_bean {

	private ArrayList<Literature_home_Scholar_bean> scholar;
	private ArrayList<Literature_home_Guide_bean> guide;
	private ArrayList<Literature_home_Magazine_bean> magazine;
	private ArrayList<Literature_home_Poster_bean> poster;

	public void setScholar(ArrayList<Literature_home_Scholar_bean> scholar) {
		this.scholar = scholar;
	}

	public ArrayList<Literature_home_Scholar_bean> getScholar() {
		return scholar;
	}

	public void setGuide(ArrayList<Literature_home_Guide_bean> guide) {
		this.guide = guide;
	}

	/**
	 * Only this getter creates an empty list on first read when none was set, so callers can
	 * iterate guide without a null check, while the other three getters may return null.
	 */
	public ArrayList<Literature_home_Guide_bean> getGuide() {
		if (guide == null) {
			guide = new ArrayList<Literature_home_Guide_bean>();
		}
		return guide;
	}

	public void setMagazine(ArrayList<Literature_home_Magazine_bean> magazine) {
		this.magazine = magazine;
	}

	public ArrayList<Literature_home_Magazine_bean> getMagazine() {
		return magazine;
	}

	public void setPoster(ArrayList<Literature_home_Poster_bean> poster) {
		this.poster = poster;
	}

	public ArrayList<Literature_home_Poster_bean> getPoster() {
		return poster;
	}

}
