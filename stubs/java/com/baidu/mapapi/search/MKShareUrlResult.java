// Stand-in for the Baidu map SDK's MKShareUrlResult: the share URL result type (never produced: the callers only name it).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
