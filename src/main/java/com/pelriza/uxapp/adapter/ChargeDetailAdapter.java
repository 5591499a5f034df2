/*
 * Fills a list of credit records as rows, one per CreditVO, showing parking name, paid-in amount,
 * balance and a formatted time. getView inflates a row only when no recycled view is passed in. It
 * caches the four text views in a ViewHolder stored as the view's tag, so later calls skip the
 * lookups. Rows alternate between the two colours in colors by position. The adapter keeps a
 * reference to the caller's list rather than a copy, so changes to that list appear after the
 * owner calls notifyDataSetChanged.
 */
package com.pelriza.uxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtazo.utils.FormatUtils;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.CreditVO;

import java.util.List;

public class ChargeDetailAdapter extends BaseAdapter {

    private List<CreditVO> chargeDetailList;
    private LayoutInflater inflater;


    public ChargeDetailAdapter(Context context, List<CreditVO> chargeDetailList){
        inflater = LayoutInflater.from(context);
        this.chargeDetailList = chargeDetailList;
    }
    @Override
    public int getCount() {
        return chargeDetailList.size() ;
    }

    @Override
    public Object getItem(int i) {
        return chargeDetailList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id follows the slot, not the record, if the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            view = inflater.inflate(R.layout.activity_card_detail_charge_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_myorderdetai_chargeitem_name = (TextView)view.findViewById(R.id.tv_myorderdetai_chargeitem_name);
            viewHolder.tv_myorderdetai_chargeitem_fee = (TextView)view.findViewById(R.id.tv_myorderdetai_chargeitem_fee);
            viewHolder.tv_myorderdetai_chargeitem_remain = (TextView)view.findViewById(R.id.tv_myorderdetai_chargeitem_remain);
            viewHolder.tv_myorderdetai_chargeitem_intime = (TextView)view.findViewById(R.id.tv_myorderdetai_chargeitem_intime);

             view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Even positions get light_grey and odd ones white; for example pos 3 gives 3 % 2 = 1, so
        // white. The background alpha is then set to 30 of 255, so either colour is drawn mostly
        // transparent.
        int colorPos = pos % colors.length;
        view.setBackgroundColor(view.getResources().getColor(colors[colorPos]));
        view.getBackground().setAlpha(30);
        CreditVO chargeDetail = chargeDetailList.get(pos);
        viewHolder.tv_myorderdetai_chargeitem_name.setText(chargeDetail.getParking());
        viewHolder.tv_myorderdetai_chargeitem_fee.setText(chargeDetail.getPaidIn());
        viewHolder.tv_myorderdetai_chargeitem_remain.setText(chargeDetail.getBalance());

        String formatTime = FormatUtils.getDateFormatByCut(chargeDetail.getTime());

        viewHolder.tv_myorderdetai_chargeitem_intime.setText(formatTime);
        return view;
    }


    private int[] colors = new int[]{R.color.light_grey, android.R.color.white};

    private class ViewHolder{
        public TextView tv_myorderdetai_chargeitem_name;
        public TextView tv_myorderdetai_chargeitem_fee;
        public TextView tv_myorderdetai_chargeitem_remain;
        public TextView tv_myorderdetai_chargeitem_intime;
    }
}
