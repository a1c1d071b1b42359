/*
 * Opens the flashface SQLite database and creates the faces table on first use, with an
 * auto-numbered id, a required name and two blob columns.
 */
package de.brarenix.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	 public static final String MY_DB_NAME = "flashface";
     public static final String MY_DB_TABLE = "faces";
     
     public SQLiteDatabase db;
          
	public DatabaseHelper(Context context) {
		// This is version 1, and raising it triggers onUpgrade.
		super(context, MY_DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Structure of database table
	    db.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DB_TABLE +" (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT  NOT NULL, face BLOB, time BLOB);");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
		 // Any version change wipes every stored row before the table is recreated.
		 database.execSQL("DROP TABLE IF EXISTS "+MY_DB_TABLE);
		 onCreate(database);
	       
		
	}
	
	
}
