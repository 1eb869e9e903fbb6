/*
 * Wraps the SQLiteDatabase returned by DatabaseHelper.getInstance and forwards each insert,
 * update, delete, query and raw SQL call to it, so subclasses run SQL without holding the database
 * themselves. The transaction methods are public so callers can group several DAO calls:
 * beginTransaction, then setTransactionSuccessful, then endTransaction.
 */
package br.andre.almeida.timeequilibrado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.andre.almeida.timeequilibrado.database.DatabaseHelper;

public class BaseDao {
	
	/** Database instance **/
	private SQLiteDatabase database;
	/** Instance of the current activity context **/
	protected final Context context;
	
	public BaseDao(Context context) {
		database = DatabaseHelper.getInstance(context);
		this.context = context;
	}
	
	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}
	
	protected int delete(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}
	
	protected long insert(String table, String nullColumnHack, ContentValues values) {
		// insertOrThrow raises an SQLException on a constraint failure instead of returning -1 as
		// plain insert does, so callers never see a -1 id.
		return database.insertOrThrow(table, nullColumnHack, values);
	}
	
	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		// A null limit puts no cap on the number of rows returned.
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}
	
	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
	
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	protected void execute(String sql, String[] args) {
		database.execSQL(sql, args);
	}
	
	protected Cursor rawQuery(String sql, String[] args) {
		return database.rawQuery(sql, args);
	}
	
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}
	
	/**
	 * Must pair with an earlier beginTransaction; unless setTransactionSuccessful was called
	 * first, the work since then is rolled back.
	 */
	public void endTransaction() {
		database.endTransaction();
	}
}
