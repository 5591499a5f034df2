/*
 * Fills a list of debit records as rows, one per DebitVO, showing parking name, paid amount,
 * balance, and formatted in and out times. It follows the same view-holder pattern as the credit
 * list. A row is inflated and its five text views looked up only when no recycled view arrives,
 * and the holder rides on the view's tag for reuse. Row backgrounds alternate by position between
 * two faint colours.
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
import com.pelriza.uxapp.bean.DebitVO;

import java.util.List;

public class ConsumeDetailAdapter extends BaseAdapter {

    private List<DebitVO> consumeDetailList;
    private LayoutInflater inflater;


    public ConsumeDetailAdapter(Context context, List<DebitVO> consumeDetailList){
        inflater = LayoutInflater.from(context);
        this.consumeDetailList = consumeDetailList;
    }
    @Override
    public int getCount() {
        return consumeDetailList.size() ;
    }

    @Override
    public Object getItem(int i) {
        return consumeDetailList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder in its tag, so only a fresh inflation
        // needs the findViewById lookups. All five text views are set below on every call, so text
        // from the row's previous item does not stay on screen.
        if(view == null){
            view = inflater.inflate(R.layout.activity_card_detail_consume_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_myorderdetai_consumeitem_name = (TextView)view.findViewById(R.id.tv_myorderdetai_consumeitem_name);
            viewHolder.tv_myorderdetai_consumeitem_fee = (TextView)view.findViewById(R.id.tv_myorderdetai_consumeitem_fee);
            viewHolder.tv_myorderdetai_consumeitem_remain = (TextView)view.findViewById(R.id.tv_myorderdetai_consumeitem_remain);
            viewHolder.tv_myorderdetai_consumeitem_intime = (TextView)view.findViewById(R.id.tv_myorderdetai_consumeitem_intime);
            viewHolder.tv_myorderdetai_consumeitem_outtime = (TextView)view.findViewById(R.id.tv_myorderdetai_consumeitem_outtime);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // With two colours, pos % 2 picks light_grey for even rows and white for odd rows. Alpha
        // 30 on the background drawable keeps the tint faint.
        int colorPos = pos % colors.length;
        view.setBackgroundColor(view.getResources().getColor(colors[colorPos]));
        view.getBackground().setAlpha(30);
        DebitVO consumeDetail = consumeDetailList.get(pos);
        viewHolder.tv_myorderdetai_consumeitem_name.setText(consumeDetail.getParking());
        viewHolder.tv_myorderdetai_consumeitem_fee.setText(consumeDetail.getPaidIn());
        viewHolder.tv_myorderdetai_consumeitem_remain.setText(consumeDetail.getBalance());

        //格式化时间
        String inFormatTime = FormatUtils.getDateFormatByCut(consumeDetail.getInTime());
        // Both times go through the same formatter, so an entry's in and out times appear in one
        // format.
        String outFormatTime = FormatUtils.getDateFormatByCut(consumeDetail.getOutTime());
        viewHolder.tv_myorderdetai_consumeitem_intime.setText(inFormatTime);
        viewHolder.tv_myorderdetai_consumeitem_outtime.setText(outFormatTime);
        return view;
    }


    private int[] colors = new int[]{R.color.light_grey, android.R.color.white};

    private class ViewHolder{
        public TextView tv_myorderdetai_consumeitem_name;
        public TextView tv_myorderdetai_consumeitem_fee;
        public TextView tv_myorderdetai_consumeitem_remain;
        public TextView tv_myorderdetai_consumeitem_intime;
        public TextView tv_myorderdetai_consumeitem_outtime;
    }
}
