/*
 * Content provider exposing the EnvDatabaseHelper table under one authority. Match code 1 is the
 * whole table at voca_env, and code 2 is the rows at voca_env/<key>, with the key compared to the
 * ENV_T column. onCreate opens the writable database that query, insert and update use. insert and
 * update notify observers of the changed URI, while delete changes nothing and returns 0.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class VocaProvider extends ContentProvider {
	SQLiteDatabase database;
	public final static Uri CONTENT_URI = Uri.parse("content://com.zalbetro.vocaicon_toeic2.vocacontentprovider/voca_env");
	/**
	 * The * pattern matches exactly one path segment, so voca_env/a/b matches neither code and
	 * getType returns null for it.
	 */
	private final static UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zalbetro.vocaicon_toeic2.vocacontentprovider", "voca_env", 1);
		uriMatcher.addURI("com.zalbetro.vocaicon_toeic2.vocacontentprovider", "voca_env/*", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		if(uriMatcher.match(uri) == 1) {
			return "vnd.android.cursor.dir/env";
		}
		if(uriMatcher.match(uri) == 2) {
			return "vnd.android.cursor.item/env";
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI's match code is not checked, so every insert goes to the table. insert returns
		// -1 on failure, so only a positive row id gives CONTENT_URI plus that id, e.g.
		// .../voca_env/5, and notifies observers.
		long row = database.insert(EnvDatabaseHelper.TABLE_NAME, null, values);
		
		if(row > 0) {
			Uri n_uri = ContentUris.withAppendedId(CONTENT_URI, row);
			getContext().getContentResolver().notifyChange(n_uri, null);
			return n_uri;
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		EnvDatabaseHelper helper = new EnvDatabaseHelper(getContext());
		// The database is opened here, so query, insert and update depend on onCreate having run.
		database = helper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// projection, selection and sortOrder are not applied; the result is every column of
		// either all rows or the rows whose ENV_T equals the key segment.
		String p = "select * from " + EnvDatabaseHelper.TABLE_NAME;
		String[] args = null;
		Log.d("jjjj", "결과 p sURIMatcher.match(uri) = " +uriMatcher.match(uri));
		if(uriMatcher.match(uri) == 2){
			p += " where ENV_T = ?";
			// Segment 0 is voca_env and segment 1 the key, which is bound as a parameter instead
			// of being placed in the SQL text.
			args = new String[] { uri.getPathSegments().get(1) };
			Log.d("jjjj", "결과 p uri.getPathSegments().get(0) = " +uri.getPathSegments().get(0));
			Log.d("jjjj", "결과 p uri.getPathSegments().get(1) = " + uri.getPathSegments().get(1));
		}
		Cursor results = database.rawQuery(p, args);
		
		return results;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		// An unmatched URI updates nothing but still notifies observers of that URI and returns 0.
		switch (uriMatcher.match(uri)){
		case 1:
			count = database.update(EnvDatabaseHelper.TABLE_NAME, values, selection, selectionArgs);
			break;
		case 2:
			// The ENV_T condition comes first so its placeholder pairs with args[0]. E.g.
			// voca_env/theme with selection "a = ?" and args {"x"} gives "ENV_T = ? AND a = ?"
			// bound to {"theme", "x"}.
			String q = "ENV_T = ?";
			
			if(!TextUtils.isEmpty(selection)){
				q += " AND " + selection;
			}

			// The path segment is bound first, followed by the caller's arguments
			String[] args;
			if (selectionArgs == null) {
				args = new String[] { uri.getPathSegments().get(1) };
			} else {
				args = new String[selectionArgs.length + 1];
				args[0] = uri.getPathSegments().get(1);
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			count = database.update(EnvDatabaseHelper.TABLE_NAME, values, q, args);
			break;
		default:
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
