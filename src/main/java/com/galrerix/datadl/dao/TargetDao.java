/*
 * Keeps two SQLite tables behind a DatabaseHelper: collectTab holds saved targets, and keyword
 * holds search history ordered by a rising keyindex, where a higher value means more recent. Each
 * public method opens the database from the helper, runs its statements, and closes the database
 * and any cursors in finally. Errors are logged and swallowed, so callers see false, null, an
 * empty or partial list, or -1 instead of an exception. No method uses a transaction, so a failure
 * partway through leaves the earlier statements applied.
 */
package com.galrerix.datadl.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.datadl.model.Targets;

import java.util.ArrayList;

/**
 * Wraps the given Context and also keeps its own reference to it, which is used to build the
 * helper.
 */
public class TargetDao extends ContextWrapper {

	private DatabaseHelper databaseHelper;
	private Context context = null;
	private static final String TAG = "TargetDao";

	public TargetDao(Context context) {
		super(context);
		this.context = context;
		this.databaseHelper = new DatabaseHelper(this.context);
	}
	public void insertCollect(Targets targets) {
		SQLiteDatabase db = null;
		try {
			db = this.databaseHelper.getWritableDatabase();
			// A null sortid is stored as an empty string; every other field is bound exactly as
			// the Targets object holds it.
			db.execSQL("insert into collectTab (sortid,sortname,targetid,targetname,areaid,areaname,timetype,time,sorticon) values (?,?,?,?,?,?,?,?,?)",
					new Object[] { (targets.getSortid()==null?"":targets.getSortid()),targets.getSortname(),targets.getTargetid(),targets.getTargetname(),
								   targets.getAreaid(),targets.getAreaname(),targets.getTimetype(),targets.getTime(),targets.getSorticon()
							      });
		} catch (Exception e) {
			Log.d(TAG, "insertCollect() error:" + e.toString());
		}
		finally{
			closeDB(db);
		}
	}

	public void delCollect(Targets targets) {
		SQLiteDatabase db = null;
		try {
			db = this.databaseHelper.getWritableDatabase();
			// Rows are matched only on targetid, areaid and timetype, the same key isCollect uses,
			// so sort and time fields play no part in deletion.
			db.execSQL("delete from collectTab where targetid=? and areaid=? and timetype=? ",
					new Object[] {targets.getTargetid(),
								  targets.getAreaid(),targets.getTimetype()
							     });
		} catch (Exception e) {
			Log.d(TAG, "delCollect() error:" + e.toString());
		}
		finally{
			closeDB(db);
		}
	}
	
	public boolean isCollect(Targets targets) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.databaseHelper.getReadableDatabase();
			cursor = db.rawQuery("select targetid from collectTab where targetid=? and areaid=? and timetype=? ",
					new String[] { targets.getTargetid(),targets.getAreaid(),
							targets.getTimetype()});
			// Only exactly one matching row counts as collected; zero rows or several rows with
			// the same key both give false.
			if(cursor.getCount()==1){
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			Log.d(TAG, "isCollect() error:" + e.toString());
			return false;
		}
		finally{
			closeDB(db);
			closeCursor(cursor);
		}
	}
	
	public ArrayList<Targets> collectList(int currentPage,int pagecount) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Targets> targetList = new ArrayList<Targets>();
		try {
			db = this.databaseHelper.getReadableDatabase();
			// LIMIT ?,? reads offset then count, so currentPage is a row offset rather than a page
			// number: currentPage 20 with pagecount 10 returns rows 21 to 30, newest time first.
			// The time column is sorted on but not read back into the objects.
			cursor = db.rawQuery("select sortid,sortname,targetid,targetname,timetype,areaname,areaid,sorticon  from collectTab order by time desc LIMIT ?,? ",
					new String[] { currentPage + "", pagecount
							+ "" });
			while (cursor.moveToNext()) {
					Targets targets = new Targets();
					targets.setSortid(cursor.getString(cursor.getColumnIndex("sortid")));
					targets.setSortname(cursor.getString(cursor.getColumnIndex("sortname")));
					targets.setAreaid(cursor.getString(cursor.getColumnIndex("areaid")));
					targets.setAreaname(cursor.getString(cursor.getColumnIndex("areaname")));
					targets.setTargetid(cursor.getString(cursor.getColumnIndex("targetid")));
					targets.setTargetname(cursor.getString(cursor.getColumnIndex("targetname")));
					targets.setTimetype(cursor.getString(cursor.getColumnIndex("timetype")));
					targets.setSorticon(cursor.getString(cursor.getColumnIndex("sorticon")));
					targetList.add(targets);
			}
			return targetList;
		} catch (Exception e) {
			Log.d(TAG, "isCollect() error:" + e.toString());
			// On a failure the rows already read are returned rather than an empty list.
			return targetList;
		}
		finally{
			closeDB(db);
			closeCursor(cursor);
		}
	}
	

	
	/**
	 * True when the string is non-null and not blank after trimming.
	 */
	private boolean checkString(String str){
		return str!=null&&!"".equalsIgnoreCase(str.trim());
	}
	
    private void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}
    
    private void closeDB(SQLiteDatabase db){
    	if(db != null)
    		db.close();
    }

    public void clearkeywordData() {
		SQLiteDatabase db = null;
		try {
			db = this.databaseHelper.getWritableDatabase();
			db.execSQL("delete from keyword");
		} catch (Exception e) {
			Log.d(TAG, "clearkeywordData() error:" + e.toString());
		}
		finally{
			closeDB(db);
		}
	}
    
    /**
     * Returns null, never an empty list, when the keyword is blank, nothing matches or the query
     * fails.
     */
    public ArrayList<String> queryKeyword(String keyword) {
    	ArrayList<String> keywordList = null;
    	if(checkString(keyword)){
    		SQLiteDatabase db = null;
    		Cursor cursor = null;
    		try { 
    			db = this.databaseHelper.getReadableDatabase();
    			// Wrapping the keyword in % gives a substring match, and any % or _ it contains
    			// also act as LIKE wildcards. Results come oldest first by keyindex.
    			cursor = db.rawQuery("select keyword from keyword where keyword like ? order by keyindex",new String[] { "%"+keyword+"%" });
    			while((cursor != null) && (cursor.moveToNext())){
    				if(keywordList == null)
    					keywordList = new ArrayList<String>();
    				keywordList.add(cursor.getString(0));
    			}
    		} catch (Exception e) {
    			Log.d(TAG, "queryKeyword() error:" + e.toString());
    		}
    		finally{
    			closeDB(db);
    			closeCursor(cursor);
    		}
    	}
    	return keywordList;
    }
    
    /**
     * Lists the whole history newest first, and returns null when there is none or the query
     * fails.
     */
    public ArrayList<String> queryAllKeyword() {
    	ArrayList<String> keywordList = null;
    		SQLiteDatabase db = null;
    		Cursor cursor = null;
    		try { 
    			db = this.databaseHelper.getReadableDatabase();
    			cursor = db.rawQuery("select keyword from keyword order by keyindex desc",null);
    			while((cursor != null) && (cursor.moveToNext())){
    				if(keywordList == null)
    					keywordList = new ArrayList<String>();
    				keywordList.add(cursor.getString(0));
    			}
    		} catch (Exception e) {
    			Log.d(TAG, "queryKeyword() error:" + e.toString());
    		}
    		finally{
    			closeDB(db);
    			closeCursor(cursor);
    		}
    	return keywordList;
    }
    
	/**
	 * Marks a keyword as the most recent search. It returns 1 when a row was written or already on
	 * top, 0 for a blank keyword or an update that changed nothing, and -1 on any exception.
	 */
	public int updateKeyword(String newkeyword){
		int updatenum = 0,dbnum=0,dbmax=0;
		Cursor cursor = null,maxCursor = null,countCursor = null,minCursor = null;
		if(checkString(newkeyword)){
			SQLiteDatabase db = null;
			try {
				db = this.databaseHelper.getWritableDatabase();
				
				countCursor = db.rawQuery("select count(id) from keyword",null);
				if (countCursor != null && countCursor.getCount() > 0) {
					if (countCursor.moveToFirst()) {
						dbnum = countCursor.getInt(0);
					}
				}
				
				// An empty table starts the history at index 1.
				if(dbnum<=0){
					db.execSQL("insert into keyword (keyword,keyindex) values (?,?)",
							new Object[] { newkeyword, 1 });
					updatenum++;
				}
				else{

					// Looks up any existing row for this keyword, and the current highest index
					// that the new or moved entry must exceed.
					cursor = db.rawQuery("select id,keyindex from keyword where keyword=?",new String[] { newkeyword });
					maxCursor = db.rawQuery("select max(keyindex) from keyword ",null);
					if (maxCursor != null && maxCursor.getCount() > 0) {
						if (maxCursor.moveToFirst()) {
							dbmax = maxCursor.getInt(0);
						}
					}
					
					if((cursor != null) && (cursor.getCount()>0) && (cursor.moveToFirst())){
						// When the keyword exists but no index is positive, a second row is added
						// with dbmax+1 instead of the old one being renumbered.
						if(dbmax<=0){
							db.execSQL("insert into keyword (keyword,keyindex) values (?,?)",
									new Object[] { newkeyword, (dbmax+1) });
							updatenum++;
						}
						else{
							// A keyword that already holds the top index needs no write, but still
							// counts as success.
							if(dbmax == cursor.getInt(1))
								updatenum++;
							else{
	                            // Moves the existing row above all others: with a maximum of 7, a
	                            // row at 3 becomes 8.
	                            ContentValues contentValues = new ContentValues();
	                            contentValues.put("keyindex", (dbmax+1));
	     						if(db.update("keyword", contentValues, "id=?", new String[] { cursor.getString(0) })>0){
	     							updatenum++;
	     						}else{
	     							Log.d(TAG, "update id:"+cursor.getString(0));
	     						}
							}
						}
					}
					else{
						// Below ten rows the new keyword is just appended on top.
						if(dbnum<10){
    						db.execSQL("insert into keyword (keyword,keyindex) values (?,?)",
    								new Object[] { newkeyword, (dbmax+1) });
    						updatenum++;
						}
						else{
							// history is full: drop the oldest entry before adding the new one
							minCursor = db.rawQuery("select min(keyindex) from keyword",null);
							if (minCursor != null && minCursor.getCount() > 0) {
								if (minCursor.moveToFirst()) {
									int minkeyindex = minCursor.getInt(0);
									// Deletes every row sharing the smallest index. With indexes 1
									// to 10, row 1 goes and the insert below adds index 11,
									// keeping ten rows.
									db.execSQL("delete from keyword where keyindex="+minkeyindex);
								}
							}

							db.execSQL("insert into keyword (keyword,keyindex) values (?,?)",
									new Object[] { newkeyword, (dbmax+1) });
							updatenum++;
						}
					}
				}
				
			} catch (Exception e) {
				Log.d(TAG, "updateKeyword() error:" + e.toString());
				e.printStackTrace();
				// -1 marks failure even though statements run before the exception have already
				// taken effect.
				updatenum = -1;
			}
			finally{
				closeDB(db);
				closeCursor(cursor);
				closeCursor(maxCursor);
				closeCursor(countCursor);
				closeCursor(minCursor);
			}
		}
		
		return updatenum;
	}
    
}
