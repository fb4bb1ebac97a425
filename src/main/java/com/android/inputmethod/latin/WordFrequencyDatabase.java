/*
 * Queries a prepackaged word frequency SQLite database for next-word predictions and prefix
 * completions. open prepares the file through WordFrequencyDatabaseHelper. openReadableDatabase
 * must run before any query, because it sets the handle the query methods use. Results come back
 * either as id lists or as comma-joined word strings.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WordFrequencyDatabase {
	private WordFrequencyDatabaseHelper helper;
	private SQLiteDatabase database;
	public WordFrequencyDatabase(Context context) {
		helper = new WordFrequencyDatabaseHelper(context);
	}

	public WordFrequencyDatabase open() throws SQLException {
		try {
			helper.createDatabase();
		} catch (IOException mIOException) {
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public void close() {
		helper.close();
	}
	
	
	/**
	 * Reads exactly the first five entries of ids, so a list shorter than five throws
	 * IndexOutOfBoundsException, which is why callers pad it first. Matching words are joined with
	 * commas in the order the query returns them: rows a and b give "a,b", and no rows give an
	 * empty string.
	 */
	public  String getSuggestionsString(List<Integer> ids){
		String result="";
		try {
			
				String query ="select word from words_freq where id='"+ids.get(0)+"' or id='"+ids.get(1)+"' or id='"+ids.get(2)+"' or id='"+ids.get(3)+"' or id='"+ids.get(4)+"'";
				Cursor cursor = database.rawQuery(query, null);
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
                       // isLast keeps the separator off the final word, so the string has no
                       // trailing comma.
                       if(!cursor.isLast()){
                    	   String word = cursor.getString(cursor.getColumnIndex("word"));
                    	   result=result+word+",";
                       }else {
                    	   String word = cursor.getString(cursor.getColumnIndex("word"));
                    	   result=result+word;
                       }
					}}
				cursor.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

	public List getSuggestionIds(String word) {
		List ids = new ArrayList();
		try {
			// The subquery maps the word to its id, then up to five following words are picked by
			// pair frequency, highest first; an unknown word gives an empty list.
			String query = "SELECT word2_id FROM Two_words_id_freq where word1_id=(select id from words_freq where word =?) order by freq desc limit 5";
			Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(word)});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("word2_id"));
					ids.add(id);
				}
			}
			cursor.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ids;
	}

	public WordFrequencyDatabase openReadableDatabase() throws SQLException {
		try {
			helper.openDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		database = helper.getReadableDatabase();
		return this;
	}

	public String getPrefixSuggestions(String prefix) {
        String result="";
		 try {
			 
			 // The bound argument is the prefix followed by %, so LIKE matches words that start
			 // with the prefix; the five most frequent come back comma-joined, as in
			 // getSuggestionsString.
			 String query = "SELECT word FROM Words_freq WHERE word LIKE ? ORDER BY freq DESC LIMIT 5 ";
			 Cursor cursor = database.rawQuery(query, new String[]{prefix + "%"});
		     // looping through all rows and adding to list
			 if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					if(!cursor.isLast()){
						String word = cursor.getString(cursor.getColumnIndex("word"));
						result=result+word+",";
					}else {
						String word = cursor.getString(cursor.getColumnIndex("word"));
						result=result+word;
					}
				
				}
		}
			 cursor.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

}
