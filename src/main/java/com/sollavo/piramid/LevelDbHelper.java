/*
 * Creates the SQLite schema that LevelStorage uses, at database version 1: onCreate runs when the
 * database is first opened and makes two tables, each with an autoincrement id and an integer
 * level.
 */
package com.sollavo.piramid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Local database with one table for the current level and one for the maximum level.
final class LevelDbHelper extends SQLiteOpenHelper{

	final LevelStorage owner;
	
	public LevelDbHelper(LevelStorage storage, Context ctx, String name) {
		super(ctx, name, null, 1);
		owner = storage;	
	}


	@Override
	public final void onCreate(SQLiteDatabase db) {
        
                // The \t inside the SQL is only whitespace between a column name and its type.
                String query = "CREATE TABLE current_level(id \tinteger primary key autoincrement,level"
        		+" \tinteger);";

		String query2 = "CREATE TABLE max_level(id \tinteger primary key autoincrement,"+
                "level \tinteger"+
                ");";

		db.execSQL(query);
        db.execSQL(query2);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
