// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the walking route result type (never produced: the callers only name it).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
