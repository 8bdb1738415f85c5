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

	public DBUtils(Context context) {
		db = new DbOpenhelper(context);
		mSQLite = db.getWritableDatabase();
	}

	public static DBUtils getInstener(Context context) {

		if (dbUtils == null) {
			dbUtils = new DBUtils(context);
		}
		return dbUtils;
	}

	public void addCases(CaseDBData cases) {
		mSQLite.execSQL("insert into CASEDATA(dataid,datatype,uploaddate,attachedtype) values(?,?,?,?)", new Object[] {
				cases.dataId, cases.dataType, cases.uploadDate, cases.attachedType });
		for (caseDBItem img : cases.caseDBItem) {
			this.addCase(img);
		}
	}

	public void addCase(caseDBItem image) {
		mSQLite.execSQL("insert into CASEIMAGE(imageid,imagepath,imagetype) values(?,?,?)", new Object[] {
				image.imageId, image.imagePath, image.imageType });
		image.id = (int) DatabaseUtils.longForQuery(mSQLite, "select last_insert_rowid()", null);
	}

	// 更新某一个case的上传类型
	public void updateType(Integer dataId, Integer dataType) {
		mSQLite.execSQL("update CASEDATA set datatype=? where dataid=?", new Object[] { dataType, dataId });
	}

	// 根据传过来的参数删除case及其所有照片
	public void deleteCase(Integer dataId) {
		mSQLite.execSQL("delete from CASEDATA where dataid=?", new Object[] { dataId.toString() });
		mSQLite.execSQL("delete from CASEIMAGE where imageid=?", new Object[] { dataId.toString() });
	}

	// 根据传过来的参数删除某一个case的某一张照片
	public void deleteImage(Integer id) {
		mSQLite.execSQL("delete from CASEIMAGE where id=?", new Object[] { id.toString() });
	}

	// 返回一共存储了多少数据
	public Long getCount() {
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

	public CaseDBData dataIdFindCaseDBData(int dataId) {
		Cursor dppc1 = mSQLite.rawQuery("select * from CASEDATA where dataid = " + dataId, null);
		CaseDBData person1 = new CaseDBData();
		person1.caseDBItem = new ArrayList<>();
		if (!dppc1.moveToNext()) {// 没有这条病例
			dppc1.close();
			return null;
		}
		int id1 = dppc1.getInt(dppc1.getColumnIndex("id"));
		int dataId1 = dppc1.getInt(dppc1.getColumnIndex("dataid"));
		int type1 = dppc1.getInt(dppc1.getColumnIndex("datatype"));
		String date1 = dppc1.getString(dppc1.getColumnIndex("uploaddate"));
		String attachedType1 = dppc1.getString(dppc1.getColumnIndex("attachedtype"));
		Cursor dppc2 = mSQLite.rawQuery("select * from CASEIMAGE where imageid=" + dataId1, null);
		while (dppc2.moveToNext()) {
			caseDBItem image1 = new caseDBItem();
			image1.id = dppc2.getInt(dppc2.getColumnIndex("id"));
			image1.imageId = dppc2.getInt(dppc2.getColumnIndex("imageid"));
			image1.imagePath = dppc2.getString(dppc2.getColumnIndex("imagepath"));
			image1.imageType = dppc2.getString(dppc2.getColumnIndex("imagetype"));
			person1.caseDBItem.add(image1);
		}
		dppc1.close();
		dppc2.close();
		person1.id = id1;
		person1.dataId = dataId1;
		person1.dataType = type1;
		person1.uploadDate = date1;
		person1.attachedType = attachedType1;
		return person1;
	}

	public CaseDBData idFindCaseDBData(int id) {
		Cursor dppc1 = mSQLite.rawQuery("select * from CASEDATA where id = " + id, null);
		CaseDBData person1 = new CaseDBData();
		person1.caseDBItem = new ArrayList<>();
		if (!dppc1.moveToNext()) {// 没有这条病例
			dppc1.close();
			return null;
		}
		int id1 = dppc1.getInt(dppc1.getColumnIndex("id"));
		int dataId1 = dppc1.getInt(dppc1.getColumnIndex("dataid"));
		int type1 = dppc1.getInt(dppc1.getColumnIndex("datatype"));
		String date1 = dppc1.getString(dppc1.getColumnIndex("uploaddate"));
		String attachedType1 = dppc1.getString(dppc1.getColumnIndex("attachedtype"));
		Cursor dppc2 = mSQLite.rawQuery("select * from CASEIMAGE where imageid=" + dataId1, null);
		while (dppc2.moveToNext()) {
			caseDBItem image1 = new caseDBItem();
			image1.id = dppc2.getInt(dppc2.getColumnIndex("id"));
			image1.imageId = dppc2.getInt(dppc2.getColumnIndex("imageid"));
			image1.imagePath = dppc2.getString(dppc2.getColumnIndex("imagepath"));
			image1.imageType = dppc2.getString(dppc2.getColumnIndex("imagetype"));
			person1.caseDBItem.add(image1);
		}
		dppc2.close();
		dppc1.close();
		person1.id = id1;
		person1.dataId = dataId1;
		person1.dataType = type1;
		person1.uploadDate = date1;
		person1.attachedType = attachedType1;
		return person1;
	}

	/* 查询所有存储的数据，返回一个list集合，里面有数据表的数据 */
	public ArrayList<CaseDBData> findPersonList() {

		ArrayList<CaseDBData> list = new ArrayList<CaseDBData>();

		Cursor dbpc = mSQLite.rawQuery("select * from CASEDATA", null);

		while (dbpc.moveToNext()) {
			CaseDBData person = new CaseDBData();
			person.caseDBItem = new ArrayList<>();
			int id = dbpc.getInt(dbpc.getColumnIndex("id"));
			int dataId = dbpc.getInt(dbpc.getColumnIndex("dataid"));
			int type = dbpc.getInt(dbpc.getColumnIndex("datatype"));
			String date = dbpc.getString(dbpc.getColumnIndex("uploaddate"));
			String attacheddate = dbpc.getString(dbpc.getColumnIndex("attachedtype"));
			Cursor dppc1 = mSQLite.rawQuery("select * from CASEIMAGE where imageid=" + dataId, null);
			while (dppc1.moveToNext()) {
				caseDBItem image = new caseDBItem();
				image.id = dppc1.getInt(dppc1.getColumnIndex("id"));
				image.imageId = dppc1.getInt(dppc1.getColumnIndex("imageid"));
				image.imagePath = dppc1.getString(dppc1.getColumnIndex("imagepath"));
				image.imageType = dppc1.getString(dppc1.getColumnIndex("imagetype"));
				person.caseDBItem.add(image);
			}
			dppc1.close();
			person.id = id;
			person.dataId = dataId;
			person.dataType = type;
			person.uploadDate = date;
			person.attachedType = attacheddate;

			list.add(person);
		}
		// 记得关闭 你的 Cursor
		dbpc.close();
		// 返回查到的结果
		return list;
	}
}
