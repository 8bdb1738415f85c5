/*
 * Stores local cases and their photos in two SQLite tables through one writable database opened in
 * the constructor. A photo belongs to a case only when its imageid equals the case's dataid.
 * Callers must therefore set each photo's imageId to the case's dataId before calling addCases.
 * Every find method runs a second query on that dataid to fill caseDBItem. deleteCase removes a
 * case and its photos by the same key, while deleteImage removes one photo by its own row id.
 */
package com.brivivex.academy.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brivivex.academy.model.CaseDBData;
import com.brivivex.academy.model.caseDBItem;

import java.util.ArrayList;

public class DBUtils {

	private final DbOpenhelper db;
	private final SQLiteDatabase mSQLite;

	private static DBUtils dbUtils;

	/**
	 * Opening the writable database makes SQLiteOpenHelper create the tables through
	 * DbOpenhelper.onCreate on first run.
	 */
	public DBUtils(Context context) {
		db = new DbOpenhelper(context);
		mSQLite = db.getWritableDatabase();
	}

	/**
	 * Creates the shared instance lazily; later calls ignore their Context and return the one
	 * built first.
	 */
	public static DBUtils getInstener(Context context) {

		if (dbUtils == null) {
			dbUtils = new DBUtils(context);
		}
		return dbUtils;
	}

	/**
	 * Each insert commits on its own, so if a photo insert throws, the case row and earlier photos
	 * stay stored.
	 */
	public void addCases(CaseDBData cases) {
		mSQLite.execSQL("insert into CASEDATA(dataid,datatype,uploaddate,attachedtype) values(?,?,?,?)", new Object[] {
				cases.dataId, cases.dataType, cases.uploadDate, cases.attachedType });
		for (caseDBItem img : cases.caseDBItem) {
			this.addImage(img);
		}
	}

	public void addImage(caseDBItem image) {
		mSQLite.execSQL("insert into CASEIMAGE(imageid,imagepath,imagetype) values(?,?,?)", new Object[] {
				image.imageId, image.imagePath, image.imageType });
		// last_insert_rowid() on the same connection returns the autoincrement id just assigned.
		// It is written back so the caller's item can later be passed to deleteImage.
		image.id = (int) DatabaseUtils.longForQuery(mSQLite, "select last_insert_rowid()", null);
	}

	// 更新某一个case的上传类型
	public void updateType(Integer dataId, Integer dataType) {
		// dataid is not unique in the schema, so every row sharing it gets the new type.
		mSQLite.execSQL("update CASEDATA set datatype=? where dataid=?", new Object[] { dataType, dataId });
	}

	// 根据传过来的参数删除case及其所有照片
	public void deleteCase(Integer dataId) {
		// Photos are deleted by the same dataid because they store it in imageid. The string
		// argument still matches the integer columns through SQLite's numeric affinity.
		mSQLite.execSQL("delete from CASEDATA where dataid=?", new Object[] { dataId.toString() });
		mSQLite.execSQL("delete from CASEIMAGE where imageid=?", new Object[] { dataId.toString() });
	}

	// 根据传过来的参数删除某一个case的某一张照片
	public void deleteImage(Integer id) {
		mSQLite.execSQL("delete from CASEIMAGE where id=?", new Object[] { id.toString() });
	}

	// 返回一共存储了多少数据
	public Long getCount() {
		// count(0) counts every row and always yields exactly one result row, so moveToFirst
		// cannot fail here.
		Cursor c = mSQLite.rawQuery("select count(0) from CASEDATA ", null);
		c.moveToFirst();
		long count = c.getLong(0);
		c.close();
		return count;
	}

	// 返回一共存储了多少照片
	public Long getImgCount() {
		Cursor c = mSQLite.rawQuery("select count(0) from CASEIMAGE ", null);
		c.moveToFirst();
		long count = c.getLong(0);
		c.close();
		return count;
	}

	/**
	 * Returns null when no case has this dataid; if several rows share it, only the first is read.
	 * Photos come from a second query, so dataId 7 loads every CASEIMAGE row whose imageid is 7.
	 */
	public CaseDBData dataIdFindCaseDBData(int dataId) {
		Cursor caseCursor = mSQLite.rawQuery("select * from CASEDATA where dataid = " + dataId, null);
		CaseDBData caseData = new CaseDBData();
		caseData.caseDBItem = new ArrayList<>();
		if (!caseCursor.moveToNext()) {// 没有这条病例
			caseCursor.close();
			return null;
		}
		int id1 = caseCursor.getInt(caseCursor.getColumnIndex("id"));
		int dataId1 = caseCursor.getInt(caseCursor.getColumnIndex("dataid"));
		int type1 = caseCursor.getInt(caseCursor.getColumnIndex("datatype"));
		String date1 = caseCursor.getString(caseCursor.getColumnIndex("uploaddate"));
		String attachedType1 = caseCursor.getString(caseCursor.getColumnIndex("attachedtype"));
		Cursor imageCursor = mSQLite.rawQuery("select * from CASEIMAGE where imageid=" + dataId1, null);
		while (imageCursor.moveToNext()) {
			caseDBItem image = new caseDBItem();
			image.id = imageCursor.getInt(imageCursor.getColumnIndex("id"));
			image.imageId = imageCursor.getInt(imageCursor.getColumnIndex("imageid"));
			image.imagePath = imageCursor.getString(imageCursor.getColumnIndex("imagepath"));
			image.imageType = imageCursor.getString(imageCursor.getColumnIndex("imagetype"));
			caseData.caseDBItem.add(image);
		}
		caseCursor.close();
		imageCursor.close();
		caseData.id = id1;
		caseData.dataId = dataId1;
		caseData.dataType = type1;
		caseData.uploadDate = date1;
		caseData.attachedType = attachedType1;
		return caseData;
	}

	/**
	 * Same lookup keyed by the autoincrement id, but photos are still found by the row's dataid,
	 * not by this id.
	 */
	public CaseDBData idFindCaseDBData(int id) {
		Cursor caseCursor = mSQLite.rawQuery("select * from CASEDATA where id = " + id, null);
		CaseDBData caseData = new CaseDBData();
		caseData.caseDBItem = new ArrayList<>();
		if (!caseCursor.moveToNext()) {// 没有这条病例
			caseCursor.close();
			return null;
		}
		int id1 = caseCursor.getInt(caseCursor.getColumnIndex("id"));
		int dataId1 = caseCursor.getInt(caseCursor.getColumnIndex("dataid"));
		int type1 = caseCursor.getInt(caseCursor.getColumnIndex("datatype"));
		String date1 = caseCursor.getString(caseCursor.getColumnIndex("uploaddate"));
		String attachedType1 = caseCursor.getString(caseCursor.getColumnIndex("attachedtype"));
		Cursor imageCursor = mSQLite.rawQuery("select * from CASEIMAGE where imageid=" + dataId1, null);
		while (imageCursor.moveToNext()) {
			caseDBItem image = new caseDBItem();
			image.id = imageCursor.getInt(imageCursor.getColumnIndex("id"));
			image.imageId = imageCursor.getInt(imageCursor.getColumnIndex("imageid"));
			image.imagePath = imageCursor.getString(imageCursor.getColumnIndex("imagepath"));
			image.imageType = imageCursor.getString(imageCursor.getColumnIndex("imagetype"));
			caseData.caseDBItem.add(image);
		}
		imageCursor.close();
		caseCursor.close();
		caseData.id = id1;
		caseData.dataId = dataId1;
		caseData.dataType = type1;
		caseData.uploadDate = date1;
		caseData.attachedType = attachedType1;
		return caseData;
	}

	/* 查询所有存储的数据，返回一个list集合，里面有数据表的数据 */
	public ArrayList<CaseDBData> findCaseList() {

		// Returns an empty list, never null, when CASEDATA has no rows; each case costs one extra
		// photo query.
		ArrayList<CaseDBData> list = new ArrayList<CaseDBData>();

		Cursor caseCursor = mSQLite.rawQuery("select * from CASEDATA", null);

		while (caseCursor.moveToNext()) {
			CaseDBData caseData = new CaseDBData();
			caseData.caseDBItem = new ArrayList<>();
			int id = caseCursor.getInt(caseCursor.getColumnIndex("id"));
			int dataId = caseCursor.getInt(caseCursor.getColumnIndex("dataid"));
			int type = caseCursor.getInt(caseCursor.getColumnIndex("datatype"));
			String date = caseCursor.getString(caseCursor.getColumnIndex("uploaddate"));
			String attachedType = caseCursor.getString(caseCursor.getColumnIndex("attachedtype"));
			Cursor imageCursor = mSQLite.rawQuery("select * from CASEIMAGE where imageid=" + dataId, null);
			while (imageCursor.moveToNext()) {
				caseDBItem image = new caseDBItem();
				image.id = imageCursor.getInt(imageCursor.getColumnIndex("id"));
				image.imageId = imageCursor.getInt(imageCursor.getColumnIndex("imageid"));
				image.imagePath = imageCursor.getString(imageCursor.getColumnIndex("imagepath"));
				image.imageType = imageCursor.getString(imageCursor.getColumnIndex("imagetype"));
				caseData.caseDBItem.add(image);
			}
			imageCursor.close();
			caseData.id = id;
			caseData.dataId = dataId;
			caseData.dataType = type;
			caseData.uploadDate = date;
			caseData.attachedType = attachedType;

			list.add(caseData);
		}
		// 记得关闭 你的 Cursor
		caseCursor.close();
		// 返回查到的结果
		return list;
	}
}
