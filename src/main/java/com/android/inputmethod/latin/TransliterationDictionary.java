/*
 * Reads transliterations from a prepackaged SQLite table through TransliterationDbHelper. open
 * prepares the database file, then openReadableDatabase must run to set the handle that
 * getTransliteration queries, and close releases the helper.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class TransliterationDictionary {
	
	private TransliterationDbHelper helper;
	private SQLiteDatabase database;
	private static final String[] columns={"Z_PK","ZWORD","TARGETWORD","SUGGESTIONS","INDEXING"};

	public TransliterationDictionary(Context context)
	{
		helper = new TransliterationDbHelper(context);
	}

	public TransliterationDictionary open() throws SQLException 
	{
		 try {
	            helper.createDatabase();
	        } catch (IOException mIOException) {
	            // A failed creation becomes an unchecked Error, which escapes callers that only
	            // catch Exception.
	            throw new Error("UnableToCreateDatabase");
	        }
	        return this;
	}
	
	//this is to transliterate the word
	public String getTransliteration(String word) {
		
		 String trans      = "";
	        Cursor cursor     = null;  
		try {
			
			// If openReadableDatabase has not run, database is null and this call throws; the
			// catch below turns that into an empty result.
			cursor = database.query("ZTRANSLITERATEDDATA",columns,"ZWORD = ?",new String[]{String.valueOf(word)},null, null, null, null);
		
				
		} catch (Exception e) {
			// a failed lookup leaves the result empty
		}
		if (cursor != null && cursor.getCount()>0)
		{
			while (cursor.moveToNext()) {
				

				String ZWORD  = cursor.getString(cursor.getColumnIndex("ZWORD"));
				ZWORD = ZWORD.trim();
				ZWORD = ZWORD.trim();
				
				// Rows are compared again after trimming and ignoring case; when several rows
				// match, the SUGGESTIONS value of the last one is returned.
				if (ZWORD.equalsIgnoreCase(word)){
				
				trans = cursor.getString(cursor.getColumnIndex("SUGGESTIONS"));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		
		
		return trans;
	}
	
	public TransliterationDictionary openReadableDatabase() throws SQLException
    {
        try {
            helper.openDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        database = helper.getReadableDatabase();
        return this;
    }
	
	public void close()
	{
		helper.close();
	}
}
