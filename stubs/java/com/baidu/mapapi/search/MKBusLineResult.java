// Stand-in for the Baidu map SDK's MKBusLineResult: the bus line result type (never produced: the callers only name it).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
