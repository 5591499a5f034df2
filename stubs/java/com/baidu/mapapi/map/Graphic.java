// Stand-in for the Baidu map SDK's Graphic: a geometry with its symbol.
package com.baidu.mapapi.map;

public class Graphic {
	private final Geometry geometry;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
