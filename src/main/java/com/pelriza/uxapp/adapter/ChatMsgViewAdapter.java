/*
 * Binds each ChatMsgEntity to an item_chat_msg row: the send date, then a content view whose side,
 * colour and text depend on the entity's two flags. Rows are recycled, so gravity, background,
 * text and listener are all set again on every call. Otherwise a reused row would keep the
 * previous item's look.
 */
package com.pelriza.uxapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.ChatMsgEntity;

import java.util.List;

/**
 * Chat bubbles: incoming messages (msgType true) on the left, the user's own on the right. A
 * voice item (isSpx) holds the .spx path as its text and plays it when tapped.
 */
public class ChatMsgViewAdapter extends ArrayAdapter<ChatMsgEntity> {

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
        super(context, R.layout.item_chat_msg, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list hands back when there is one. The cast requires the root of
        // item_chat_msg to be a LinearLayout.
        LinearLayout view = (LinearLayout) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_msg, parent, false));
        final ChatMsgEntity entity = getItem(position);
        ((TextView) view.findViewById(R.id.tv_sendtime)).setText(entity.getDate());
        TextView content = (TextView) view.findViewById(R.id.tv_chatcontent);
        view.setGravity(entity.getMsgType() ? Gravity.LEFT : Gravity.RIGHT);
        // Incoming messages get opaque white and the user's own messages get a second fixed
        // colour.
        content.setBackgroundColor(entity.getMsgType() ? 0xFFFFFFFF : 0xFFB2E281);
        content.setText(entity.getIsSpx() ? "[语音] ▶" : entity.getText());
        // A new listener replaces the old row's listener on every bind. Text items get one too,
        // but it does nothing for them.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getIsSpx()) {
                    // Each tap creates a new SpeexPlayer for the stored .spx path.
                    new SpeexPlayer(entity.getText()).startPlay();
                }
            }
        });
        return view;
    }
}
