/*
 * Gives subclasses reads and updates of one column in row _id 1 of a table they name; reads fall
 * back to "" or -1 when that row is missing, and update never inserts, returning false when the
 * row is absent.
 */
package cn.galvetia.vangelis.makeonec.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

// Operates on tables that hold a single row, stored under _id 1.
public abstract class OneItemTableOperator extends BaseTableOperator {
    public OneItemTableOperator(Context context) {
        super(context);
    }

    /**
     * Reads the column as text from row 1; a missing row gives "", while a present row holding
     * NULL gives null from getString.
     */
    protected String queryStringColumnContent(String tableName, String columnName) {
        Cursor cursor = db.query(tableName, new String[]{columnName}, "_id = ?", new String[]{"1"}, null, null, null);
        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(columnName));
        }
        cursor.close();
        return result;
    }

    protected long queryLongColumnContent(String tableName, String columnName) {
        Cursor cursor = db.query(tableName, new String[]{columnName}, "_id = ?", new String[]{"1"}, null, null, null);
        long result = -1;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(cursor.getColumnIndex(columnName));
        }
        cursor.close();
        return result;
    }

    protected boolean update(String tableName, ContentValues values) {
        String selection = "_id LIKE ?";
        String[] selectionArgs = {"1"};
        int count = db.update(tableName, values, selection, selectionArgs);
        return count >= 1;
    }
}
