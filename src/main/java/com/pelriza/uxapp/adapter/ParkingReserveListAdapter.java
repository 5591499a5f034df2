/*
 * Lists parking lots as rows showing the name, the total stall count and a type label. Recycled
 * rows are reused through a ViewHolder kept in the view's tag. The stall line is shown only for
 * lots with a positive total and hidden otherwise. Rows alternate between two faint background
 * colours by position.
 */
package com.pelriza.uxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.ParkingLotVO;

import java.util.List;

public class ParkingReserveListAdapter extends BaseAdapter {

    private List<ParkingLotVO> parkingLotList;
    private LayoutInflater inflater;


    public ParkingReserveListAdapter(Context context, List<ParkingLotVO> parkingLotList){
        inflater = LayoutInflater.from(context);
        this.parkingLotList = parkingLotList;
    }
    @Override
    public int getCount() {
        return parkingLotList.size() ;
    }

    @Override
    public Object getItem(int i) {
        return parkingLotList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            view = inflater.inflate(R.layout.activity_parking_reserve_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_parkinglotname = (TextView)view.findViewById(R.id.tv_reservelist_item_parkinglotname);
            viewHolder.tv_item_currentstall = (TextView)view.findViewById(R.id.tv_reservelist_item_parkinglotcurrentstall);
            viewHolder.tv_item_price = (TextView)view.findViewById(R.id.tv_reservelist_item_parkinglotprice);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        // pos % 2 alternates light_grey and white; for example, row 4 gives 0, so light_grey.
        // Alpha 30 of 255 keeps the tint faint.
        int colorPos = pos % colors.length;
        view.setBackgroundColor(view.getResources().getColor(colors[colorPos]));
        view.getBackground().setAlpha(30);
        ParkingLotVO parkingLot = parkingLotList.get(pos);
        viewHolder.tv_item_parkinglotname.setText(parkingLot.getPl_name());
        // A total of zero or less hides the line instead of showing a count of 0. For example, a
        // total of 0 leaves only the name and type lines visible.
        if(parkingLot.getPl_totalstall()>0){
            // recycled rows may have been hidden for an earlier item
            viewHolder.tv_item_currentstall.setVisibility(View.VISIBLE);
            viewHolder.tv_item_currentstall.setText("总泊位数："+parkingLot.getPl_totalstall()+" 个");
        }else{
            viewHolder.tv_item_currentstall.setVisibility(View.GONE);
        }

        // The view held as tv_item_price shows the lot type here, under the label "街道类型" (street
        // type), not a price.
        viewHolder.tv_item_price.setText("街道类型："+parkingLot.getPl_type());
        return view;
    }


    private int[] colors = new int[]{R.color.light_grey, android.R.color.white};

    private class ViewHolder{
        public TextView tv_item_parkinglotname;
        public TextView tv_item_currentstall;
        public TextView tv_item_price;
    }
}
