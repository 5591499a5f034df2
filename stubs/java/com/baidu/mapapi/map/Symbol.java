// Stand-in for the Baidu map SDK's Symbol: fill and stroke style of a Graphic (nothing is drawn).
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public static class Stroke {
		public Stroke(int width, Color color) {
		}
	}

	public void setSurface(Color color, int status, int lineWidth, Stroke stroke) {
	}
}
