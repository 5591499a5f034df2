/*
 * Shows each CarNannyVO in the platform's one-line list row, with the item's title as the text in
 * place of its toString.
 */
package com.pelriza.uxapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelriza.uxapp.bean.CarNannyVO;

import java.util.ArrayList;

/**
 * Lists the article titles of an extra service.
 */
public class ExtraServiceAdapter extends ArrayAdapter<CarNannyVO> {

    public ExtraServiceAdapter(Context context, ArrayList<CarNannyVO> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass handles inflating and reusing the row; only the text is overwritten.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
