// Stand-in for the Baidu map SDK's PopupClickListener: the type PopupOverlay takes (callers pass null).
package com.baidu.mapapi.map;

public interface PopupClickListener {
}
