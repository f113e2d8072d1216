// Stand-in for the maker's utility library's usage store: a key/value SQLite table in dbPath.
package com.ts.utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class usageDB
{
	public static String dbPath;

	private static SQLiteDatabase open()
	{
		new File(dbPath).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dbPath, "usage.db"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS usage (key TEXT PRIMARY KEY, value TEXT)");
		return db;
	}

	public static synchronized String getValue(String key, String def)
	{
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("SELECT value FROM usage WHERE key = ?", new String[] { key });
		String value = c.moveToFirst() ? c.getString(0) : def;
		c.close();
		db.close();
		return value;
	}

	public static synchronized void updateValue(String key, String value)
	{
		SQLiteDatabase db = open();
		db.execSQL("INSERT OR REPLACE INTO usage (key, value) VALUES (?, ?)", new Object[] { key, value });
		db.close();
	}
}
