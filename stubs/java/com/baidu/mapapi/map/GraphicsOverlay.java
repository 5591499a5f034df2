// Stand-in for the Baidu map SDK's GraphicsOverlay: keeps the graphics added to it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	/** Returns the graphic's id (its index). */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size() - 1;
	}

	public List<Graphic> getGraphics() {
		return graphics;
	}
}
