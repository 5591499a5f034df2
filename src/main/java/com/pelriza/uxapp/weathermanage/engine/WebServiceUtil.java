/*
 * Builds a GET request with the URL-encoded city, reads the XML answer with a pull parser, and
 * copies the text of each string element, in document order, into one SoapObject. Any error, a
 * non-200 status or an answer without strings yields null, and the connection is always released
 * in finally.
 */
package com.pelriza.uxapp.weathermanage.engine;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * Asks the WebXml weather service (getWeatherbyCityName, plain HTTP GET) and returns its
 * ArrayOfString answer as a SoapObject whose properties are the strings in order.
 */
public class WebServiceUtil {

	private static final String URL = "http://www.webxml.example/WeatherWebService.asmx/getWeatherbyCityName?theCityName=";

	/** The weather of city, or null on any failure. */
	public SoapObject getWeather(String city) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL + URLEncoder.encode(city, "UTF-8")).openConnection();
			// Both timeouts are 5 s, so a stalled server ends in an exception, which the catch
			// turns into null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			SoapObject result = new SoapObject("http://WebXml.com.cn/", "getWeatherbyCityNameResult");
			// Every start tag named string is taken wherever it sits; nextText reads its text and
			// moves to the matching end tag.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && parser.getName().equals("string")) {
					result.addProperty("string", parser.nextText());
				}
			}
			in.close();
			// An answer that parsed but held no string elements is reported as null, the same as a
			// failure.
			return result.getPropertyCount() > 0 ? result : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// conn is still null if the URL or openConnection threw, hence the check.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
