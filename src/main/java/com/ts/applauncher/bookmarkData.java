/*
 * SQLite helper over a single table of the launcher's apps, keyed by package. The query methods
 * return nothing: each one empties the shared listBookmarks and refills it with the matching rows,
 * so callers read that list after the call. Writes go straight to the table and do not touch the
 * list.
 */
package com.ts.applauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// the launcher's apps: name, package and category (0: none)
public class bookmarkData extends SQLiteOpenHelper
{
	/**
	 * One row of the table.
	 */
	public static class bookmark
	{
		public String name;
		public String pack;
		public int category;
	}

	/**
	 * The same list object is reused by every query, so a reader holding it sees the next query's
	 * rows.
	 */
	public List<bookmark> listBookmarks = new ArrayList<bookmark>();

	public bookmarkData(Context context)
	{
		// Schema version 1; onUpgrade does nothing.
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// pack is the primary key, so each package has at most one row.
		db.execSQL("CREATE TABLE bookmarks (name TEXT, pack TEXT PRIMARY KEY, category INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Synchronized so that two queries cannot interleave clearing and filling the list; the write
	 * methods are not synchronized.
	 */
	private synchronized void query(String where, String[] args)
	{
		listBookmarks.clear();
		Cursor c = getWritableDatabase().query("bookmarks", new String[] { "name", "pack", "category" }, where, args, null, null, null);
		while (c.moveToNext())
		{
			bookmark b = new bookmark();
			b.name = c.getString(0);
			b.pack = c.getString(1);
			b.category = c.getInt(2);
			listBookmarks.add(b);
		}
		c.close();
	}

	public void getBookmarks()
	{
		query(null, null);
	}

	public void getBookmarks(int category)
	{
		// Category 0 means every app, not only the apps whose category is 0.
		if (category == 0)
			getBookmarks();
		else
			query("category = ?", new String[] { "" + category });
	}

	public void getBookmark(String pack)
	{
		query("pack = ?", new String[] { pack });
	}

	public void addBookmark(String name, String pack)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("pack", pack);
		values.put("category", 0);
		// CONFLICT_REPLACE: adding a package that is already stored replaces its row, which resets
		// its category to 0.
		getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateBookmark(bookmark b)
	{
		ContentValues values = new ContentValues();
		values.put("name", b.name);
		values.put("category", b.category);
		// Matches by package and never changes it; an unknown package updates no rows.
		getWritableDatabase().update("bookmarks", values, "pack = ?", new String[] { b.pack });
	}

	public void deleteBookmark(String pack)
	{
		getWritableDatabase().delete("bookmarks", "pack = ?", new String[] { pack });
	}

	public void closeDatabase()
	{
		close();
	}
}
