/*
 * A marker type that adds no members to Parcelable, so implementers still supply Parcelable's own
 * methods.
 */
package com.pelriza.uxapp.bean;

import android.os.Parcelable;

public interface NewInterface extends Parcelable{
}
