// Stand-in data for the Baidu map service: the small place list (name,lat,lon,address per line) read from the file named by system property uxapp.places.
package com.baidu.mapapi.search;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Places {
	/** Entries {name, lat, lon, address}; read anew on each call so tests may point the property elsewhere. */
	public static List<String[]> all() {
		String path = System.getProperty("uxapp.places", "stubs/data/places.txt");
		List<String[]> places = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					places.add(line.split(",", 4));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("place list not readable: " + path, e);
		}
		return places;
	}

	/** The place named addr, else the first whose name contains it, else null. */
	static String[] find(String addr) {
		String[] partial = null;
		for (String[] place : all()) {
			if (place[0].equals(addr)) {
				return place;
			}
			if (partial == null && addr.length() > 0 && place[0].contains(addr)) {
				partial = place;
			}
		}
		return partial;
	}

	/** The place nearest to the point, or null if the list is empty. */
	public static String[] nearest(GeoPoint point) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] place : all()) {
			double d = DistanceUtil.getDistance(point, point(place));
			if (d < bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	static GeoPoint point(String[] place) {
		return new GeoPoint((int) Math.round(Double.parseDouble(place[1]) * 1E6),
				(int) Math.round(Double.parseDouble(place[2]) * 1E6));
	}
}
