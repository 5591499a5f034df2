/*
 * Shows each Content in the platform's one-line list row, with the item's name as the text in
 * place of its toString.
 */
package com.pelriza.uxapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelriza.uxapp.bean.Content;

import java.util.List;

/**
 * Lists car types by name; getItem gives the Content.
 */
public class CarStyleAdapter extends ArrayAdapter<Content> {

    public CarStyleAdapter(Context context, List<Content> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and returns it as a TextView, so only the text
        // is replaced here.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
