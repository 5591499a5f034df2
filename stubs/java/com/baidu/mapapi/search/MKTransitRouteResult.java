// Stand-in for the Baidu map SDK's MKTransitRouteResult: the transit route result type (never produced: the callers only name it).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
