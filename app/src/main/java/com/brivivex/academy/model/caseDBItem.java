/*
 * Serializable record of one image row: a primary key, the ID returned after the image is
 * uploaded, its type and its path. All fields are public, and toString prints them.
 */
package com.brivivex.academy.model;

import java.io.Serializable;

public class caseDBItem implements Serializable{

	/**
	 * 主键
	 */
	public int id;
	
	/**
	 * 影像上传后返回的ID
	 */
	public int imageId;
	
	public String imageType;
	
	public String imagePath;

	@Override
	public String toString() {
		return "caseDBItem{" +
				"id=" + id +
				", imageId=" + imageId +
				", imageType='" + imageType + '\'' +
				", imagePath='" + imagePath + '\'' +
				'}';
	}
}
