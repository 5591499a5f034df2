/*
 * Shows parking cards as rows with card id and balance. Each row has a delete button that unbinds
 * the card and a detail button that opens ParkingCardDetailActivity. getView stores the row's
 * CardVO in the shared parkingCard field before filling the text views, and the click handlers
 * re-read the card from the list by the captured position. Unbinding calls CardManage.unBindCard
 * with ConstUtils.USERTEL and the card id. A non-negative error code removes the card from the
 * backing list and refreshes the view, and that list is the caller's own, so the removal is
 * visible to the owner too.
 */
package com.pelriza.uxapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.ParkingCardDetailActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.bean.CardVO;
import com.pelriza.uxapp.cardmanage.engine.CardManage;

import java.util.List;

public class ParkingCardListAdapter extends BaseAdapter {

    private List<CardVO> parkingCardList;
    private LayoutInflater inflater;
    /**
     * Holds whichever card getView or the detail click last read. All rows share this one field,
     * so it matches a given row only right after that row is bound or clicked.
     */
    private CardVO parkingCard ;
    /**
     * Used to build the confirmation dialog, the toasts and the detail Intent, and to start the
     * activity.
     */
    private Context context;


    public ParkingCardListAdapter(Context context, List<CardVO> parkingCardList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.parkingCardList = parkingCardList;
    }
    @Override
    public int getCount() {
        return parkingCardList.size() ;
    }

    @Override
    public Object getItem(int i) {
        return parkingCardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        parkingCard = parkingCardList.get(pos);
        ViewHolder viewHolder;
        if(view == null){
            view = inflater.inflate(R.layout.activity_parkingcard_item,null);
            viewHolder = new ViewHolder();
            viewHolder.ib_myparkingcard_item_delete = (ImageButton)view.findViewById(R.id.ib_myparkingcard_item_delete);
            viewHolder.bt_myparkingcard_item_detail = (Button)view.findViewById(R.id.bt_myparkingcard_item_detail);
            viewHolder.tv_myparkingcard_item_cardno = (TextView)view.findViewById(R.id.tv_myparkingcard_item_cardno);
            viewHolder.tv_myparkingcard_item_account = (TextView)view.findViewById(R.id.tv_myparkingcard_item_account);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        int colorPos = pos % colors.length;
        view.setBackgroundColor(view.getResources().getColor(colors[colorPos]));
        view.getBackground().setAlpha(30);
        // Concatenating with an empty string makes setText receive a String, whatever types the id
        // and balance have.
        viewHolder.tv_myparkingcard_item_cardno.setText("" + parkingCard.getCardId());
        viewHolder.tv_myparkingcard_item_account.setText("" + parkingCard.getBalance());

        // Listeners are replaced on every bind, so on a recycled row each click acts on the pos of
        // the item now shown, not the earlier one.
        viewHolder.ib_myparkingcard_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept here for the dialog: a row bound meanwhile overwrites the field.
                final CardVO parkingCard = parkingCardList.get(pos);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("您确认解除这张卡的绑定吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CardBindVO cardBindVO = CardManage.unBindCard(ConstUtils.USERTEL,parkingCard.getCardId());
                        // A non-negative error code counts as success: the card at the captured
                        // position is removed from the list and the list is redrawn. On failure
                        // the list is left as it was and only redrawn, with a failure toast.
                        if(cardBindVO.getErrorCode()>=0){
                            parkingCardList.remove(pos);
                            ParkingCardListAdapter.this.notifyDataSetChanged();
                            Toast.makeText(context,"解绑成功！",Toast.LENGTH_SHORT).show();
                        }else{
                            ParkingCardListAdapter.this.notifyDataSetChanged();
                            Toast.makeText(context,"解绑失败！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
            }
        });

        viewHolder.bt_myparkingcard_item_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card id and balance sent as the cardno and account extras come from this
                // fresh lookup by position, not from whatever the shared field held.
                parkingCard = parkingCardList.get(pos);
                Log.i("TAG",parkingCard.getCardNum()+","+parkingCard.getBalance());
                Intent intent = new Intent(context, ParkingCardDetailActivity.class);
                intent.putExtra("cardno",parkingCard.getCardId());
                intent.putExtra("account",parkingCard.getBalance());
                context.startActivity(intent);
            }
        });
        return view;
    }

    private int[] colors = new int[]{R.color.light_grey, android.R.color.white};

    private class ViewHolder{
        public ImageButton ib_myparkingcard_item_delete;
        public Button bt_myparkingcard_item_detail;
        public TextView tv_myparkingcard_item_cardno;
        public TextView tv_myparkingcard_item_account;
    }

}
