/*
 * Stores order records in a local SQLite table and reads them back as ThirdOrderInfo objects. A
 * single shared instance from getInstance opens the writable database on the first insert, update,
 * delete or query and keeps it in the database field for later calls. Rows are keyed by the SDK
 * order id: insert adds a row, update rewrites every column of the row with that id, delete
 * removes it, getOrderInfo loads one row and getOrderList loads them all. onCreate builds the
 * table when the database file is first created. Failures inside the insert, update and delete
 * calls are logged rather than thrown.
 */
package com.brisaria.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brisaria.gamesdk.order.ThirdOrderInfo;
import com.brisaria.gamesdk.util.GameLog;

import java.util.ArrayList;
import java.util.List;

public class OrderDatabase extends SQLiteOpenHelper {

	/**
	 * Opened on first use by whichever public method runs first, then reused by every later call;
	 * nothing here closes it.
	 */
	public SQLiteDatabase database;
	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade only when this is higher than the version
	 * stored in the database file.
	 */
	public static int DB_VERSION = 1;
	/**
	 * Used both as the table name and, through the constructor, as the database file name.
	 */
	public static String TABLE_NAME = "third_order";
	public static OrderDatabase INSTANCE;

	/**
	 * These names build the schema in onCreate and are also the keys for ContentValues and cursor
	 * lookups, so a rename changes the stored column.
	 */
	public String userIdColumn = "user_id";
	public String orderColumn = "sdk_order";
	public String channelOrderColumn = "channel_order";
	public String itemIdColumn = "item_id";
	public String itemNameColumn = "item_name";
	public String priceColumn = "price";
	public String reportColumn = "report";
	public String currencyColumn = "currency";
	public String stateColumn = "state";
	public String countColumn = "count";
	public String timeColumn = "time";
	public String payCodeColumn = "pay_code";

	public OrderDatabase(Context context) {
		super(context, TABLE_NAME, null, DB_VERSION);
	}

	/**
	 * The lock is taken only while INSTANCE is null. The Context from the first call is the one
	 * the helper keeps, and contexts passed later are ignored.
	 */
	public static OrderDatabase getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (OrderDatabase.class) {
				if (INSTANCE == null) {
					INSTANCE = new OrderDatabase(context);
				}
			}
		}
		return INSTANCE;
	}

	public void insert(ThirdOrderInfo orderInfo) {
		if (null == orderInfo) {
			return;
		}

		if (null == database) {
			// getWritableDatabase opens or creates the file, running onCreate the first time. It
			// sits outside the try, so an open failure reaches the caller.
			database = getWritableDatabase();
		}

		try {
			ContentValues values = new ContentValues();
			values.put(userIdColumn, orderInfo.getUserId());
			values.put(orderColumn, orderInfo.getOrder());
			values.put(channelOrderColumn, orderInfo.getChannelOrderId());
			values.put(itemIdColumn, orderInfo.getItemId());
			values.put(itemNameColumn, orderInfo.getItemName());
			values.put(priceColumn, orderInfo.getPrice());
			values.put(reportColumn, orderInfo.getReport());
			values.put(currencyColumn, orderInfo.getCurrency());
			values.put(stateColumn, orderInfo.getState());
			values.put(countColumn, orderInfo.getCount());
			values.put(timeColumn, orderInfo.getTime());
			values.put(payCodeColumn, orderInfo.getPayCode());

			// sdk_order is the primary key, so inserting an id that already exists does not
			// replace the row. The insert fails and id is logged as -1.
			long id = database.insert(TABLE_NAME, null, values);
			GameLog.showLogE("insert id:" + id);
		} catch (Exception e) {
			GameLog.showLogE(e.toString());
		}

	}

	public void update(ThirdOrderInfo orderInfo) {
		if (null == orderInfo) {
			return;
		}

		if (null == database) {
			database = getWritableDatabase();
		}

		try {
			ContentValues values = new ContentValues();
			values.put(userIdColumn, orderInfo.getUserId());
			values.put(orderColumn, orderInfo.getOrder());
			values.put(channelOrderColumn, orderInfo.getChannelOrderId());
			values.put(itemIdColumn, orderInfo.getItemId());
			values.put(itemNameColumn, orderInfo.getItemName());
			values.put(priceColumn, orderInfo.getPrice());
			values.put(reportColumn, orderInfo.getReport());
			values.put(currencyColumn, orderInfo.getCurrency());
			values.put(stateColumn, orderInfo.getState());
			values.put(countColumn, orderInfo.getCount());
			values.put(timeColumn, orderInfo.getTime());
            values.put(payCodeColumn, orderInfo.getPayCode());

			// Matches on sdk_order and writes the same id back. id is the count of rows changed,
			// which is 0 when no stored order has that id, so this never creates a row.
			int id = database.update(TABLE_NAME, values, orderColumn + "=?",
					new String[] { orderInfo.getOrder() });
			GameLog.showLogE("update " + " id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
			GameLog.showLogE(e.toString());
		}

	}

	public void delete(String orderId) {
		// Null or empty ids return before the database is opened.
		if (TextUtils.isEmpty(orderId)) {
			return;
		}

		if (null == database) {
			database = getWritableDatabase();
		}

		try {
			// The count removed is at most 1, since sdk_order is unique.
			int id = database.delete(TABLE_NAME, orderColumn + "=?",
					new String[] { orderId });
			GameLog.showLogE("delete " + " id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
			GameLog.showLogE(e.toString());
		}

	}

	public List<ThirdOrderInfo> getOrderList() {
		if (null == database) {
			database = getWritableDatabase();
		}

		List<ThirdOrderInfo> orderList = new ArrayList<ThirdOrderInfo>();
		Cursor cursor = null;
		try {
			// No selection or ordering is given, so the list follows whatever order SQLite
			// returns.
			cursor = database.query(TABLE_NAME, null, null, null, null, null,
					null);
			// An empty table skips the loop, and the method returns an empty list rather than
			// null.
			if (null != cursor && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ThirdOrderInfo orderInfo = new ThirdOrderInfo();
					// getColumnIndex gives -1 for a missing column. The checks below then leave
					// that field at its ThirdOrderInfo default.
					int indexUserId = cursor.getColumnIndex(userIdColumn);
					int indexOrder = cursor.getColumnIndex(orderColumn);
					int indexChannelOrderId = cursor
							.getColumnIndex(channelOrderColumn);
					int indexItemId = cursor.getColumnIndex(itemIdColumn);
					int indexItemName = cursor.getColumnIndex(itemNameColumn);
					int indexPrice = cursor.getColumnIndex(priceColumn);
					int indexReport = cursor.getColumnIndex(reportColumn);
					int indexCurrency = cursor.getColumnIndex(currencyColumn);
					int indexState = cursor.getColumnIndex(stateColumn);
					int indexCount = cursor.getColumnIndex(countColumn);
					int indexTime = cursor.getColumnIndex(timeColumn);
					int indexPayCode = cursor.getColumnIndex(payCodeColumn);
					if (indexUserId >= 0) {
						orderInfo.setUserId(cursor.getString(indexUserId));
					}

					if (indexOrder >= 0) {
						orderInfo.setOrder(cursor.getString(indexOrder));
					}

					if (indexChannelOrderId >= 0) {
						orderInfo.setChannelOrderId(cursor
								.getString(indexChannelOrderId));
					}

					if (indexItemId >= 0) {
						orderInfo.setItemId(cursor.getString(indexItemId));
					}

					if (indexItemName >= 0) {
						orderInfo.setItemName(cursor.getString(indexItemName));
					}

					if (indexPrice >= 0) {
						orderInfo.setPrice(cursor.getString(indexPrice));
					}

					if (indexReport >= 0) {
						orderInfo.setReport(cursor.getString(indexReport));
					}

					if (indexCurrency >= 0) {
						orderInfo.setCurrency(cursor.getString(indexCurrency));
					}

					if (indexState >= 0) {
						// state and count are read as ints. Every other column, price included, is
						// read back as a string.
						orderInfo.setState(cursor.getInt(indexState));
					}

					if (indexCount >= 0) {
						orderInfo.setCount(cursor.getInt(indexCount));
					}

					if (indexTime >= 0) {
						orderInfo.setTime(cursor.getString(indexTime));
					}

					if(indexPayCode >= 0) {
						orderInfo.setPayCode(cursor.getString(indexPayCode));
					}

					orderList.add(orderInfo);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			GameLog.showLogE(e.toString());
		} finally {
			// The finally block closes the cursor both on success and after a logged SQLException.
			if (cursor != null)
				cursor.close();
		}

		return orderList;
	}

	public ThirdOrderInfo getOrderInfo(String orderId) {
		if (null == database) {
			database = getWritableDatabase();
		}

		Cursor cursor = null;

		try {
			// The order id is bound as a parameter. Only the table and column names are
			// concatenated.
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where " + orderColumn + "=?", new String[] { orderId });
			// moveToFirst positions on the matching row. The primary key allows at most one.
			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
				ThirdOrderInfo orderInfo = new ThirdOrderInfo();
				int indexUserId = cursor.getColumnIndex(userIdColumn);
				int indexOrder = cursor.getColumnIndex(orderColumn);
				int indexChannelOrderId = cursor
						.getColumnIndex(channelOrderColumn);
				int indexItemId = cursor.getColumnIndex(itemIdColumn);
				int indexItemName = cursor.getColumnIndex(itemNameColumn);
				int indexPrice = cursor.getColumnIndex(priceColumn);
				int indexReport = cursor.getColumnIndex(reportColumn);
				int indexCurrency = cursor.getColumnIndex(currencyColumn);
				int indexState = cursor.getColumnIndex(stateColumn);
				int indexCount = cursor.getColumnIndex(countColumn);
				int indexTime = cursor.getColumnIndex(timeColumn);
				int indexPayCode = cursor.getColumnIndex(payCodeColumn);
				if (indexUserId >= 0) {
					orderInfo.setUserId(cursor.getString(indexUserId));
				}

				if (indexOrder >= 0) {
					orderInfo.setOrder(cursor.getString(indexOrder));
				}

				if (indexChannelOrderId >= 0) {
					orderInfo.setChannelOrderId(cursor
							.getString(indexChannelOrderId));
				}

				if (indexItemId >= 0) {
					orderInfo.setItemId(cursor.getString(indexItemId));
				}

				if (indexItemName >= 0) {
					orderInfo.setItemName(cursor.getString(indexItemName));
				}

				if (indexPrice >= 0) {
					orderInfo.setPrice(cursor.getString(indexPrice));
				}

				if (indexReport >= 0) {
					orderInfo.setReport(cursor.getString(indexReport));
				}

				if (indexCurrency >= 0) {
					orderInfo.setCurrency(cursor.getString(indexCurrency));
				}

				if (indexState >= 0) {
					orderInfo.setState(cursor.getInt(indexState));
				}

				if (indexCount >= 0) {
					orderInfo.setCount(cursor.getInt(indexCount));
				}

				if (indexTime >= 0) {
					orderInfo.setTime(cursor.getString(indexTime));
				}

				if(indexPayCode >= 0) {
					orderInfo.setPayCode(cursor.getString(indexPayCode));
				}

				// Returning here still runs the finally block, so the cursor is closed before the
				// caller gets the object.
				return orderInfo;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			GameLog.showLogE(e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Reached when no row matches or when a SQLException was logged.
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// SQLite does not enforce the varchar lengths, so longer strings are stored in full. state
		// and count default to 0 when a row is written without them.
		db.execSQL("create table if not exists " + TABLE_NAME + "("
				+ orderColumn + " varchar(1024) PRIMARY KEY ,"
				+ channelOrderColumn +" varchar(1024),"
				+ stateColumn + " int DEFAULT 0,"
				+ itemIdColumn+" varchar(1024),"
				+ itemNameColumn+" varchar(1024),"
				+ payCodeColumn+" varchar(1024),"
				+ countColumn + " int DEFAULT 0,"
				+ userIdColumn+" varchar(512),"
				+ priceColumn+" varchar(255)," + currencyColumn
				+ " varchar(255)," + reportColumn + " varchar(255)," + timeColumn
				+ " varchar(255));");
	}

	/**
	 * Empty, so raising DB_VERSION only records the new version and leaves the existing table and
	 * its rows as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
