/*
 * Persists one row per SDK order id in a single SQLite table, covering the channel order id,
 * payment state, signature, retry count, user id, extra data, price, currency and report text.
 * getInstance hands out one shared helper. Its database field is opened during construction, and
 * each of the four operations reopens it if it has been cleared. insert, update and delete all key
 * on the SDK order id, log the row id or affected-row count instead of returning it, and log any
 * exception. getOrderInfo rebuilds an OrderInfo from the matching row or returns null.
 */
package com.brisaria.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brisaria.gamesdk.order.OrderInfo;
import com.brisaria.gamesdk.util.GameLog;

public class OrderInfoDbHelper extends SQLiteOpenHelper {
    /**
     * Field initializers run after super(...), so the database opens as soon as the object is
     * built, and on a new file onCreate runs during construction.
     */
    public SQLiteDatabase database = getWritableDatabase();
    public static OrderInfoDbHelper instance;
    /**
     * onUpgrade has no steps and createTable runs only from onCreate, so raising this number alone
     * leaves an existing table unchanged.
     */
    public static int VERSION = 1;
    public static String TABLE_NAME = "gyoo_order_info";
    public static String CHANNEL_ORDER = "channel_order";
    public static String CURRENCY = "currency";
    public static String SIGNATURE = "signature";
    public static String PRICE = "price";
    public static String REPORT = "report";
    public static String PAY_STATE = "pay_state";
    public static String RETRY = "retry";
    public static String SDK_ORDER = "sdk_order";
    public static String USERID = "userid";
    public static String EXT = "ext";

    public OrderInfoDbHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public OrderInfoDbHelper(Context context) {
        // The database file is named with the same string as the table.
        super(context, TABLE_NAME, null, VERSION);
    }

    /**
     * Creation is double-checked and locks on the OrderInfo class object; the first caller's
     * context builds the helper and later contexts are ignored.
     */
    public static  OrderInfoDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderInfo.class) {
                if (instance == null) {
                    instance = new OrderInfoDbHelper(context);
                }
            }
        }
        return instance;
    }

    public final void createTable(SQLiteDatabase db) {
        // sdk_order is the primary key, so at most one row exists per SDK order id.
        String sql = "create table if not exists " + TABLE_NAME + "(" + SDK_ORDER + " varchar(1024) PRIMARY KEY ,"
                + CHANNEL_ORDER + " varchar(1024)," + PAY_STATE + " int DEFAULT 0,"
                + SIGNATURE + " varchar(1024)," + RETRY + " int DEFAULT 0,"
                + USERID + " varchar(512)," + EXT + " varchar(1024),"
                + PRICE + " varchar(255)," + CURRENCY + " varchar(255),"
                + REPORT + " varchar(255));";
        db.execSQL(sql);
    }


    /*===============存储每一次保存订单信息 开始========*/
    public void insert(OrderInfo orderInfo) {
        if (orderInfo==null){
            return;
        }
        if (null == database) {
            database = getWritableDatabase();
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SDK_ORDER, orderInfo.getSdk_order());
            contentValues.put(CHANNEL_ORDER, orderInfo.getChannel_order());
            contentValues.put(PAY_STATE, orderInfo.getPay_state());
            contentValues.put(SIGNATURE, orderInfo.getSignature());
            contentValues.put(RETRY, orderInfo.getRetry());
            contentValues.put(USERID, orderInfo.getUserid());
            contentValues.put(EXT, orderInfo.getExt());
            // Price is stored as text from String.valueOf, and getOrderInfo parses it back with
            // Double.parseDouble; a price of 4.99 is written as "4.99" and read back as 4.99.
            contentValues.put(PRICE, String.valueOf(orderInfo.getPrice()));
            contentValues.put(CURRENCY, orderInfo.getCurrency());
            contentValues.put(REPORT, orderInfo.getReport());
            // SQLiteDatabase.insert returns -1 rather than throwing when the row is rejected, such
            // as a second insert with an existing sdk_order, so the log shows -1 and the catch is
            // not reached.
            long id = database.insert(TABLE_NAME, null, contentValues);
            GameLog.showLogE("inser  id:" + id);
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
    }

    public void update(OrderInfo orderInfo) {
        if (orderInfo==null){
            return;
        }
        if (null == database) {
            database = getWritableDatabase();
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SDK_ORDER, orderInfo.getSdk_order());
            contentValues.put(CHANNEL_ORDER, orderInfo.getChannel_order());
            contentValues.put(PAY_STATE, orderInfo.getPay_state());
            contentValues.put(SIGNATURE, orderInfo.getSignature());
            contentValues.put(RETRY, orderInfo.getRetry());
            contentValues.put(USERID, orderInfo.getUserid());
            contentValues.put(EXT, orderInfo.getExt());
            contentValues.put(PRICE, String.valueOf(orderInfo.getPrice()));
            contentValues.put(CURRENCY, orderInfo.getCurrency());
            contentValues.put(REPORT, orderInfo.getReport());
            // Every column is rewritten on the row matched by sdk_order. The logged value is the
            // number of rows changed, which is 0 when no row has that id, and in that case nothing
            // is inserted.
            int id = database.update(TABLE_NAME, contentValues, SDK_ORDER + "=?", new String[]{orderInfo.getSdk_order()});
            GameLog.showLogE("update  id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.showLogE(e.toString());
        }
    }


    public void delete(String sdk) {
        if (TextUtils.isEmpty(sdk)){
            return;
        }
        if (null == database) {
            database = getWritableDatabase();
        }
        try {
            // The logged value is the number of deleted rows, which the primary key limits to 0 or
            // 1.
            int id = database.delete(TABLE_NAME, SDK_ORDER + "=?", new String[]{sdk});
            GameLog.showLogE("delete  id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.showLogE(e.toString());
        }
    }


    public OrderInfo getOrderInfo(String sdkorder) {
        if (TextUtils.isEmpty(sdkorder)){
            return null;
        }
        if (null == database) {
            database = getWritableDatabase();
        }
        Cursor cursor = null;
        OrderInfo info = null;
        try {
            cursor = database.rawQuery("select * from " + TABLE_NAME + " where "
                    + SDK_ORDER + "=?", new String[]{sdkorder});
            // Only the first row is read; the primary key allows at most one.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                info = new OrderInfo();
                int sdk_order = cursor.getColumnIndex(SDK_ORDER);
                int channel_order = cursor.getColumnIndex(CHANNEL_ORDER);
                int signature = cursor.getColumnIndex(SIGNATURE);
                int retry = cursor.getColumnIndex(RETRY);
                int pay_state = cursor.getColumnIndex(PAY_STATE);
                int ext = cursor.getColumnIndex(EXT);
                int userid = cursor.getColumnIndex(USERID);
                int price = cursor.getColumnIndex(PRICE);
                int currency = cursor.getColumnIndex(CURRENCY);
                int report = cursor.getColumnIndex(REPORT);
                // getColumnIndex returns -1 for a column absent from the result, so each setter
                // runs only when its column exists and absent fields are left unset.
                if (sdk_order >= 0) {
                    info.setSdkOrder(cursor.getString(sdk_order));
                }
                if (channel_order >= 0) {
                    info.setChannelOrder(cursor.getString(channel_order));
                }
                if (signature >= 0) {
                    info.setSignature(cursor.getString(signature));
                }
                if (ext >= 0) {
                    info.setExt(cursor.getString(ext));
                }
                if (userid >= 0) {
                    info.setUserid(cursor.getString(userid));
                }

                if (retry >= 0) {
                    info.setRetry(cursor.getInt(retry));
                }
                if (pay_state >= 0) {
                    info.setPayState(cursor.getInt(pay_state));
                }

                if (price >= 0) {
                    info.setPrice(Double.parseDouble(cursor.getString(price)));
                }
                if (currency >= 0) {
                    info.setCurrency(cursor.getString(currency));
                }
                if (report >= 0) {
                    info.setReport(cursor.getString(report));
                }
            }

        } catch (SQLException e) {
            // a partly read row is not returned
            info = null;
            e.printStackTrace();
            GameLog.showLogE(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;

    }


    /*===============存储每一次保存订单数据 结束========*/



    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
