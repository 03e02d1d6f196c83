/*
 * Gives each table operator a writable database from the shared DbHelper, opened in the
 * constructor, and a log tag named after the concrete subclass.
 */
package cn.galvetia.vangelis.makeonec.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseTableOperator {
  protected final String TAG = this.getClass().getSimpleName();
  protected SQLiteDatabase db;

  public BaseTableOperator(Context context) {
    DbHelper dbHelper = DbHelper.getInstance(context);
    db=dbHelper.getWritableDatabase();
  }

  public void close(){

  }
}
