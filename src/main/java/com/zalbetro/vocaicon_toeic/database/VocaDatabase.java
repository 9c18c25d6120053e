/*
 * Keeps one shared SQLite store of vocabulary units, sections and word rows, plus a table of ad
 * names, and turns rows into Unit and WordItem objects. The three-argument getInstance builds the
 * single instance. Its helper opens the file during construction, so onCreate or onUpgrade runs
 * before any query: onCreate makes the tables from string resources and fills them from the
 * bundled asset file, while onUpgrade refills them from a downloaded file and keeps unit progress
 * and bookmarks. The query and update methods first call openDatabase, which counts the open in
 * Settings.sectionCount, then start a thread that calls closeDatabase, so the shared handle closes
 * only once every counted open has been matched. Settings.currentEdition chooses the
 * middle-edition table layout and the longer WordItem constructor, both in the reads and in
 * migration.
 */
package com.zalbetro.vocaicon_toeic.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalbetro.common.StorageInfo;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.model.Section;
import com.zalbetro.vocaicon_toeic.model.Unit;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.navigation.Navigator;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.support.EnvRepository;
import com.zalbetro.vocaicon_toeic2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The constructor is private, so objects come only from the three-argument getInstance, which
 * stores the one it builds in the static field.
 */
public class VocaDatabase{

	/* Database에 필요한 Table, Db */
	private final String unitTable = "VCUNIT";
	/**
	 * Read and written only during migration; the public methods query just VCUNIT and VCCONTENTS.
	 */
	private final String sectionTable = "VCSECTION";
	/**
	 * Word rows keyed by CSNUM; the reads below filter them by UNITNUM, SCNUM, BOOKMARK, WRONGNUM
	 * or WORD_EN1.
	 */
	private final String contentsTable = "VCCONTENTS";

	/**
	 * Written only by insertAd, and only after createAdTable has run its creation statement
	 * without an exception.
	 */
	private final String adTable = "VCAD";

	/**
	 * Built once per instance; it owns the file and runs the create and upgrade steps.
	 */
	private DatabaseHelper helper;
	/**
	 * Shared handle, reopened by openDatabase after a close; each method reads through it between
	 * its open and its close thread.
	 */
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Set only by the three-argument getInstance and cleared by clearInstance.
	 */
	private static VocaDatabase instance;
	/**
	 * May be null; each callback call in the helper checks it first.
	 */
	private Navigator listener;
	/**
	 * Stays false when the context is null or the creation statement throws, and insertAd then
	 * writes nothing.
	 */
	private boolean adTableCreated = false;


	/**
	 * The order matters: the helper has to exist, and any create or upgrade has to finish, before
	 * createAdTable opens the file.
	 */
	private VocaDatabase(Context ct, Navigator listener) {
		super();
		Log.i("vocaicon_debug", "DataBase_Voca - constructor Called.");

		this.listener = listener;
		context = ct;
		// Settings.dayCount is passed as the schema version. DatabaseHelper opens the file inside
		// its own constructor, so onCreate or onUpgrade runs here on the calling thread, before
		// createAdTable.
		helper = new DatabaseHelper(context, "newvocaicon.sqlite", null, Settings.dayCount);
		// This log reads Settings.dayCount after the helper is built, so it shows the version that
		// migrate stored if a create or upgrade has just run.
		Log.i("vocaicon_debug", "database ver = " + Settings.dayCount);
		/* Ad Table 생성 */
		createAdTable();
	}

	/**
	 * Returns the object last built by the three-argument overload, or null if none has been built
	 * yet or clearInstance has run since.
	 */
	public static VocaDatabase getInstance(){
		return instance;
	}

	/**
	 * context and listener are used only when a new object is built; on a later call without
	 * refresh they are ignored and the existing ones stay.
	 */
	public static VocaDatabase getInstance(Context context, Navigator listener, boolean refresh){
		Log.i("vocaicon_debug", "DataBase_Voca - getInstance Called.");
		// refresh true forces a new object even when one exists. The new helper reopens the file,
		// so the version check that can trigger onCreate or onUpgrade runs again with the current
		// Settings.dayCount.
		if(instance == null || refresh){
			if(instance != null){
				instance = null;
			}
			instance = new VocaDatabase(context, listener);
			Log.i("vocaicon_debug", "DataBase_Voca - new instanse Called.");
		}
		return instance;
	}

	/**
	 * Synchronized on this instance, together with closeDatabase, so an open and a close on
	 * different threads cannot interleave.
	 */
	private synchronized void openDatabase(){
		// Counts every call, even when the handle is already open, because each caller later
		// starts exactly one closeDatabase; the counter is a Settings field that all instances
		// share.
		Settings.sectionCount++; /* database를 연 횟수를 센다 */
		Log.i("vocaicon_debug", "Database attemptOpen " + Settings.sectionCount);
		/* database가 open된다면 atomic하게 처리 */
		if(db == null || (db != null && !db.isOpen())){
			// Opens when no handle exists yet or a close has run; getWritableDatabase also runs
			// onCreate or onUpgrade if the file's version differs from the helper's.
			db = helper.getWritableDatabase();
			Log.i("vocaicon_debug", "Database Opened ");
		}
	}

	/**
	 * Runs on the short-lived threads the other methods start, so it can finish after the method
	 * that opened the handle has returned.
	 */
	private synchronized void closeDatabase(){
		Log.i("vocaicon_debug", "Database attempt close " + Settings.sectionCount);
		// Example: two overlapping reads raise the count from 0 to 2; the first close thread
		// brings it to 1 and leaves the handle open, and the second brings it to 0 and closes it.
		if(--Settings.sectionCount <= 0 && db != null && db.isOpen()){
			// Resets the count to 0 so that it does not drift below zero when closes outnumber
			// opens.
			Settings.sectionCount = 0;
			db.close();
			Log.i("vocaicon_debug", "Database closed");
		}
	}

	/**
	 * Runs closeDatabase on a new thread so the caller returns without waiting; the other query
	 * and update methods start the same kind of thread inline.
	 */
	private void scheduleClose(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();
	}

	/**
	 * Runs the statement held in the db_create_vcad string resource; adTableCreated records
	 * whether it returned without throwing.
	 */
	private void createAdTable(){
		Log.i("vocaicon_debug", "createADTable ADTTT start");
		// Returns before openDatabase, so no open is counted that would need a matching close.
		if(context == null){
			return;
		}
		String vcad = context.getString(R.string.db_create_vcad); 
		openDatabase();
		try{
			db.execSQL(vcad);
			// Reached only when execSQL returns; any exception skips this line and leaves the flag
			// false.
			adTableCreated = true;
			Log.i("vocaicon_debug", "AD Table is Create ADTTT");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("vocaicon_debug", "Create Failed - AD Table ADTTT");
		}
		Log.i("vocaicon_debug", "createADTable ADTTT end");
		// Matches the openDatabase above on both the success and the failure path, since the catch
		// does not return.
		scheduleClose();
	}

	/**
	 * Cursor.getColumnIndex returns -1 for a column the result lacks; the optional-column reads
	 * below rely on that to keep their default values.
	 */
	public int getColumnIndex(Cursor cursor, String column){
		return cursor.getColumnIndex(column);
	}

	/**
	 * Reads every VCUNIT row whose SCNUM equals scNum and maps each one to a Unit; with no orderBy
	 * the order is whatever SQLite returns, and an unknown scNum gives an empty list.
	 */
	public ArrayList<Unit> getUnits(int scNum){
		ArrayList<Unit> units = new ArrayList<Unit>();
		openDatabase();

		/* Unit Query */
		String table = unitTable;
		String values[] = {String.valueOf(scNum)};
		String selection = "SCNUM=?";
		// null columns selects every column, so each lookup by name below finds its field; scNum
		// goes in as a bound argument rather than as part of the SQL text.
		Cursor c = db.query(table, null, selection, values, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				String unitName = c.getString(getColumnIndex(c, "UNITNAME"));
				int SCNUM = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitSubNum = c.getInt(getColumnIndex(c, "UNITSUBNUM"));
				int unitState = c.getInt(getColumnIndex(c, "UNITSTATE"));
				int contentsNumber = c.getInt(getColumnIndex(c, "CONTENTSNUMBER"));

				units.add(new Unit(unitNum, unitName, SCNUM, unitSubNum, unitState, contentsNumber));
			}
			c.close();
		}
		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				closeDatabase();
			}
		});
		// The cursor is already closed and the list already filled, so the result does not depend
		// on when this close thread runs.
		thread.start();
		return units;
	}

	/*
	 * 검색에는 반드시 word를 주어 검색한다.
	 * */
	public ArrayList<WordItem> searchContents(String word){
		/*
		 * 사용자가 요청한 query string을 포함 하는 항목들을 모두 가져온다.
		 */
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		// word must not be null, since trim is called on it. Returns every VCCONTENTS row whose
		// WORD_EN1 contains the trimmed word, built into WordItem objects the same way as in the
		// other content reads.
		openDatabase();

		String sql = "select * from " + contentsTable + " where WORD_EN1 like ?";
		// Example: "  plan " becomes "%plan%", which matches plan, planning and airplane; SQLite's
		// LIKE ignores case for ASCII letters, so Plan matches too. An all-space word trims to
		// nothing, and the pattern then matches every row whose WORD_EN1 is not null.
		String selectionArgs[] = {"%" + word.trim() + "%"};
		Cursor c = db.rawQuery(sql, selectionArgs);

		if (c != null) {
			while (c.moveToNext()) {
				int csNum = c.getInt(getColumnIndex(c, "CSNUM"));
				int scNum = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				int csSubNumber = c.getInt(getColumnIndex(c, "CSSUBNUMBER"));
				String csTitle = c.getString(getColumnIndex(c, "CSTITLE"));
				String wordEn1 = c.getString(getColumnIndex(c, "WORD_EN1"));
				String wordEn2 = c.getString(getColumnIndex(c, "WORD_EN2"));
				String wordKr1 = c.getString(getColumnIndex(c, "WORD_KR1"));
				String wordKr2 = c.getString(getColumnIndex(c, "WORD_KR2"));
				String qCorrect = c.getString(getColumnIndex(c, "Q_CORRECT"));
				String qWrong1 = c.getString(getColumnIndex(c, "Q_WRONG1"));
				String qWrong2 = c.getString(getColumnIndex(c, "Q_WRONG2"));
				String qWrong3 = c.getString(getColumnIndex(c, "Q_WRONG3"));
				String exEn = c.getString(getColumnIndex(c, "EX_EN"));
				String exENColor = c.getString(getColumnIndex(c, "EX_EN_COLOR"));
				String exKr = c.getString(getColumnIndex(c, "EX_KR"));

				String fileName = c.getString(getColumnIndex(c, "FILENAME"));
				String varCharTemp = c.getString(getColumnIndex(c, "VARCHAR_EX"));

				int wrongNum = c.getInt(getColumnIndex(c, "WRONGNUM"));
				int isBookMark = c.getInt(getColumnIndex(c, "BOOKMARK"));
				// Kept when WORD_STAR is absent, because getColumnIndex then returns -1 and the
				// read is skipped; the catch also leaves -1 if getInt throws.
				int wordStar = -1;
				try{
					int starIndex = getColumnIndex(c, "WORD_STAR"); 
					if(starIndex > 0){
						wordStar = c.getInt(starIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				// Stays empty when WORD_PHONETICS is absent, so a table without that column still
				// loads.
				String wordPhonetics = "";
				try{
					int phoneticsIndex = getColumnIndex(c, "WORD_PHONETICS");
					if(phoneticsIndex > 0){
						wordPhonetics = c.getString(phoneticsIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}

				/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
				WordItem tItem = null;
				// Only the middle edition's table has the three second-example columns, so other
				// editions use the shorter constructor and never look those columns up.
				if(Settings.currentEdition != Settings.Edition.middle){
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}else{
					// Each second-example field starts empty and is read only if its column is
					// found, so a middle-edition row still yields a WordItem when one of them is
					// missing.
					String exEn2 = "";
					try{
						int ex_en2Index = getColumnIndex(c, "EX_EN2");
						if(ex_en2Index > 0){
							exEn2 = c.getString(ex_en2Index);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exEncColor2 = "";
					try{
						int ex_en_color2 = getColumnIndex(c, "EX_EN_COLOR2");
						if(ex_en_color2 > 0){
							exEncColor2 = c.getString(ex_en_color2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exKr2 = "";
					try{
						int ex_kr2 = getColumnIndex(c, "EX_KR2");
						if(ex_kr2 > 0){
							exKr2 = c.getString(ex_kr2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, 
							isBookMark, wordStar, wordPhonetics);	
				}

				items.add(tItem);
			}
			// Closed before the close thread is started, so closeDatabase never runs while this
			// cursor is still open.
			c.close();
		}
		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();

		return items;
	}


	/**
	 * Sets WRONGNUM to num on the VCCONTENTS row whose CSNUM equals pos; pos is the row key, not a
	 * position in a list. A pos that matches no row changes nothing and raises no error.
	 */
	public void setWrongNum(int num, int pos){
		openDatabase();

		//value를 설정
		ContentValues value = new ContentValues();
		value.put("WRONGNUM", num);
		String table = contentsTable; 
		String whereClause = "CSNUM=?"; 
		String whereArgs[] = {String.valueOf(pos)};
		db.update(table, value, whereClause, whereArgs);

		//close 요청
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();
	}

	/**
	 * Returns every VCCONTENTS row whose UNITNUM equals pos, built into WordItem objects; pos is a
	 * unit number, and the body is the same as getContentsByUnit2.
	 */
	public ArrayList<WordItem> getContentsByUnit(int pos){
		/*
		 * 해당 단위 의 모든 정보를 가져온다.
		 */
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		openDatabase();

		/* Contents를 읽어 온다. */
		String selection = "UNITNUM=?";
		String values[] = {String.valueOf(pos)};
		// Selects every column so that the lookups by name, including the optional ones, find
		// their fields.
		Cursor c = db.query(contentsTable, null, selection, values, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				int csNum = c.getInt(getColumnIndex(c, "CSNUM"));
				int scNum = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				int csSubNumber = c.getInt(getColumnIndex(c, "CSSUBNUMBER"));
				String csTitle = c.getString(getColumnIndex(c, "CSTITLE"));
				String wordEn1 = c.getString(getColumnIndex(c, "WORD_EN1"));
				String wordEn2 = c.getString(getColumnIndex(c, "WORD_EN2"));
				String wordKr1 = c.getString(getColumnIndex(c, "WORD_KR1"));
				String wordKr2 = c.getString(getColumnIndex(c, "WORD_KR2"));
				String qCorrect = c.getString(getColumnIndex(c, "Q_CORRECT"));
				String qWrong1 = c.getString(getColumnIndex(c, "Q_WRONG1"));
				String qWrong2 = c.getString(getColumnIndex(c, "Q_WRONG2"));
				String qWrong3 = c.getString(getColumnIndex(c, "Q_WRONG3"));
				String exEn = c.getString(getColumnIndex(c, "EX_EN"));
				String exENColor = c.getString(getColumnIndex(c, "EX_EN_COLOR"));
				String exKr = c.getString(getColumnIndex(c, "EX_KR"));

				String fileName = c.getString(getColumnIndex(c, "FILENAME"));
				String varCharTemp = c.getString(getColumnIndex(c, "VARCHAR_EX"));

				int wrongNum = c.getInt(getColumnIndex(c, "WRONGNUM"));
				int isBookMark = c.getInt(getColumnIndex(c, "BOOKMARK"));
				
				int wordStar = -1;
				try{
					int starIndex = getColumnIndex(c, "WORD_STAR"); 
					if(starIndex > 0){
						wordStar = c.getInt(starIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				
				String wordPhonetics = "";
				try{
					int phoneticsIndex = getColumnIndex(c, "WORD_PHONETICS");
					if(phoneticsIndex > 0){
						wordPhonetics = c.getString(phoneticsIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}

				/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
				WordItem tItem = null;
				// The edition is read from Settings on each row, so the choice follows whatever
				// Settings.currentEdition holds while the loop runs.
				if(Settings.currentEdition != Settings.Edition.middle){
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}else{
					String exEn2 = "";
					try{
						int ex_en2Index = getColumnIndex(c, "EX_EN2");
						if(ex_en2Index > 0){
							exEn2 = c.getString(ex_en2Index);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exEncColor2 = "";
					try{
						int ex_en_color2 = getColumnIndex(c, "EX_EN_COLOR2");
						if(ex_en_color2 > 0){
							exEncColor2 = c.getString(ex_en_color2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exKr2 = "";
					try{
						int ex_kr2 = getColumnIndex(c, "EX_KR2");
						if(ex_kr2 > 0){
							exKr2 = c.getString(ex_kr2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}

				items.add(tItem);
			}
			c.close();
		}

		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();

		// Returns a list that may be empty; it is never null.
		return items;
	}

	/**
	 * Only the static reference is cleared; getInstance() then returns null until the
	 * three-argument overload builds a new object.
	 */
	public void clearInstance(){
		Log.i("vocaicon_debug", "DataBase_Voca - flushDataBase is called");

		if(instance != null){
			instance = null;
			Log.i("vocaicon_debug", "DataBase_Voca - dataBase_voca == null");
		}
	}

	/**
	 * Sets CONTENTSNUMBER on the VCUNIT row whose UNITNUM equals unitNum; every other unit keeps
	 * its value.
	 */
	public void setContentsNumber(int unitNum, int contentsNumber){
		/* database open */
		openDatabase();

		/* 해당 유닛의 CONTENTSNUMBER를 조회한다. */
		String sql = "select " + "CONTENTSNUMBER" + " from " + unitTable + " where UNITNUM=" + unitNum;
		Cursor c = db.rawQuery(sql, null);

		//value를 설정
		ContentValues value = new ContentValues();
		value.put("CONTENTSNUMBER", contentsNumber);
		String table = unitTable; 
		String whereClause = "UNITNUM=?"; 
		String whereArgs[] = {String.valueOf(unitNum)};
		// unitNum goes in as a bound argument here; if no unit has that number the update changes
		// no row.
		db.update(table, value, whereClause, whereArgs);

		if(c != null){
			c.close();
		}
		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();
	}

	/**
	 * Adds one VCAD row with the given ADNAME. Nothing is written when the table was not created
	 * at construction, or when adName is null or empty.
	 */
	public void insertAd(String adName){
		// Returns before openDatabase, so a skipped call takes no count.
		if(!adTableCreated){
			return;
		}

		openDatabase();

		ContentValues cv = new ContentValues();

		// The open above and the close below happen even when adName is skipped, so each open
		// still gets its close.
		if(adName != null && !adName.equals("")){
			cv.put("ADNAME", adName);
			db.insert(adTable, null, cv);
		}
		scheduleClose();
	}

	/**
	 * Returns the word rows whose BOOKMARK is anything other than 0 and whose WRONGNUM is exactly
	 * 0, across all units.
	 */
	public ArrayList<WordItem> getBookmarkedUnanswered(){
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		openDatabase();
		String selection = "BOOKMARK!=? and WRONGNUM=?";
		// The two arguments fill the two placeholders in order: the first for BOOKMARK, the second
		// for WRONGNUM.
		String selectionArgs[] = {"0", "0"};
		Cursor c = db.query(contentsTable, null, selection, selectionArgs, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				int csNum = c.getInt(getColumnIndex(c, "CSNUM"));
				int scNum = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				int csSubNumber = c.getInt(getColumnIndex(c, "CSSUBNUMBER"));
				String csTitle = c.getString(getColumnIndex(c, "CSTITLE"));
				String wordEn1 = c.getString(getColumnIndex(c, "WORD_EN1"));
				String wordEn2 = c.getString(getColumnIndex(c, "WORD_EN2"));
				String wordKr1 = c.getString(getColumnIndex(c, "WORD_KR1"));
				String wordKr2 = c.getString(getColumnIndex(c, "WORD_KR2"));
				String qCorrect = c.getString(getColumnIndex(c, "Q_CORRECT"));
				String qWrong1 = c.getString(getColumnIndex(c, "Q_WRONG1"));
				String qWrong2 = c.getString(getColumnIndex(c, "Q_WRONG2"));
				String qWrong3 = c.getString(getColumnIndex(c, "Q_WRONG3"));
				String exEn = c.getString(getColumnIndex(c, "EX_EN"));
				String exENColor = c.getString(getColumnIndex(c, "EX_EN_COLOR"));
				String exKr = c.getString(getColumnIndex(c, "EX_KR"));

				String fileName = c.getString(getColumnIndex(c, "FILENAME"));
				String varCharTemp = c.getString(getColumnIndex(c, "VARCHAR_EX"));

				int wrongNum = c.getInt(getColumnIndex(c, "WRONGNUM"));
				int isBookMark = c.getInt(getColumnIndex(c, "BOOKMARK"));
				
				int wordStar = -1;
				try{
					int starIndex = getColumnIndex(c, "WORD_STAR"); 
					if(starIndex > 0){
						wordStar = c.getInt(starIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				
				String wordPhonetics = "";
				try{
					int phoneticsIndex = getColumnIndex(c, "WORD_PHONETICS");
					if(phoneticsIndex > 0){
						wordPhonetics = c.getString(phoneticsIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}

				/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
				WordItem tItem = null;
				if(Settings.currentEdition != Settings.Edition.middle){
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}else{
					String exEn2 = "";
					try{
						int ex_en2Index = getColumnIndex(c, "EX_EN2");
						if(ex_en2Index > 0){
							exEn2 = c.getString(ex_en2Index);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exEncColor2 = "";
					try{
						int ex_en_color2 = getColumnIndex(c, "EX_EN_COLOR2");
						if(ex_en_color2 > 0){
							exEncColor2 = c.getString(ex_en_color2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exKr2 = "";
					try{
						int ex_kr2 = getColumnIndex(c, "EX_KR2");
						if(ex_kr2 > 0){
							exKr2 = c.getString(ex_kr2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}

				items.add(tItem);
			}
			c.close();
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();

		return items;
	}

	/**
	 * Returns the rows of unit orderNum whose WRONGNUM is exactly 0; rows with any other WRONGNUM,
	 * negative ones included, are left out.
	 */
	public ArrayList<WordItem> getUnansweredByUnit(int orderNum){
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		openDatabase();
		String selection = "UNITNUM=? and WRONGNUM=?";
		// The unit number is turned into text for the first placeholder; the literal "0" fills the
		// WRONGNUM placeholder.
		String selectionArgs[] = {String.valueOf(orderNum), "0"};
		Cursor c = db.query(contentsTable, null, selection, selectionArgs, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				int csNum = c.getInt(getColumnIndex(c, "CSNUM"));
				int scNum = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				int csSubNumber = c.getInt(getColumnIndex(c, "CSSUBNUMBER"));
				String csTitle = c.getString(getColumnIndex(c, "CSTITLE"));
				String wordEn1 = c.getString(getColumnIndex(c, "WORD_EN1"));
				String wordEn2 = c.getString(getColumnIndex(c, "WORD_EN2"));
				String wordKr1 = c.getString(getColumnIndex(c, "WORD_KR1"));
				String wordKr2 = c.getString(getColumnIndex(c, "WORD_KR2"));
				String qCorrect = c.getString(getColumnIndex(c, "Q_CORRECT"));
				String qWrong1 = c.getString(getColumnIndex(c, "Q_WRONG1"));
				String qWrong2 = c.getString(getColumnIndex(c, "Q_WRONG2"));
				String qWrong3 = c.getString(getColumnIndex(c, "Q_WRONG3"));
				String exEn = c.getString(getColumnIndex(c, "EX_EN"));
				String exENColor = c.getString(getColumnIndex(c, "EX_EN_COLOR"));
				String exKr = c.getString(getColumnIndex(c, "EX_KR"));

				String fileName = c.getString(getColumnIndex(c, "FILENAME"));
				String varCharTemp = c.getString(getColumnIndex(c, "VARCHAR_EX"));

				int wrongNum = c.getInt(getColumnIndex(c, "WRONGNUM"));
				int isBookMark = c.getInt(getColumnIndex(c, "BOOKMARK"));
				
				int wordStar = -1;
				try{
					int starIndex = getColumnIndex(c, "WORD_STAR"); 
					if(starIndex > 0){
						wordStar = c.getInt(starIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				
				String wordPhonetics = "";
				try{
					int phoneticsIndex = getColumnIndex(c, "WORD_PHONETICS");
					if(phoneticsIndex > 0){
						wordPhonetics = c.getString(phoneticsIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}

				/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
				WordItem tItem = null;
				if(Settings.currentEdition != Settings.Edition.middle){
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}else{
					String exEn2 = "";
					try{
						int ex_en2Index = getColumnIndex(c, "EX_EN2");
						if(ex_en2Index > 0){
							exEn2 = c.getString(ex_en2Index);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exEncColor2 = "";
					try{
						int ex_en_color2 = getColumnIndex(c, "EX_EN_COLOR2");
						if(ex_en_color2 > 0){
							exEncColor2 = c.getString(ex_en_color2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exKr2 = "";
					try{
						int ex_kr2 = getColumnIndex(c, "EX_KR2");
						if(ex_kr2 > 0){
							exKr2 = c.getString(ex_kr2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}

				items.add(tItem);
			}
			c.close();
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();
		return items;
	}

	/**
	 * Writes bookmark into BOOKMARK on the row with CSNUM pos; getBookmarked and
	 * getBookmarkedUnanswered treat any value other than 0 as bookmarked.
	 */
	public void setBookmark(int bookmark, int pos){
		openDatabase();

		//value를 설정
		ContentValues value = new ContentValues();
		value.put("BOOKMARK", bookmark);
		String table = contentsTable; 
		String whereClause = "CSNUM=?"; 
		String whereArgs[] = {String.valueOf(pos)};
		db.update(table, value, whereClause, whereArgs);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				closeDatabase();
			}
		});
		thread.start();
	}

	/**
	 * Returns the VCUNIT row whose UNITNUM equals orderNum, or null when no row has it; if several
	 * rows share the number, only the first one returned is used.
	 */
	public Unit getUnit(int orderNum){
		Unit unit = null;
		openDatabase();
		String selection = "UNITNUM=?";
		String selectionArgs[] = {String.valueOf(orderNum)};
		Cursor cursor = db.query(unitTable, null, selection, selectionArgs, null, null, null);
		cursor.moveToFirst();
		// A count of 0 is the case with no row, which returns null; otherwise the cursor already
		// sits on its first row, and the reads below take that row.
		if(cursor != null && cursor.getCount() > 0){
			int unitNum= cursor.getInt(getColumnIndex(cursor, "UNITNUM"));
			String unitName = cursor.getString(getColumnIndex(cursor, "UNITNAME"));
			int scNum = cursor.getInt(getColumnIndex(cursor, "SCNUM"));
			int unitSubNum = cursor.getInt(getColumnIndex(cursor, "UNITSUBNUM"));
			int unitState = cursor.getInt(getColumnIndex(cursor, "UNITSTATE"));
			int contentsNumber = cursor.getInt(getColumnIndex(cursor, "CONTENTSNUMBER"));
			unit = new Unit(unitNum, unitName, scNum, unitSubNum, unitState, contentsNumber);
		}
		cursor.close();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				closeDatabase();}
		});thread.start();
		return unit;
	}


	/**
	 * Returns every row whose BOOKMARK is not 0, from all units and sections, as WordItem objects.
	 */
	public ArrayList<WordItem> getBookmarked(){
		/* database가 열려 있어야 함 */
		openDatabase();
		ArrayList<WordItem> temp = new ArrayList<WordItem>();
		String sql = "BOOKMARK!=?";
		String values[] = {"0"};
		// The variable named sql holds only the where clause; query builds the full statement from
		// it and binds "0".
		Cursor cursor = db.query(contentsTable, null, sql, values, null, null, null);
		// This loop runs without a null check on the cursor, unlike the reads that guard theirs.
		while (cursor.moveToNext()) {
			int csNum = cursor.getInt(getColumnIndex(cursor, "CSNUM"));
			int scNum = cursor.getInt(getColumnIndex(cursor, "SCNUM"));
			int unitNum = cursor.getInt(getColumnIndex(cursor, "UNITNUM"));
			int csSubNumber = cursor.getInt(getColumnIndex(cursor, "CSSUBNUMBER"));
			String csTitle = cursor.getString(getColumnIndex(cursor, "CSTITLE"));
			String wordEn1 = cursor.getString(getColumnIndex(cursor, "WORD_EN1"));
			String wordEn2 = cursor.getString(getColumnIndex(cursor, "WORD_EN2"));
			String wordKr1 = cursor.getString(getColumnIndex(cursor, "WORD_KR1"));
			String wordKr2 = cursor.getString(getColumnIndex(cursor, "WORD_KR2"));
			String qCorrect = cursor.getString(getColumnIndex(cursor, "Q_CORRECT"));
			String qWrong1 = cursor.getString(getColumnIndex(cursor, "Q_WRONG1"));
			String qWrong2 = cursor.getString(getColumnIndex(cursor, "Q_WRONG2"));
			String qWrong3 = cursor.getString(getColumnIndex(cursor, "Q_WRONG3"));
			String exEn = cursor.getString(getColumnIndex(cursor, "EX_EN"));
			String exENColor = cursor.getString(getColumnIndex(cursor, "EX_EN_COLOR"));
			String exKr = cursor.getString(getColumnIndex(cursor, "EX_KR"));

			String fileName = cursor.getString(getColumnIndex(cursor, "FILENAME"));
			String varCharTemp = cursor.getString(getColumnIndex(cursor, "VARCHAR_EX"));
			int wrongNum = cursor.getInt(getColumnIndex(cursor, "WRONGNUM"));
			int isBookMark = cursor.getInt(getColumnIndex(cursor, "BOOKMARK"));
			
			int wordStar = -1;
			try{
				int starIndex = getColumnIndex(cursor, "WORD_STAR"); 
				if(starIndex > 0){
					wordStar = cursor.getInt(starIndex);
				}
			}catch(Exception e){
				e.getStackTrace();
			}
			
			String wordPhonetics = "";
			try{
				int phoneticsIndex = getColumnIndex(cursor, "WORD_PHONETICS");
				if(phoneticsIndex > 0){
					wordPhonetics = cursor.getString(phoneticsIndex);
				}
			}catch(Exception e){
				e.getStackTrace();
			}

			/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
			WordItem tItem = null;
			if(Settings.currentEdition != Settings.Edition.middle){
				tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
						qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
			}else{
				String exEn2 = "";
				try{
					int ex_en2Index = getColumnIndex(cursor, "EX_EN2");
					if(ex_en2Index > 0){
						exEn2 = cursor.getString(ex_en2Index);	
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				String exEncColor2 = "";
				try{
					int ex_en_color2 = getColumnIndex(cursor, "EX_EN_COLOR2");
					if(ex_en_color2 > 0){
						exEncColor2 = cursor.getString(ex_en_color2);	
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				String exKr2 = "";
				try{
					int ex_kr2 = getColumnIndex(cursor, "EX_KR2");
					if(ex_kr2 > 0){
						exKr2 = cursor.getString(ex_kr2);	
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				tItem = new WordItem(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
						qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
			}

			temp.add(tItem);
		}
		cursor.close();
		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {
			public void run() {
				closeDatabase();	
			}
		});thread.start();
		return temp;

	}

	/**
	 * Uses the same filter and the same mapping as getUnits: the VCUNIT rows whose SCNUM equals
	 * scNum.
	 */
	public ArrayList<Unit> getUnitsBySection(int scNum){
		ArrayList<Unit> units = new ArrayList<Unit>();
		openDatabase();
		String selection = "SCNUM=?";
		String selectionArgs[] = {String.valueOf(scNum)};
		Cursor c = db.query(unitTable, null, selection, selectionArgs, null, null, null);
		while (c.moveToNext()) {
			int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
			String unitName = c.getString(getColumnIndex(c, "UNITNAME"));
			int SCNUM = c.getInt(getColumnIndex(c, "SCNUM"));
			int unitSubNum = c.getInt(getColumnIndex(c, "UNITSUBNUM"));
			int unitState = c.getInt(getColumnIndex(c, "UNITSTATE"));
			int contentsNumber = c.getInt(getColumnIndex(c, "CONTENTSNUMBER"));

			units.add(new Unit(unitNum, unitName, SCNUM, unitSubNum, unitState, contentsNumber));
		}
		c.close();
		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {
			public void run() {
				closeDatabase();
			}
		});thread.start();
		return units;
	}

	/**
	 * Sets CONTENTSNUMBER to 0 on every VCUNIT row; UNITSTATE and the other columns are left as
	 * they are.
	 */
	public void resetContentsNumbers(){
		openDatabase();
		//value를 설정
		ContentValues value = new ContentValues();
		value.put("CONTENTSNUMBER", 0);
		String table = unitTable; 
		// A null where clause matches all rows, so no unit is skipped.
		db.update(table, value, null, null);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				closeDatabase();
			}
		});thread.start();
	}

	/**
	 * Returns BOOKMARK of the row whose CSNUM equals pos. A row must exist: with none, moveToFirst
	 * returns false and the getInt below throws.
	 */
	public int getBookmark(int pos){
		openDatabase();
		String columns[] = {"BOOKMARK"};
		String selection = "CSNUM=?";
		String selectionArgs[] = {String.valueOf(pos)};
		Log.i("vocaicon_debug", "pos = == = = = " + pos);
		Cursor c = db.query(contentsTable, columns, selection, selectionArgs, null, null, null);
		c.moveToFirst();
		// Only BOOKMARK was requested, so it is the single column of this cursor.
		int bookmark = c.getInt(getColumnIndex(c, "BOOKMARK"));
		c.close();
		//thread에서 DB Close를 실행해야 함에 주의
		Thread thread = new Thread(new Runnable() {

			public void run() {
				closeDatabase();
			}
		});thread.start();
		return bookmark;
	}

	/**
	 * Returns WordItem objects for one section, or for all of them when scNum is 0, built the same
	 * way as the other content reads.
	 */
	public ArrayList<WordItem> getContentsBySection(int scNum){
		openDatabase();
		/*
		 * 해당 범위 의 모든 정보를 가져온다.
		 * 0 == all
		 * */
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		String selection = null;
		String selectionArgs[] = null;
		// For 0, selection and its arguments stay null and every VCCONTENTS row comes back; any
		// other value, for example 3, gives the where clause SCNUM=? with the argument "3".
		if(scNum != 0){
			selection = "SCNUM=?";
			selectionArgs = new String[]{String.valueOf(scNum)};
		}
		Cursor c = db.query(contentsTable, null, selection, selectionArgs, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				int csNum = c.getInt(getColumnIndex(c, "CSNUM"));
				int SCNUM = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				int csSubNumber = c.getInt(getColumnIndex(c, "CSSUBNUMBER"));
				String csTitle = c.getString(getColumnIndex(c, "CSTITLE"));
				String wordEn1 = c.getString(getColumnIndex(c, "WORD_EN1"));
				String wordEn2 = c.getString(getColumnIndex(c, "WORD_EN2"));
				String wordKr1 = c.getString(getColumnIndex(c, "WORD_KR1"));
				String wordKr2 = c.getString(getColumnIndex(c, "WORD_KR2"));
				String qCorrect = c.getString(getColumnIndex(c, "Q_CORRECT"));
				String qWrong1 = c.getString(getColumnIndex(c, "Q_WRONG1"));
				String qWrong2 = c.getString(getColumnIndex(c, "Q_WRONG2"));
				String qWrong3 = c.getString(getColumnIndex(c, "Q_WRONG3"));
				String exEn = c.getString(getColumnIndex(c, "EX_EN"));
				String exENColor = c.getString(getColumnIndex(c, "EX_EN_COLOR"));
				String exKr = c.getString(getColumnIndex(c, "EX_KR"));

				String fileName = c.getString(getColumnIndex(c, "FILENAME"));
				String varCharTemp = c.getString(getColumnIndex(c, "VARCHAR_EX"));
				int wrongNum = c.getInt(getColumnIndex(c, "WRONGNUM"));
				int isBookMark = c.getInt(getColumnIndex(c, "BOOKMARK"));
				
				int wordStar = -1;
				try{
					int starIndex = getColumnIndex(c, "WORD_STAR"); 
					if(starIndex > 0){
						wordStar = c.getInt(starIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				
				String wordPhonetics = "";
				try{
					int phoneticsIndex = getColumnIndex(c, "WORD_PHONETICS");
					if(phoneticsIndex > 0){
						wordPhonetics = c.getString(phoneticsIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				
				/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
				WordItem tItem = null;
				if(Settings.currentEdition != Settings.Edition.middle){
					tItem = new WordItem(csNum, SCNUM, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}else{
					String exEn2 = "";
					try{
						int ex_en2Index = getColumnIndex(c, "EX_EN2");
						if(ex_en2Index > 0){
							exEn2 = c.getString(ex_en2Index);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exEncColor2 = "";
					try{
						int ex_en_color2 = getColumnIndex(c, "EX_EN_COLOR2");
						if(ex_en_color2 > 0){
							exEncColor2 = c.getString(ex_en_color2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exKr2 = "";
					try{
						int ex_kr2 = getColumnIndex(c, "EX_KR2");
						if(ex_kr2 > 0){
							exKr2 = c.getString(ex_kr2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					tItem = new WordItem(csNum, SCNUM, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, isBookMark, wordStar, wordPhonetics);	
				}
				items.add(tItem);
			}
			c.close();
		}

		Thread thread = new Thread(new Runnable() {

			public void run() {
				closeDatabase();
			}
		});thread.start();
		return items;
	}

	/**
	 * Returns the rows of unit pos, using the same selection and mapping as getContentsByUnit.
	 */
	public ArrayList<WordItem> getContentsByUnit2(int pos){
		openDatabase();
		/*
		 * 해당 단위의 모든 정보를 가져온다.
		 * */
		ArrayList<WordItem> items = new ArrayList<WordItem>();
		String selection = "UNITNUM=?";
		String selectionArgs[] = {String.valueOf(pos)};
		// UNITNUM is matched as a bound argument, so a unit with no rows yields an empty list.
		Cursor c = db.query(contentsTable, null, selection, selectionArgs, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				int csNum = c.getInt(getColumnIndex(c, "CSNUM"));
				int SCNUM = c.getInt(getColumnIndex(c, "SCNUM"));
				int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
				int csSubNumber = c.getInt(getColumnIndex(c, "CSSUBNUMBER"));
				String csTitle = c.getString(getColumnIndex(c, "CSTITLE"));
				String wordEn1 = c.getString(getColumnIndex(c, "WORD_EN1"));
				String wordEn2 = c.getString(getColumnIndex(c, "WORD_EN2"));
				String wordKr1 = c.getString(getColumnIndex(c, "WORD_KR1"));
				String wordKr2 = c.getString(getColumnIndex(c, "WORD_KR2"));
				String qCorrect = c.getString(getColumnIndex(c, "Q_CORRECT"));
				String qWrong1 = c.getString(getColumnIndex(c, "Q_WRONG1"));
				String qWrong2 = c.getString(getColumnIndex(c, "Q_WRONG2"));
				String qWrong3 = c.getString(getColumnIndex(c, "Q_WRONG3"));
				String exEn = c.getString(getColumnIndex(c, "EX_EN"));
				String exENColor = c.getString(getColumnIndex(c, "EX_EN_COLOR"));
				String exKr = c.getString(getColumnIndex(c, "EX_KR"));

				String fileName = c.getString(getColumnIndex(c, "FILENAME"));
				String varCharTemp = c.getString(getColumnIndex(c, "VARCHAR_EX"));
				int wrongNum = c.getInt(getColumnIndex(c, "WRONGNUM"));
				int isBookMark = c.getInt(getColumnIndex(c, "BOOKMARK"));
				
				int wordStar = -1;
				try{
					int starIndex = getColumnIndex(c, "WORD_STAR"); 
					if(starIndex > 0){
						wordStar = c.getInt(starIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}
				
				String wordPhonetics = "";
				try{
					int phoneticsIndex = getColumnIndex(c, "WORD_PHONETICS");
					if(phoneticsIndex > 0){
						wordPhonetics = c.getString(phoneticsIndex);
					}
				}catch(Exception e){
					e.getStackTrace();
				}

				/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
				WordItem tItem = null;
				if(Settings.currentEdition != Settings.Edition.middle){
					tItem = new WordItem(csNum, SCNUM, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, fileName, varCharTemp, wrongNum, isBookMark, wordStar, 
							wordPhonetics);	
				}else{
					String exEn2 = "";
					try{
						int ex_en2Index = getColumnIndex(c, "EX_EN2");
						if(ex_en2Index > 0){
							exEn2 = c.getString(ex_en2Index);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exEncColor2 = "";
					try{
						int ex_en_color2 = getColumnIndex(c, "EX_EN_COLOR2");
						if(ex_en_color2 > 0){
							exEncColor2 = c.getString(ex_en_color2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String exKr2 = "";
					try{
						int ex_kr2 = getColumnIndex(c, "EX_KR2");
						if(ex_kr2 > 0){
							exKr2 = c.getString(ex_kr2);	
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					tItem = new WordItem(csNum, SCNUM, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect,
							qWrong1, qWrong2, qWrong3, exEn, exENColor, exKr, exEn2, exEncColor2, exKr2, fileName, varCharTemp, wrongNum, isBookMark, 
							wordStar, wordPhonetics);	
				}
				items.add(tItem);
			}
			c.close();
		}

		Thread thread = new Thread(new Runnable() {

			public void run() {
				closeDatabase();
			}
		});thread.start();
		return items;
	}

	/**
	 * An inner class, so it can reach the outer listener, the table names and getColumnIndex; it
	 * creates, fills and upgrades the three content tables, while VCAD is made by the outer class.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{
		private Context context;

		/**
		 * context is kept for string resources, assets and the storage paths used while creating
		 * and migrating.
		 */
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			this.context = context;
			Log.d("vocaicon_debug", "VocaIconDataBase is called version = " + version);
			// Opening the file here makes onCreate or onUpgrade run during construction, before
			// the outer constructor goes on; the returned handle is not stored, and openDatabase
			// asks the helper for one again later.
			getWritableDatabase();
		}

		/**
		 * Runs when the file has no schema version yet: it makes the three tables from string
		 * resources and then fills them from the asset copy. The listener gets onStart before and
		 * onStop after; on failure it gets the exception message through onTitleChanged instead of
		 * onStop.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
			Log.d("vocaicon_debug", "Database onCreate is called");

			try{
				if(VocaDatabase.this.listener != null)
					VocaDatabase.this.listener.onStart();
				Log.d("vocaicon_debug", "SQLiteOpenHelper onCreate is called");
				Resources res = context.getResources();
				String temp1 = res.getString(R.string.db_create_vcunit);
				String temp2 = res.getString(R.string.db_create_vcsection);
				String temp3 = res.getString(R.string.db_create_vccontent);

				// The middle edition's contents table comes from a different resource, which holds
				// the second-example columns that migrate fills for that edition.
				if(Settings.currentEdition == Settings.Edition.middle){
					temp3 = context.getResources().getString(R.string.db_create_vccontent2);
				}

				// The tables are made before the copy, because migrate's first-install path only
				// inserts into them and does not create them.
				database.execSQL(temp1);
				database.execSQL(temp2);
				database.execSQL(temp3);
				/* 
				 * database file을 images copy하는 과정이 들어 간다.
				 */
				copyDatabaseFromAssets(database);

				// Reached only when the copy and the migration returned, so onStop means the
				// tables are filled.
				if (VocaDatabase.this.listener != null) {
					VocaDatabase.this.listener.onStop();
				}
				Log.d("vocaicon_debug",	"SQLiteOpenHelper onCreate is complete dbVer = "+ Settings.dayCount);
			}catch(Exception e){

				if(VocaDatabase.this.listener != null){
					// getMessage may return null, and that null is passed to the listener as it
					// is.
					String message = (e != null) ? e.getMessage() : "";
					VocaDatabase.this.listener.onTitleChanged(message);
				}
				e.getStackTrace();
				// Passed on, so SQLiteOpenHelper rolls back and records no version; the next open
				// creates the tables again.
				throw e;
			}
		}

		/**
		 * Runs when the version given to the helper, Settings.dayCount, is higher than the file's
		 * stored one. If the download folder holds a newvocaicon.sqlite, its content replaces the
		 * tables and user progress is kept; with no such file the tables stay as they are, and the
		 * listener still gets onRefresh and then onFinish.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			try{
				if(VocaDatabase.this.listener != null){
					VocaDatabase.this.listener.onRefresh();
				}
				// The update file is looked for under the same name as the database, in the
				// download folder that StorageInfo reports.
				String downloadPath = StorageInfo.getInstance(this.context).getDownloadPath();
				File updateFile = new File(downloadPath, "newvocaicon.sqlite");
				if(updateFile != null && updateFile.exists()){
					Log.i("vocaicon_debug", "upGradeDB start");
					// The path is handed over as a string; migrate opens it, copies it in and
					// deletes the file at the end, so a later upgrade does not pick it up again.
					migrate(database, updateFile.getAbsolutePath().toString(), true);
				}
				if(VocaDatabase.this.listener != null){
					VocaDatabase.this.listener.onFinish();
				}				
			}catch(Exception e){
				String message = "";
				if(e != null){
					message = e.getMessage();
				}

				// Errors reach the listener through onMessage here, while onCreate reports them
				// through onTitleChanged.
				if(VocaDatabase.this.listener != null){
					VocaDatabase.this.listener.onMessage(message);
				}
				e.getStackTrace();
				// Passed on, so the dropped tables come back and the next open tries the update
				// again.
				throw e;
			}
		}

		/* database파일을 assets에서 file system으로 복사하여 오픈 */
		public void copyDatabaseFromAssets(SQLiteDatabase oldDB) {
			// The asset and the database share this name; the copy is written under a different
			// name so it never lands on the open database file.
			String databaseFileName = "newvocaicon.sqlite";
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				inputStream = assetManager.open(databaseFileName);

				// databaseFileName + 1 appends the digit, giving newvocaicon.sqlite1, whose full
				// path StorageInfo supplies.
				String outFileName = StorageInfo.getInstance(context).getDatabasePath(databaseFileName + 1);

				File f = new File(outFileName);
				outputStream = new FileOutputStream(f);
				int length = -1;
				byte[] buffer = new byte[1024];

				// read returns -1 at the end of the stream, which ends the loop; each pass writes
				// only the bytes just read, so the last short chunk of the 1024-byte buffer is not
				// padded.
				while ((length = inputStream.read(buffer)) > -1) {
					outputStream.write(buffer, 0, length);
				}
				Log.d("vocaicon_debug", "file copy complete");

				// update false takes migrate's first-install path, which also deletes this copy
				// when it is done.
				migrate(oldDB, f.getAbsolutePath().toString(), false);

			} catch (Exception e) {
				Log.e("vocaicon_debug", "e = " + e.getMessage());
				e.getStackTrace();
				// Wrapped as an unchecked exception so it leaves through onCreate, whose catch
				// reports it to the listener and throws it on.
				throw new RuntimeException(e);
			} finally {
				// Each stream is closed if it was opened, whether the copy succeeded or failed.
				try {
					if (inputStream != null) inputStream.close();
					if (outputStream != null) outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/* dbPath의 database 파일에 있는 데이터를 현재 database의 테이블로 옮긴다.
		 * update가 true이면 기존 테이블을 다시 만들고 UNITSTATE, CONTENTSNUMBER, BOOKMARK 값을 복구한다.
		 * */
		public void migrate(SQLiteDatabase newDB, String dbPath, boolean update){
			/* dbPath의 데이터베이스를 가져옴 */
			SQLiteDatabase previousDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// getVersion reads the source file's user_version; it becomes Settings.dayCount and
			// the stored db version at the end of this method.
			int version = previousDB.getVersion();
			/* 변경되었거나 새로 생성된 데이터를 위한 임시 array */
			ArrayList<Unit> tempUnits = new ArrayList<Unit>();
			// All source rows are loaded into memory, and the source file is closed before
			// anything is written to newDB.
			ArrayList<Section> tempSections = new ArrayList<Section>();
			ArrayList<WordItem> tempItems = new ArrayList<WordItem>();

			/* 파일 database의 vcunit의 데이터를 읽기 시작한다. */
			Cursor c1 = previousDB.query(unitTable, null, null, null, null, null, null);
			// Each source table is read whole, without a filter, in the order SQLite returns the
			// rows.
			if (c1 != null) {
				while (c1.moveToNext()) {
					int unitNum = c1.getInt(getColumnIndex(c1, "UNITNUM"));
					String unitName = c1.getString(getColumnIndex(c1, "UNITNAME"));
					int SCNUM = c1.getInt(getColumnIndex(c1, "SCNUM"));
					int unitSubNum = c1.getInt(getColumnIndex(c1, "UNITSUBNUM"));
					int unitState = c1.getInt(getColumnIndex(c1, "UNITSTATE"));
					int contentsNumber = c1.getInt(getColumnIndex(c1, "CONTENTSNUMBER"));
					tempUnits.add(new Unit(unitNum, unitName, SCNUM, unitSubNum, unitState, contentsNumber));
				}
				c1.close();
			}

			/* 파일 database의 vcsection의 데이터를 읽는다. */
			Cursor c2 = previousDB.query(sectionTable, null, null, null, null, null, null);
			if (c2 != null) {
				while (c2.moveToNext()) {
					int sectionNum = c2.getInt(getColumnIndex(c2, "SCNUM"));
					String scName = c2.getString(getColumnIndex(c2, "SCNAME"));
					String sectionID = c2.getString(getColumnIndex(c2, "SECTIONID"));
					int unitNumber = c2.getInt(getColumnIndex(c2, "UNITNUMBER"));
					tempSections.add(new Section(sectionNum, scName, sectionID, unitNumber));
				}
				c2.close();
			}

			/* 파일 database의 vccontents의 데이터를 읽는다. */
			Cursor c3 = previousDB.query(contentsTable, null, null, null, null, null, null);
			if(c3 != null){
				while(c3.moveToNext()){
					int CSNUM = c3.getInt(getColumnIndex(c3, "CSNUM"));
					int SCNUM = c3.getInt(getColumnIndex(c3, "SCNUM"));
					int UNITNUM = c3.getInt(getColumnIndex(c3, "UNITNUM"));
					int CSSUBNUM = c3.getInt(getColumnIndex(c3, "CSSUBNUMBER"));
					String CSTITLE = c3.getString(getColumnIndex(c3, "CSTITLE"));
					String WORD_EN1 = c3.getString(getColumnIndex(c3, "WORD_EN1"));
					String WORD_EN2 = c3.getString(getColumnIndex(c3, "WORD_EN2"));
					String WORD_KR1 = c3.getString(getColumnIndex(c3, "WORD_KR1"));
					String WORD_KR2 = c3.getString(getColumnIndex(c3, "WORD_KR2"));
					String Q_CORRECT = c3.getString(getColumnIndex(c3, "Q_CORRECT"));
					String Q_WRONG1  = c3.getString(getColumnIndex(c3, "Q_WRONG1"));
					String Q_WRONG2 = c3.getString(getColumnIndex(c3, "Q_WRONG2"));
					String Q_WRONG3 = c3.getString(getColumnIndex(c3, "Q_WRONG3"));
					String EX_EN = c3.getString(getColumnIndex(c3, "EX_EN"));
					String EX_EN_COLOR = c3.getString(getColumnIndex(c3, "EX_EN_COLOR"));
					String EX_KR = c3.getString(getColumnIndex(c3, "EX_KR"));
					String FILENAME = c3.getString(getColumnIndex(c3, "FILENAME"));
					// A null FILENAME or VARCHAR_EX in the source is stored as the literal temp.
					if(FILENAME == null){
						FILENAME = "temp";
					}
					String VARCHAR_EX = c3.getString(getColumnIndex(c3, "VARCHAR_EX"));
					if(VARCHAR_EX == null){
						VARCHAR_EX = "temp";
					}
					int wrongnum;
					try{
						// WRONGNUM and BOOKMARK fall back to 0 when reading them throws, so such
						// source rows still migrate.
						wrongnum = c3.getInt(getColumnIndex(c3, "WRONGNUM"));
					}catch(Exception e){
						wrongnum = 0;
						e.printStackTrace();
					}
					int bookmark;
					try{
						bookmark = c3.getInt(getColumnIndex(c3, "BOOKMARK"));
					}catch(Exception e){
						bookmark = 0;
						e.printStackTrace();
					}
					
					// Same optional-column rule as in the public reads: an absent WORD_STAR keeps
					// -1 and an absent WORD_PHONETICS keeps an empty string.
					int wordStar = -1;
					try{
						int starIndex = getColumnIndex(c3, "WORD_STAR"); 
						if(starIndex > 0){
							wordStar = c3.getInt(starIndex);
						}
					}catch(Exception e){
						e.getStackTrace();
					}
					
					String wordPhonetics = "";
					try{
						int phoneticsIndex = getColumnIndex(c3, "WORD_PHONETICS");
						if(phoneticsIndex > 0){
							wordPhonetics = c3.getString(phoneticsIndex);
						}
					}catch(Exception e){
						e.getStackTrace();
					}
					Log.i("vocaicon_debug", "initData 발음 기호 = " + wordPhonetics);
					
					/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
					WordItem tItem = null;
					// The current edition, not the source file, decides whether the three
					// second-example columns are read.
					if(Settings.currentEdition != Settings.Edition.middle){
						tItem = new WordItem(CSNUM, SCNUM, UNITNUM, CSSUBNUM, CSTITLE, WORD_EN1, WORD_EN2, WORD_KR1, WORD_KR2, Q_CORRECT,
								Q_WRONG1, Q_WRONG2, Q_WRONG3, EX_EN, EX_EN_COLOR, EX_KR, FILENAME, VARCHAR_EX, wrongnum, bookmark, wordStar, wordPhonetics);	
					}else{
						String exEn2 = "";
						try{
							int ex_en2Index = getColumnIndex(c3, "EX_EN2");
							if(ex_en2Index > 0){
								exEn2 = c3.getString(ex_en2Index);	
								Log.i("vocaicon_debug", "database EX_EN2 = " + exEn2);
							}
						}catch(Exception e){
							e.printStackTrace();
						}

						String exEncColor2 = "";
						try{
							int ex_en_color2 = getColumnIndex(c3, "EX_EN_COLOR2");
							if(ex_en_color2 > 0){
								exEncColor2 = c3.getString(ex_en_color2);	
							}
						}catch(Exception e){
							e.printStackTrace();
						}

						String exKr2 = "";
						try{
							int ex_kr2 = getColumnIndex(c3, "EX_KR2");
							if(ex_kr2 > 0){
								exKr2 = c3.getString(ex_kr2);	
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						tItem = new WordItem(CSNUM, SCNUM, UNITNUM, CSSUBNUM, CSTITLE, WORD_EN1, WORD_EN2, WORD_KR1, WORD_KR2, Q_CORRECT,
								Q_WRONG1, Q_WRONG2, Q_WRONG3, EX_EN, EX_EN_COLOR, EX_KR, exEn2, exEncColor2, exKr2, FILENAME, VARCHAR_EX, wrongnum, bookmark, wordStar, wordPhonetics);	
					}
					tempItems.add(tItem);	
				}
				c3.close();
			}
			// The source handle is closed here, before the writes; its file is deleted only after
			// the version is saved at the end.
			try{
				previousDB.close();
			}catch(Exception e){
				e.printStackTrace();
			}

			/* 최초 데이터베이스의 파일을 얻어서 설치 하였을 때 */
			if(!update){
				// First install: the new content goes straight into the empty tables that onCreate
				// just made.
				Log.i("vocaicon_debug", "database 처음으로 초기화 중....");
				// All inserts run in one transaction, nested inside the one that SQLiteOpenHelper
				// holds around onCreate and onUpgrade.
				newDB.beginTransaction();
				/* vcunit 테이블에 데이터 삽입 */
				for(int i = 0; i < tempUnits.size(); i++){
					// UNITNUM is not put, so each unit's number comes from the VCUNIT definition
					// in the string resource rather than from the source file.
					ContentValues value = new ContentValues();
					value.put("UNITNAME", tempUnits.get(i).getUnitName());
					value.put("SCNUM", tempUnits.get(i).getScNum());
					value.put("UNITSUBNUM", tempUnits.get(i).getUnitSubNum());
					value.put("UNITSTATE", tempUnits.get(i).getUnitState());
					value.put("CONTENTSNUMBER", tempUnits.get(i).getContentsNumber());
					newDB.insert(unitTable, null, value);
				}

				/* vcsection 테이블에 데이터 삽입 */
				for(Section section : tempSections){
					// SCNUM is likewise not put, so section numbers come from the VCSECTION
					// definition.
					ContentValues value = new ContentValues();
					value.put("SCNAME", section.getScName());
					value.put("SECTIONID", section.getSectionId());
					value.put("UNITNUMBER", section.getUnitNumber());
					newDB.insert(sectionTable, null, value);
				}

				/* vccontents 테이블에 데이터 삽입 */
				for(WordItem item : tempItems){
					ContentValues value = new ContentValues();
					// Unlike the unit and section keys, CSNUM is copied from the source, so word
					// keys match the file, and the content reads and updates look rows up by it.
					value.put("CSNUM", item.getCsNum());
					value.put("SCNUM", item.getScNum());
					value.put("UNITNUM", item.getUnitNum());
					value.put("CSSUBNUMBER", item.getCsSubNumber());
					value.put("CSTITLE", item.getCsTitle());
					value.put("WORD_EN1", item.getWordEn1());
					value.put("WORD_EN2", item.getWordEn2());
					value.put("WORD_KR1", item.getWordKr1());
					value.put("WORD_KR2", item.getWordKr2());
					value.put("Q_CORRECT", item.getQCorrect());
					value.put("Q_WRONG1", item.getQWrong1());
					value.put("Q_WRONG2", item.getQWrong2());
					value.put("Q_WRONG3", item.getQWrong3());
					value.put("EX_EN", item.getExEn());
					value.put("EX_EN_COLOR", item.getExEnColor());
					value.put("EX_KR", item.getExKr());
					value.put("FILENAME", item.getFileName());
					value.put("VARCHAR_EX", item.getVarcharEx());
					value.put("WRONGNUM", item.getWrongNum());
					value.put("BOOKMARK", item.getBookmark());
					
					value.put("WORD_STAR", item.getWordStar());
					value.put("WORD_PHONETICS", item.getWordPhonetics());
					
					/* 중학 에디션은 두 번째 예문 데이터도 넣는다. */
					if(Settings.currentEdition == Settings.Edition.middle){
						// Put only for the middle edition, because only that edition's table, made
						// from db_create_vccontent2, has these columns.
						value.put("EX_EN2", item.getExEn2());
						value.put("EX_EN_COLOR2", item.getExEnColor2());
						value.put("EX_KR2", item.getExKr2());
					}
					newDB.insert(contentsTable, null, value);
				}
				// Marked successful before it ends, so these inserts commit along with the outer
				// transaction.
				newDB.setTransactionSuccessful();
				newDB.endTransaction();
				Log.i("vocaicon_debug", "database 처음으로 초기화를 끝냄");
			}else{
				Log.i("vocaicon_debug", "database 업그레이드 중....");
				// These lists hold the rows now in newDB, read before the drop so that user values
				// can be written back onto the new content.
				ArrayList<Unit> previousUnits = new ArrayList<Unit>();
				ArrayList<Section> previousSections = new ArrayList<Section>();
				ArrayList<WordItem> previousItems = new ArrayList<WordItem>();

				/* 먼저 기존 테이블의 데이터를 모두 읽어 옴 */
				Cursor c = newDB.query(unitTable, null, null, null, null, null, null);
				if (c != null) {
					while (c.moveToNext()) {
						int unitNum = c.getInt(getColumnIndex(c, "UNITNUM"));
						String unitName = c.getString(getColumnIndex(c, "UNITNAME"));
						int SCNUM = c.getInt(getColumnIndex(c, "SCNUM"));
						int unitSubNum = c.getInt(getColumnIndex(c, "UNITSUBNUM"));
						int unitState = c.getInt(getColumnIndex(c, "UNITSTATE"));
						int contentsNumber = c.getInt(getColumnIndex(c, "CONTENTSNUMBER"));

						previousUnits.add(new Unit(unitNum, unitName, SCNUM, unitSubNum, unitState, contentsNumber));
					}
					c.close();
				}

				/* 기존 테이블의 데이터를 모두 읽어 온다. */
				Cursor sectionCursor = newDB.query(sectionTable, null, null, null, null, null, null);
				if (sectionCursor != null) {
					while (sectionCursor.moveToNext()) {
						int sectionNum = sectionCursor.getInt(getColumnIndex(sectionCursor, "SCNUM"));
						String scName = sectionCursor.getString(getColumnIndex(sectionCursor, "SCNAME"));
						String sectionID = sectionCursor.getString(getColumnIndex(sectionCursor, "SECTIONID"));
						int unitNumber = sectionCursor.getInt(getColumnIndex(sectionCursor, "UNITNUMBER"));

						previousSections.add(new Section(sectionNum, scName, sectionID, unitNumber));
					}
					sectionCursor.close();
				}

				/* 기존 테이블의 데이터를 모두 읽어 온다. */
				Cursor contentsCursor = newDB.query(contentsTable, null, null, null, null, null, null);
				// WRONGNUM and the other fields are read too, but the restore below writes back
				// only BOOKMARK from these rows.
				if (contentsCursor != null) {
					while (contentsCursor.moveToNext()) {
						int CSNUM = contentsCursor.getInt(getColumnIndex(contentsCursor, "CSNUM"));
						int SCNUM = contentsCursor.getInt(getColumnIndex(contentsCursor, "SCNUM"));
						int UNITNUM = contentsCursor.getInt(getColumnIndex(contentsCursor, "UNITNUM"));
						int CSSUBNUM = contentsCursor.getInt(getColumnIndex(contentsCursor, "CSSUBNUMBER"));
						String CSTITLE = contentsCursor.getString(getColumnIndex(contentsCursor, "CSTITLE"));
						String WORD_EN1 = contentsCursor.getString(getColumnIndex(contentsCursor, "WORD_EN1"));
						String WORD_EN2 = contentsCursor.getString(getColumnIndex(contentsCursor, "WORD_EN2"));
						String WORD_KR1 = contentsCursor.getString(getColumnIndex(contentsCursor, "WORD_KR1"));
						String WORD_KR2 = contentsCursor.getString(getColumnIndex(contentsCursor, "WORD_KR2"));
						String Q_CORRECT = contentsCursor.getString(getColumnIndex(contentsCursor, "Q_CORRECT"));
						String Q_WRONG1  = contentsCursor.getString(getColumnIndex(contentsCursor, "Q_WRONG1"));
						String Q_WRONG2 = contentsCursor.getString(getColumnIndex(contentsCursor, "Q_WRONG2"));
						String Q_WRONG3 = contentsCursor.getString(getColumnIndex(contentsCursor, "Q_WRONG3"));
						String EX_EN = contentsCursor.getString(getColumnIndex(contentsCursor, "EX_EN"));
						String EX_EN_COLOR = contentsCursor.getString(getColumnIndex(contentsCursor, "EX_EN_COLOR"));
						String EX_KR = contentsCursor.getString(getColumnIndex(contentsCursor, "EX_KR"));
						String FILENAME = contentsCursor.getString(getColumnIndex(contentsCursor, "FILENAME"));
						String VARCHAR_EX = contentsCursor.getString(getColumnIndex(contentsCursor, "VARCHAR_EX"));
						int wrongnum = contentsCursor.getInt(getColumnIndex(contentsCursor, "WRONGNUM"));
						int bookmark = contentsCursor.getInt(getColumnIndex(contentsCursor, "BOOKMARK"));
						
						int wordStar = -1;
						try{
							int starIndex = getColumnIndex(contentsCursor, "WORD_STAR"); 
							if(starIndex > 0){
								wordStar = contentsCursor.getInt(starIndex);
							}
						}catch(Exception e){
							e.getStackTrace();
						}
						
						String wordPhonetics = "";
						try{
							int phoneticsIndex = getColumnIndex(contentsCursor, "WORD_PHONETICS");
							if(phoneticsIndex > 0){
								wordPhonetics = contentsCursor.getString(phoneticsIndex);
							}
						}catch(Exception e){
							e.getStackTrace();
						}

						/* database가 중학이라면 에디션 때문에 세가지 데이터를 더 추가해야 한다. */
						WordItem tItem = null;
						if(Settings.currentEdition != Settings.Edition.middle){
							tItem = new WordItem(CSNUM, SCNUM, UNITNUM, CSSUBNUM, CSTITLE, WORD_EN1, WORD_EN2, WORD_KR1, WORD_KR2, Q_CORRECT,
									Q_WRONG1, Q_WRONG2, Q_WRONG3, EX_EN, EX_EN_COLOR, EX_KR, FILENAME, VARCHAR_EX, wrongnum, bookmark,
									wordStar, wordPhonetics);	
						}else{
							String exEn2 = "";
							try{
								int ex_en2Index = getColumnIndex(contentsCursor, "EX_EN2");
								if(ex_en2Index > 0){
									exEn2 = contentsCursor.getString(ex_en2Index);	
								}
							}catch(Exception e){
								e.printStackTrace();
							}

							String exEncColor2 = "";
							try{
								int ex_en_color2 = getColumnIndex(contentsCursor, "EX_EN_COLOR2");
								if(ex_en_color2 > 0){
									exEncColor2 = contentsCursor.getString(ex_en_color2);	
								}
							}catch(Exception e){
								e.printStackTrace();
							}

							String exKr2 = "";
							try{
								int ex_kr2 = getColumnIndex(contentsCursor, "EX_KR2");
								if(ex_kr2 > 0){
									exKr2 = contentsCursor.getString(ex_kr2);	
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							tItem = new WordItem(CSNUM, SCNUM, UNITNUM, CSSUBNUM, CSTITLE, WORD_EN1, WORD_EN2, WORD_KR1, WORD_KR2, Q_CORRECT,
									Q_WRONG1, Q_WRONG2, Q_WRONG3, EX_EN, EX_EN_COLOR, EX_KR, exEn2, exEncColor2, exKr2, FILENAME, VARCHAR_EX, wrongnum, bookmark,
									wordStar, wordPhonetics);	
						}
						previousItems.add(tItem);
					}
					contentsCursor.close();
				}

				/* Database 안에 있는 Table들을 날린다. */
				newDB.execSQL("drop table VCUNIT");
				// Together with the drops just above and below, this removes all three content
				// tables; VCAD is not dropped, so stored ad rows survive an upgrade.
				newDB.execSQL("drop table VCSECTION");
				newDB.execSQL("drop table VCCONTENTS");

				/* 테이블을 다시 만들어 준다. */
				Resources res = context.getResources();
				// Rebuilt from the same resources and edition choice as in onCreate, so the new
				// tables follow the current edition's layout.
				String tempSQL1 = res.getString(R.string.db_create_vcunit);
				String tempSQL2 = res.getString(R.string.db_create_vcsection);
				String tempSQL3 = res.getString(R.string.db_create_vccontent);
				if(Settings.currentEdition == Settings.Edition.middle){
					tempSQL3 = context.getResources().getString(R.string.db_create_vccontent2);
				}

				newDB.execSQL(tempSQL1);
				newDB.execSQL(tempSQL2);
				newDB.execSQL(tempSQL3);

				/* 최초 설치시와 동일하게 테이블 값을 넣는다. */
				newDB.beginTransaction();

				/* vcunit 테이블에 데이터 삽입 */
				for(int i = 0; i < tempUnits.size(); i++){
					// The new content goes in exactly as on the first-install path, with the
					// source file's UNITSTATE and CONTENTSNUMBER, before the old values overwrite
					// them below.
					ContentValues value = new ContentValues();
					value.put("UNITNAME", tempUnits.get(i).getUnitName());
					value.put("SCNUM", tempUnits.get(i).getScNum());
					value.put("UNITSUBNUM", tempUnits.get(i).getUnitSubNum());
					value.put("UNITSTATE", tempUnits.get(i).getUnitState());
					value.put("CONTENTSNUMBER", tempUnits.get(i).getContentsNumber());
					newDB.insert(unitTable, null, value);
				}
				Log.i("vocaicon_debug", "insert vcunit");
				/* vcsection 테이블에 데이터 삽입 */
				for(Section section : tempSections){
					ContentValues value = new ContentValues();
					value.put("SCNAME", section.getScName());
					value.put("SECTIONID", section.getSectionId());
					value.put("UNITNUMBER", section.getUnitNumber());
					newDB.insert(sectionTable, null, value);
				}

				/* vccontents 테이블에 데이터 삽입 */
				for(WordItem item : tempItems){
					ContentValues value = new ContentValues();
					value.put("CSNUM", item.getCsNum());
					value.put("SCNUM", item.getScNum());
					value.put("UNITNUM", item.getUnitNum());
					value.put("CSSUBNUMBER", item.getCsSubNumber());
					value.put("CSTITLE", item.getCsTitle());
					value.put("WORD_EN1", item.getWordEn1());
					value.put("WORD_EN2", item.getWordEn2());
					value.put("WORD_KR1", item.getWordKr1());
					value.put("WORD_KR2", item.getWordKr2());
					value.put("Q_CORRECT", item.getQCorrect());
					value.put("Q_WRONG1", item.getQWrong1());
					value.put("Q_WRONG2", item.getQWrong2());
					value.put("Q_WRONG3", item.getQWrong3());
					value.put("EX_EN", item.getExEn());
					value.put("EX_EN_COLOR", item.getExEnColor());
					value.put("EX_KR", item.getExKr());
					value.put("FILENAME", item.getFileName());
					value.put("VARCHAR_EX", item.getVarcharEx());
					value.put("WRONGNUM", item.getWrongNum());
					value.put("BOOKMARK", item.getBookmark());
					
					value.put("WORD_STAR", item.getWordStar());
					value.put("WORD_PHONETICS", item.getWordPhonetics());
					
					/* 중학 에디션은 두 번째 예문 데이터도 넣는다. */
					if(Settings.currentEdition == Settings.Edition.middle){
						value.put("EX_EN2", item.getExEn2());
						value.put("EX_EN_COLOR2", item.getExEnColor2());
						value.put("EX_KR2", item.getExKr2());
					}
					newDB.insert(contentsTable, null, value);
				}

				/* 기존 테이블에 있던 사용자 데이터를 복구 */
				try{
					// Old unit values are matched to the new rows by UNITNUM; an old number that
					// no new row has updates nothing and is dropped.
					for(int i = 0; i < previousUnits.size(); i++){
						ContentValues value = new ContentValues();
						value.put("UNITSTATE", previousUnits.get(i).getUnitState());
						value.put("CONTENTSNUMBER", previousUnits.get(i).getContentsNumber());
						// Example: an old unit 12 with UNITSTATE 2 and CONTENTSNUMBER 15 sets
						// those two columns on whichever new row has UNITNUM 12, and leaves its
						// name and section untouched.
						newDB.update(unitTable, value, "UNITNUM=?", new String[]{String.valueOf(previousUnits.get(i).getUnitNum())});
						Log.i("vocaicon_debug", "onUpdate update UNITSTATE = " + previousUnits.get(i).getUnitState() + " CONTENTSNUMBER" + previousUnits.get(i).getContentsNumber());
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				try{
					// Bookmarks are matched by CSNUM, which is copied from the source, so a word
					// keeps its bookmark when its CSNUM is the same in both files. An exception
					// stops only the rest of this loop; the inserted content still commits.
					for(WordItem item : previousItems){
						ContentValues value = new ContentValues();
						value.put("BOOKMARK", item.getBookmark());
						newDB.update(contentsTable, value, "CSNUM=?", new String[]{ String.valueOf(item.getCsNum())});
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Ends the nested transaction as successful, so the rebuilt tables and the
				// restored values commit with the outer transaction.
				newDB.setTransactionSuccessful();
				newDB.endTransaction();
				Log.i("vocaicon_debug", "database 업그레이드를 끝냄.");
			}
			Log.i("vocaicon_debug", "upgrade database 버전은 = " +version);
			AppPreferences preferences = new AppPreferences(context);
			// Settings.dayCount takes the source file's version; the outer constructor passes this
			// field as the helper's version, so helpers built later use it.
			Settings.dayCount = version;
			// Also saved as text through AppPreferences.
			preferences.setDbVersion(String.valueOf(version));
			
			try {
				// EnvRepository gets the same value under DBVER; a failure there is logged and
				// does not undo the migration.
				EnvRepository envRepository = new EnvRepository(context);
				envRepository.setValue(EnvRepository.EnvKey.DBVER, String.valueOf(Settings.dayCount));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/* 복사하거나 다운 받은 데이터베이스 파일 삭제 */
			try{
				// Deletes the asset copy or the downloaded file; a failed delete is only logged,
				// so a download that is not deleted would be found again by the next onUpgrade.
				File file = new File(dbPath);
				if(file != null && file.exists()){
					file.delete();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
