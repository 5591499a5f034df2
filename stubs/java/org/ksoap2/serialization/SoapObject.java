// Stand-in for ksoap2's SoapObject: a named list of properties, read by index.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
	}

	public SoapObject addProperty(String name, Object value) {
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}
}
