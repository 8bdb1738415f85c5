/*
 * Defines the local database file and its two tables, one for case records and one for their
 * photos. onCreate builds both tables only when the file does not yet exist. The version stays 1
 * and onUpgrade does nothing, so schema edits here never reach databases already created.
 */
package com.brivivex.academy.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenhelper extends SQLiteOpenHelper {
	/* 定义数据库名和版本号 */
	private static String DATABASENAME = "mobile.db";
	private static int DATABASEVERSION = 1;

	public DbOpenhelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 当创建数据库会调用这个函数，从而创建案例表和图片表
		db.execSQL("CREATE Table CASEDATA (id integer primary key autoincrement, "
				+ "dataid integer,attachedtype varchar(20), datatype integer,uploaddate varchar(20))");
		// imageid holds the owning case's dataid; there is no foreign key, so only DBUtils'
		// queries keep that link.
		db.execSQL("CREATE Table CASEIMAGE (id integer primary key autoincrement, "
				+ "imageid integer ,imagetype varchar(20),imagepath varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
