/*
 * Callback interface that receives the index of the view that became current.
 */
package com.pelriza.uxapp.scroll;

public interface OnViewChangeListener {
    public void OnViewChange(int viewIndex);
}
