/*
 * Constructing a DBManager records the database directory in the static DB_PATH. openDatabase then
 * opens or creates ConstUtils.DB_NAME privately, makes sure the table exists, and seeds it only
 * when its row count is zero, so repeated opens never duplicate rows. The seed runs inside one
 * transaction, so a failing line leaves the table empty and the next open tries again.
 * closeDatabase releases the handle and may be called twice.
 */
package com.pelriza.uxapp.database;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtazo.utils.ConstUtils;

/**
 * Makes sure DB_PATH/parkingdatabase.db holds the parking lots (table tb_parkinglot, as
 * com.evtazo.dao.ParkingLotDao reads it), filled from assets/parkinglots.csv when the table
 * is missing or empty.
 */
public class DBManager {

	/** The app's database directory. */
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
		// getParent of the database file's path gives its directory; the value is static, so it
		// stays readable after any DBManager has been built.
		DB_PATH = context.getDatabasePath(ConstUtils.DB_NAME).getParent();
	}

	public void openDatabase() {
		database = context.openOrCreateDatabase(ConstUtils.DB_NAME, Context.MODE_PRIVATE, null);
		database.execSQL("create table if not exists tb_parkinglot(pl_id integer primary key,"
				+ "pl_name text,pl_district text,pl_totalInstall integer,pl_longitude text,"
				+ "pl_latitude text,pl_captain text,pl_captainMobile text,pl_type integer)");
		// count(*) always returns exactly one row, so moveToFirst and getInt(0) never see an empty
		// cursor.
		Cursor cursor = database.rawQuery("select count(*) from tb_parkinglot", null);
		cursor.moveToFirst();
		boolean empty = cursor.getInt(0) == 0;
		cursor.close();
		if (empty) {
			fillParkingLots();
		}
	}

	/** Columns of the file: pl_id,pl_name,pl_district,pl_totalInstall,pl_latitude,pl_longitude,pl_captain,pl_captainMobile,pl_type */
	private void fillParkingLots() {
		database.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("parkinglots.csv"), "UTF-8"));
			// Skips the header line; an empty asset makes this readLine return null, and the loop
			// below then ends at once.
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.trim().split(",");
				// Lines with fewer than nine fields are skipped; fields past the ninth are
				// ignored.
				if (f.length < 9) {
					continue;
				}
				// The column list follows the file's order, latitude before longitude, rather than
				// the table's order. A non-numeric id, count or type throws NumberFormatException,
				// which ends the whole load.
				database.execSQL("insert into tb_parkinglot(pl_id,pl_name,pl_district,pl_totalInstall,"
						+ "pl_latitude,pl_longitude,pl_captain,pl_captainMobile,pl_type) values(?,?,?,?,?,?,?,?,?)",
						new Object[] { Integer.valueOf(f[0]), f[1], f[2], Integer.valueOf(f[3]), f[4], f[5],
								f[6], f[7], Integer.valueOf(f[8]) });
			}
			reader.close();
			// Reached only when every line was inserted, so endTransaction commits; on any
			// exception it rolls back all inserts.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
