/*
 * Turns the first row of a gg_error_order cursor into an ErrorOrder holding its failure count and
 * time string. It returns null for a null or empty cursor or on any exception, and it closes every
 * non-null cursor.
 */
package com.brisaria.gamesdk.db;

import android.database.Cursor;

import com.brisaria.gamesdk.order.ErrorOrder;

public class ErrorOrderMapper {

    public static ErrorOrder fromCursor(Cursor cursor){
        ErrorOrder order=null;

        if (cursor == null) {
            return order;
        }
        try {
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                order=new ErrorOrder();
                order.count=cursor.getInt(cursor.getColumnIndex("error_count"));
                order.errorTime=cursor.getString(cursor.getColumnIndex("error_can_time"));
            }
        } catch (Exception e) {
            // a partly read row is not returned
            order = null;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return order;
    }
}
