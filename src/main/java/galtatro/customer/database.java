/*
 * SQLite helper for customer.db at version 1. It holds one login table, and every read and write
 * in the other methods targets the row with id 1.
 */
package galtatro.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the signed-in customer as row 1 of the login table.
 */
public class database extends SQLiteOpenHelper {

    public database(Context context) {
        super(context, "customer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY, logId TEXT, Name TEXT, shopname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it, so a stored login is lost and the user has
        // to sign in again.
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

    public boolean rowIdExists(String id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM login WHERE id = ?", new String[]{id});
        // moveToFirst is true only when a matching row exists.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public HashMap<String, String> getlogin() {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT logId, Name, shopname FROM login WHERE id = ?", new String[]{"1"});
        // With no row 1 the map comes back empty, so get returns null for every key.
        if (cursor.moveToFirst()) {
            map.put("logId", cursor.getString(0));
            map.put("Name", cursor.getString(1));
            map.put("shopname", cursor.getString(2));
        }
        cursor.close();
        return map;
    }

    public void addlogin(String logId, String name, String shopname) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("logId", logId);
        values.put("Name", name);
        values.put("shopname", shopname);
        // CONFLICT_REPLACE means signing in again replaces row 1 instead of failing on the primary
        // key.
        getWritableDatabase().insertWithOnConflict("login", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
