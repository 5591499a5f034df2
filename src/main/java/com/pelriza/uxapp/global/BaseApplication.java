/*
 * onCreate runs once per process before any screen. It stores the instance for getInstance, gives
 * MainActivity both handles from one helper, then runs the helper's table and data updates on the
 * writable handle. Screens register through addActivity, which ignores duplicates, and exit
 * finishes them all and empties the list. The map engine stays null until initEngineManager is
 * called.
 */
package com.pelriza.uxapp.global;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens for exit(), the map engine, and opens the database of
 * the older screens (MainActivity.db1/db2: car tables and chat history).
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	private BMapManager mBMapManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DatabaseHelper helper = new DatabaseHelper(this, "uxapp.db", null, 1);
		MainActivity.db1 = helper.getReadableDatabase();
		MainActivity.db2 = helper.getWritableDatabase();
		// The update calls are given the writable handle, so they must follow getWritableDatabase.
		helper.UpdateTable(MainActivity.db2);
		helper.UpdateTableData(MainActivity.db2);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Closes every registered screen. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public BMapManager getBMapManager() {
		return mBMapManager;
	}

	public void initEngineManager() {
		mBMapManager = new BMapManager(this);
		mBMapManager.init(null);
	}
}
