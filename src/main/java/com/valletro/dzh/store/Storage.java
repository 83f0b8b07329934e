/*
 * Persists twelve numbered settings in one SQLite table, one row per setting, each row's data
 * being an encoded buffer that starts with the setting's code. The constructor calls readAllData,
 * which loads every row into the public static fields and records each row id in ids. Callers
 * change a static field and then call save with its code, which re-encodes that field and inserts
 * a new row or updates the known one. Any exception during reading or saving is swallowed, so
 * fields keep their defaults or last values.
 */
package com.valletro.dzh.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Storage extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "AASK";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "gwm_table";
	public static final String FIELD_id = "_id";
	public static final String FIELD_TEXT = "data";

	private static final String DATABASE_CREATE = "create table gwm_table ("
			+ FIELD_id + " integer primary key autoincrement, " + FIELD_TEXT
			+ " text not null);";

	private SQLiteDatabase sdb;
	private Cursor cursor;

	// 被记录的ID
	public static final int MINE_CODES_INDEX = 0;
	public static final int LATE_CODES_INDEX = 1;
	public static final int MOBILE_ACCOUNT_INDEX = 2;
	public static final int TRADE_WAIT_INDEX = 3;
	public static final int TRADE_ACCOUNTS_INDEX = 4;
	public static final int IS_AUTO_LOGIN_INDEX = 5;
	public static final int IS_STORE_ACCOUNT_INDEX = 6;
	public static final int MY_ACCOUNT_INDEX = 7;
	public static final int MY_LANGUAGE_INDEX = 8;
	public static final int MY_DATA_REFRESH_INDEX = 9;
	public static final int MINE_STOCK_TIP_NUM_INDEX = 10;
	public static final int MY_DATA_FLASH_FLAG_INDEX = 11;

	// 保存的数据值
	public static String[] MINE_CODES = new String[0];
	public static String[] LATE_CODES = new String[0];
	public static String[] MOBILE_ACCOUNT = new String[0];
	public static int TRADE_WAIT = 30;
	public static String[][] TRADE_ACCOUNTS = null;
	public static int isAutoLogin = 0;
	public static int isStoreAccount = 0;
	public static String[] MY_ACCOUNTS = new String[0];
	public static int langguageType = -1;
	public static int data_refresh_Type = 0;
	public static int stock_mine_add_tip_num = 0;
	public static int data_flash_flag = 0;

	int STORE_NORMAL_ITEMS = 20; // 每个代码列表最多保存的数目

	/**
	 * Lists the valid codes in order, so getIndex returns the code itself for 0 to 11 and -1 for
	 * anything else.
	 */
	public static int[] marks = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	/**
	 * Row id per setting, or -1 while no row is known; save inserts a row and stores its id here
	 * when the entry is -1.
	 */
	private static int[] ids = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1 };

	public Storage(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		readAllData();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	private static int getIndex(int code) {
		for (int i = 0; i < marks.length; i++) {
			if (code == marks[i])
				return i;
		}
		return -1;
	}

	public void readAllData(){
		try {
			sdb = getReadableDatabase();
			cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
			cursor.moveToFirst();
			// 获取数据
			for (int i = 0; i < cursor.getCount(); i++) {
				// A null column list returns the table's columns in declared order, so column 0 is
				// the _id and column 1 is the stored buffer.
				int code = Integer.parseInt(cursor.getString(0));
				byte[] buffer = cursor.getBlob(1);
				DataBuffer db = new DataBuffer(buffer);
				db.setHL(true);
				// The first byte of each buffer is the setting code; unknown codes still advance
				// the cursor but set no field.
				int item = db.getByte();
				int index = getIndex(item);
				if (index != -1)
					ids[index] = code;
				if (item == MINE_CODES_INDEX) {
					MINE_CODES = db.getStrings();
					// For example, 25 stored codes keep only the first 20, since
					// STORE_NORMAL_ITEMS is 20.
					if (MINE_CODES.length > STORE_NORMAL_ITEMS) {
						String[] Trans = new String[STORE_NORMAL_ITEMS];
						System.arraycopy(MINE_CODES, 0, Trans, 0,
								STORE_NORMAL_ITEMS);
						MINE_CODES = Trans;
					}
				} else if (item == LATE_CODES_INDEX) {
					LATE_CODES = db.getStrings();
					if (LATE_CODES.length > STORE_NORMAL_ITEMS) {
						String[] Trans = new String[STORE_NORMAL_ITEMS];
						System.arraycopy(LATE_CODES, 0, Trans, 0,
								STORE_NORMAL_ITEMS);
						LATE_CODES = Trans;
					}
				} else if (item == MOBILE_ACCOUNT_INDEX) {
					MOBILE_ACCOUNT = db.getStrings();
				} else if (item == TRADE_WAIT_INDEX) {
					TRADE_WAIT = db.getByte();
				} else if (item == TRADE_ACCOUNTS_INDEX) {
					TRADE_ACCOUNTS = db.getStrings2();
				} else if (item == IS_AUTO_LOGIN_INDEX) {
					isAutoLogin = db.getByte();
				} else if (item == IS_STORE_ACCOUNT_INDEX) {
					isStoreAccount = db.getByte();
				} else if (item == MY_ACCOUNT_INDEX) {
					MY_ACCOUNTS = db.getStrings();
				} else if (item == MY_LANGUAGE_INDEX) {
					langguageType = db.getByte();
				} else if (item == MY_DATA_REFRESH_INDEX) {
					data_refresh_Type = db.getByte();
				} else if (item == MINE_STOCK_TIP_NUM_INDEX) {
					stock_mine_add_tip_num = db.getByte();
				} else if (item == MY_DATA_FLASH_FLAG_INDEX) {
					data_flash_flag = db.getByte();
				}
				cursor.moveToNext();
			}
		} catch (Throwable e) {
			// do nothing
		}
	}
	public void save(int code) {
		// Codes outside 0 to 11 give -1, so the call does nothing.
		int index = getIndex(code);
		if (index != -1) {
			int id = ids[index];

			DataBuffer item = new DataBuffer();
			item.setHL(true);
			// The code is written first so readAllData can recognise the row without relying on
			// its id.
			item.putByte(code);
			if (code == MINE_CODES_INDEX) {
				item.putStrings(MINE_CODES);
			} else if (code == LATE_CODES_INDEX) {
				item.putStrings(LATE_CODES);
			} else if (code == MOBILE_ACCOUNT_INDEX) {
				item.putStrings(MOBILE_ACCOUNT);
			} else if (code == TRADE_WAIT_INDEX) {
				item.putByte(TRADE_WAIT);
			} else if (code == TRADE_ACCOUNTS_INDEX) {
				item.putStrings2(TRADE_ACCOUNTS);
			} else if (code == IS_AUTO_LOGIN_INDEX) {
				item.putByte(isAutoLogin);
			} else if (code == IS_STORE_ACCOUNT_INDEX) {
				item.putByte(isStoreAccount);
			} else if (code == MY_ACCOUNT_INDEX) {
				item.putStrings(MY_ACCOUNTS);
			} else if (code == MY_LANGUAGE_INDEX) {
				item.putByte(langguageType);
			} else if (code == MY_DATA_REFRESH_INDEX) {
				item.putByte(data_refresh_Type);
			} else if (code == MINE_STOCK_TIP_NUM_INDEX) {
				item.putByte(stock_mine_add_tip_num);
			} else if (code == MY_DATA_FLASH_FLAG_INDEX) {
				item.putByte(data_flash_flag);
			}

			byte[] buffer = item.getData();

			try {
				if (id == -1) // 创建一条新记录
				{
					sdb = getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put(FIELD_TEXT, buffer);

					// 保存更新对应的ID
					id = (int) sdb.insert(TABLE_NAME, null, cv);
					ids[index] = id;
				} else // 根据对应ID更新
				{
					sdb = getWritableDatabase();
					String where = Storage.FIELD_id + " = ?";
					String[] whereValue = { "" + id };
					ContentValues cv = new ContentValues();
					cv.put(FIELD_TEXT, buffer);
					sdb.update(TABLE_NAME, cv, where, whereValue);
				}
			} catch (Throwable e) {
				// do nothing
			}
		}
	}

	/**
	 * Only the four list settings are cleared and saved; numeric settings such as TRADE_WAIT and
	 * isAutoLogin keep their current values.
	 */
	public void reset() {
		MINE_CODES = new String[0];
		save(MINE_CODES_INDEX);

		LATE_CODES = new String[0];
		save(LATE_CODES_INDEX);

		MOBILE_ACCOUNT = new String[0];
		save(MOBILE_ACCOUNT_INDEX);

		TRADE_ACCOUNTS = null;
		save(TRADE_ACCOUNTS_INDEX);
	}

	@Override
	public void close() {
		// Closes the database held from the last read or save, and the cursor opened by
		// readAllData.
		if (sdb != null)
			sdb.close();
		if (cursor != null) {
			try {
				cursor.deactivate();
				cursor.close();
			} catch (Exception e) {
				;
			}
		}
	}

}
