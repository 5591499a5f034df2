// Stand-in for the Baidu map SDK's MKPoiResult: the POI search result type (never produced: the callers only name it).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
