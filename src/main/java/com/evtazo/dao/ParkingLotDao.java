/*
 * Reads parking-lot rows from tb_parkinglot and turns each into a ParkingLotVO. Three finders
 * share one column list and one row-to-object mapping: by bounding box, by pl_id, and over the
 * whole table. A fourth method returns only the name. Fields the query does not select get fixed
 * placeholders, and the stored type code becomes a text label. Each method opens its own cursor on
 * the caller's database and closes it before returning.
 */
package com.evtazo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelriza.uxapp.bean.MyPointVO;
import com.pelriza.uxapp.bean.ParkingLotVO;

import java.util.ArrayList;

public class ParkingLotDao {
	

	/**
	 * Returns every lot inside the box with corners minPoint and maxPoint, bounds inclusive, or an
	 * empty list when none match. minPoint must hold the smaller longitude and latitude. With min
	 * (126.6, 45.7) and max (126.7, 45.8), a lot at (126.65, 45.75) is kept; swapping the corners
	 * makes both ranges empty.
	 */
	public static ArrayList<ParkingLotVO> getNewAllParkingLotByPoint(
			SQLiteDatabase db, MyPointVO minPoint, MyPointVO maxPoint) {
		ArrayList<ParkingLotVO> parkingLotList = new ArrayList<ParkingLotVO>();
		
		// The corner values are concatenated into the SQL text, so their string form becomes the
		// literal that SQLite compares against.
		String queryAllParkingLot_Sql = "select pl_id,pl_name,pl_district,pl_totalInstall,"
				+ "pl_longitude,pl_latitude,pl_captain,pl_captainMobile,pl_type from tb_parkinglot"
				+ " where pl_longitude >= " + minPoint.getLongitude() 
				+ " and pl_longitude <= " + maxPoint.getLongitude()
				+ " and pl_latitude >= " + minPoint.getLatitude()
				+ " and pl_latitude <= " + maxPoint.getLatitude() + ";";
		Cursor cursor = db.rawQuery(queryAllParkingLot_Sql, null);
		while (cursor.moveToNext()) {
			ParkingLotVO parkingLot = new ParkingLotVO();
			parkingLot.setPl_id(cursor.getInt(cursor.getColumnIndex("pl_id")));
			parkingLot.setPl_name(cursor.getString(cursor
					.getColumnIndex("pl_name")));
			// The query selects no address, price, live stall count or district id, so these get
			// constants; the total stall count is the only count read from the table.
			parkingLot.setPl_address("暂无");
			parkingLot.setPl_price(0);
			parkingLot.setPl_currentstall(0);
			parkingLot.setPl_totalstall(cursor.getInt(cursor
					.getColumnIndex("pl_totalInstall")));
			parkingLot.setPl_district(cursor.getString(cursor
					.getColumnIndex("pl_district")));
			parkingLot.setPl_districtId(0);
			// Codes 0, 1 and 2 map to three class labels; any other code falls to default and
			// leaves pl_type at whatever ParkingLotVO starts with.
			int type = cursor.getInt(cursor.getColumnIndex("pl_type"));
			switch (type) {
			case 0:
				parkingLot.setPl_type("一类");
				break;
			case 1:
				parkingLot.setPl_type("二类");
				break;
			case 2:
				parkingLot.setPl_type("三类");
				break;

			default:
				break;
			}
			// Coordinates are read as text and parsed, so a null or non-numeric cell throws and
			// aborts the whole lookup.
			parkingLot.setPl_latitude(Double.parseDouble(cursor.getString(cursor
					.getColumnIndex("pl_latitude"))));
			parkingLot.setPl_longitude(Double.parseDouble(cursor.getString(cursor
					.getColumnIndex("pl_longitude"))));
			parkingLot.setPl_captainName(cursor.getString(cursor
					.getColumnIndex("pl_captain")));
			parkingLot.setPl_captainMobile(cursor.getString(cursor
					.getColumnIndex("pl_captainMobile")));
			parkingLotList.add(parkingLot);
		}
		cursor.close();
		return parkingLotList;
	}

	/**
	 * Returns null when no row has this pl_id; if several rows matched, the loop keeps overwriting
	 * and returns the last one.
	 */
	public static ParkingLotVO getNewParkingLotByPlid(
			SQLiteDatabase db, int plid) {
		ParkingLotVO parkingLot = null;
		String queryAllParkingLot_Sql = "select pl_id,pl_name,pl_district,pl_totalInstall,"
				+ "pl_longitude,pl_latitude,pl_captain,pl_captainMobile,pl_type from tb_parkinglot"
				+ " where pl_id = " + plid;
		Cursor cursor = db.rawQuery(queryAllParkingLot_Sql, null);
		while (cursor.moveToNext()) {
			parkingLot = new ParkingLotVO();
			parkingLot.setPl_id(cursor.getInt(cursor.getColumnIndex("pl_id")));
			parkingLot.setPl_name(cursor.getString(cursor
					.getColumnIndex("pl_name")));
			parkingLot.setPl_address("暂无");
			parkingLot.setPl_price(0);
			parkingLot.setPl_currentstall(0);
			parkingLot.setPl_totalstall(cursor.getInt(cursor
					.getColumnIndex("pl_totalInstall")));
			parkingLot.setPl_district(cursor.getString(cursor
					.getColumnIndex("pl_district")));
			parkingLot.setPl_districtId(0);
			int type = cursor.getInt(cursor.getColumnIndex("pl_type"));
			switch (type) {
			case 0:
				parkingLot.setPl_type("一类");
				break;
			case 1:
				parkingLot.setPl_type("二类");
				break;
			case 2:
				parkingLot.setPl_type("三类");
				break;

			default:
				break;
			}
			parkingLot.setPl_latitude(Double.parseDouble(cursor.getString(cursor
					.getColumnIndex("pl_latitude"))));
			parkingLot.setPl_longitude(Double.parseDouble(cursor.getString(cursor
					.getColumnIndex("pl_longitude"))));
			parkingLot.setPl_captainName(cursor.getString(cursor
					.getColumnIndex("pl_captain")));
			parkingLot.setPl_captainMobile(cursor.getString(cursor
					.getColumnIndex("pl_captainMobile")));
		}
		cursor.close();
		return parkingLot;
	}
	
	/**
	 * 查询出所有停车场的信息
	 * @param db
	 * @return
	 */
	public static ArrayList<ParkingLotVO> getNewAllParkingLot(
			SQLiteDatabase db) {
		ArrayList<ParkingLotVO> parkingLotList = new ArrayList<ParkingLotVO>();
		String queryAllParkingLot_Sql = "SELECT pl_id,pl_name,pl_district,pl_totalInstall,"
				+ "pl_longitude,pl_latitude,pl_captain,pl_captainMobile,pl_type FROM tb_parkinglot";
		Cursor cursor = db.rawQuery(queryAllParkingLot_Sql, null);
		while (cursor.moveToNext()) {
			ParkingLotVO parkingLot = new ParkingLotVO();
			parkingLot.setPl_id(cursor.getInt(cursor.getColumnIndex("pl_id")));
			parkingLot.setPl_name(cursor.getString(cursor
					.getColumnIndex("pl_name")));
			// This finder uses a different address placeholder text from the other two.
			parkingLot.setPl_address("暂无地址");
			parkingLot.setPl_price(0);
			parkingLot.setPl_currentstall(0);
			parkingLot.setPl_totalstall(cursor.getInt(cursor
					.getColumnIndex("pl_totalInstall")));
			parkingLot.setPl_district(cursor.getString(cursor
					.getColumnIndex("pl_district")));
			parkingLot.setPl_districtId(0);
			int type = cursor.getInt(cursor.getColumnIndex("pl_type"));
			switch (type) {
			case 0:
				parkingLot.setPl_type("一类");
				break;
			case 1:
				parkingLot.setPl_type("二类");
				break;
			case 2:
				parkingLot.setPl_type("三类");
				break;

			default:
				break;
			}
			// Prefixing "" turns a null cell into the text "null", so parseDouble throws
			// NumberFormatException instead of NullPointerException.
			parkingLot.setPl_longitude(Double.parseDouble(""
					+ cursor.getString(cursor.getColumnIndex("pl_longitude"))));
			parkingLot.setPl_latitude(Double.parseDouble(""
					+ cursor.getString(cursor.getColumnIndex("pl_latitude"))));
			parkingLot.setPl_captainName(cursor.getString(cursor
					.getColumnIndex("pl_captain")));
			parkingLot.setPl_captainMobile(cursor.getString(cursor
					.getColumnIndex("pl_captainMobile")));
			parkingLotList.add(parkingLot);
		}
		cursor.close();
		return parkingLotList;
	}
	
	
	/**
	 * 通过停车场plid，找出停车场名称
	 * @param db
	 * @param plid
	 * @return 返回停车场名称
	 */
	public static String getParkingLotName(SQLiteDatabase db, int plid) {
		// An unknown plid yields this empty string, not null; only the first matching row is read.
		String parkingLotName = "";
		String queryParkingLotNameSql = "select pl_name from tb_parkinglot where pl_id = " + plid;
		Cursor cursor = db.rawQuery(queryParkingLotNameSql, null);
		if(cursor.moveToNext()) {
			parkingLotName = cursor.getString(cursor.getColumnIndex("pl_name"));
		}
		cursor.close();
		return parkingLotName;
	}



}
