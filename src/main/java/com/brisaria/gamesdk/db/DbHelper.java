/*
 * Keeps local records of purchase orders in one SQLite database with two tables. gg_order holds
 * each order's ids, purchase token and an integer flag, and gg_error_order holds a failure count
 * and a time string per SDK order id. getSqlManager lazily creates one shared instance whose
 * database field is opened while the object is built, so the tables exist before any add, update,
 * has, delete or get call. createTables is the schema path for both onCreate and onUpgrade, and it
 * uses switch fall-through to apply every step from the old version onward.
 */
package com.brisaria.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brisaria.gamesdk.order.ErrorOrder;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Field initializers run after the super constructor, so this opens the database during
	 * construction, and onCreate or onUpgrade runs right then.
	 */
	public SQLiteDatabase database = getWritableDatabase();
	public static DbHelper instance;
	public static int version = 2;

	public DbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public DbHelper(Context context, String name) {
		this(context, name, version);
	}

	/**
	 * The context from the first call builds the instance, and later contexts are ignored.
	 */
	public static synchronized DbHelper getSqlManager(Context context) {
		if (instance == null) {
			instance = new DbHelper(context, "eyupaylitedb");
		}
		return instance;
	}

	public DbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}





	public final void createTables(SQLiteDatabase db, int old){
		// There are no breaks, so starting at 0 runs both cases and starting at 1 runs only the
		// second; for example, onUpgrade(db, 1, 2) adds gg_error_order and leaves gg_order as it
		// is.
		switch (old){
			case 0:   //版本0 创建gg_order表
				String sql = "create table if not exists gg_order(id INTEGER PRIMARY KEY,cp_order_id varchar(100),flag INTEGER DEFAULT 0,google_order_id varchar(100),google_purchase_token text)";
				db.execSQL(sql);

			case 1: //版本1从google play 补单的数据，存在失败的情况，需要处理
				String sql2 = "create table if not exists gg_error_order "
						+ "(id INTEGER PRIMARY KEY,sdk_order_id varchar(100),"
						+ "error_count int DEFAULT 0 "
						+ ",error_can_time varchar(100))";
				db.execSQL(sql2);



		}
	}


	/*===============存储每一次从google play 补券中的数据数据情况 开始========*/
	public void addGGorder(String sdk_order_id, String order, String token, int flag) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("cp_order_id", sdk_order_id);
		contentValues.put("google_order_id", order);
		contentValues.put("google_purchase_token", token);
		contentValues.put("flag", flag);
		database.insert("gg_order", null, contentValues);
	}

	public void updateGGorder(String sdk_order_id, String order, String token, int flag) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("flag", flag);
		// Only the flag changes, and a row must match both the SDK order id and the Google order
		// id.
		database.update("gg_order", contentValues, "cp_order_id=? and google_order_id=?", new String[]{sdk_order_id,order});
	}

	public boolean hasGGorder(String sdk_order, String order,int flag) {
		boolean has = false;
		Cursor cursor = null;
		try {
			// flag is an int joined into the SQL text while both ids are bound; an SQLException
			// leaves has false.
			cursor = database.rawQuery("select * from gg_order where flag="+flag+" and cp_order_id=? and google_order_id=?", new String[]{sdk_order,order});
			if (cursor.getCount() > 0) {
				has = true;
			}
		} catch (SQLException e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return has;
	}

	public void deleteGGorder(String sdk_order_id) {
		database.delete("gg_order", "cp_order_id=?", new String[]{sdk_order_id});
	}

	/*===============存储每一次从google play 补券中的数据数据情况 结束========*/


	/*==============记录google play补单失败个数,和时间 开始==========*/
	public void addGGErrorOrder(String sdk_order_id, int f_count, String timer) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("sdk_order_id", sdk_order_id);
		contentValues.put("error_count", f_count);
		contentValues.put("error_can_time", timer);
		database.insert("gg_error_order", null, contentValues);
	}

	public void updateGGErrorOrder(String sdk_order_id, int f_count, String timer) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("error_count", f_count);
		// An empty or null timer keeps the stored time and overwrites only the count.
		if (!TextUtils.isEmpty(timer)) {
			contentValues.put("error_can_time", timer);
		}
		database.update("gg_error_order", contentValues, "sdk_order_id=? ", new String[]{sdk_order_id});
	}

	public void deleteGGErrorOrder(String sdk_order_id) {
		database.delete("gg_error_order", "sdk_order_id=?", new String[]{sdk_order_id});
	}

	public ErrorOrder getGGErrorOrder(String sdk_order_id) {
		ErrorOrder errorOrder = null;
		// Sorting by id descending means the mapper, which reads only the first row, returns the
		// most recently inserted record for this id.
		Cursor query = database.query("gg_error_order", null, "sdk_order_id=?", new String[]{String.valueOf(sdk_order_id)}, null, null, "id DESC");
		errorOrder = ErrorOrderMapper.fromCursor(query);
		return errorOrder;
	}

	/*==============记录google play补单失败个数,和时间 结束==========*/



	public void onCreate(SQLiteDatabase db) {
		// Passing 0 runs every createTables step, so a fresh database gets both tables.
		int old = 0;
		createTables(db,old);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db, oldVersion);
	}

}
