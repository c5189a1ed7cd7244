/*
 * Shows received message entries in a RecyclerView as a vertical timeline, one row per entry in
 * the list given to the constructor. onCreateViewHolder always inflates the same row layout and
 * returns a ReceiverHolder, so the instanceof check in onBindViewHolder always passes. The adapter
 * keeps the caller's list by reference, so changes the caller makes to it reach the rows once the
 * adapter is notified.
 */
package com.fentedor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.ReceiveMessageListRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.EduUtils;

import java.util.ArrayList;

public class ReceiveMsgAdapter extends RecyclerView.Adapter {

    public static final int TYPE_RECEIVE = 0;
    public static final int TYPE_MAP = 1;
    private Context mContext;
    private ArrayList<ReceiveMessageListRes.Receive> mReceives;

    public ReceiveMsgAdapter(Context context, ArrayList<ReceiveMessageListRes.Receive> receives) {
        mContext = context;
        mReceives = receives;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position comes from the range given by getItemCount, so it indexes the list; a null list
        // gives zero rows and this method is not reached.
        final ReceiveMessageListRes.Receive receive = mReceives.get(position);
        if (holder instanceof ReceiverHolder) {
            ReceiverHolder mReceiverHolder = (ReceiverHolder) holder;
            // Hides the connector above the first row and the one below the last row, so the line
            // runs only between entries; with three entries, row 0 hides its top line, row 2 its
            // bottom line, and row 1 shows both. The top one is INVISIBLE and keeps its space, the
            // bottom one is GONE.
            mReceiverHolder.imgLineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            mReceiverHolder.receiveItemLine.setVisibility(position == mReceives.size() - 1 ? View.GONE : View.VISIBLE);
            // Title and time share the colour that EduUtils.getColor gives for the entry's title
            // colour value; the icon load that follows casts the context to BaseFragmentActivity,
            // so the adapter must be built with such an activity.
            mReceiverHolder.receiveItemState.setTextColor(EduUtils.getColor(receive.messageTitleColor));
            mReceiverHolder.tvReceiveTime.setTextColor(EduUtils.getColor(receive.messageTitleColor));
            ((BaseFragmentActivity) mContext).imageLoader.displayImage(receive.messageIcon, mReceiverHolder.receiveItemIconPoint);
            mReceiverHolder.tvReceiveTime.setText(receive.receiveDateTime);
            mReceiverHolder.receiveItemState.setText(receive.messageTitle);
            mReceiverHolder.receiveItemInfo.setText(receive.messageContent);
            // Both branches set visibility because rows are recycled, so a row reused from an
            // entry with a photo does not keep showing it; equals is called on punchPhotoUrl, so
            // it must not be null.
            if (receive.punchPhotoUrl.equals("")) {
                mReceiverHolder.mSimpleDraweeView.setVisibility(View.GONE);
            } else {
                mReceiverHolder.mSimpleDraweeView.setVisibility(View.VISIBLE);
                mReceiverHolder.mSimpleDraweeView.setImageURI(receive.punchPhotoUrl);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself; viewType is ignored, so every row uses this layout.
        View mReceiveItem = LayoutInflater.from(mContext).inflate(R.layout.rl_receive_item, parent, false);
        return new ReceiverHolder(mReceiveItem);
    }

    @Override
    public int getItemCount() {
        return mReceives == null ? 0 : mReceives.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class ReceiverHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.receive_item_state)
        TextView receiveItemState;
        @Bind(R.id.receive_item_info)
        TextView receiveItemInfo;
        @Bind(R.id.receive_item_icon_point)
        ImageView receiveItemIconPoint;
        @Bind(R.id.img_line_top)
        ImageView imgLineTop;
        @Bind(R.id.tv_receive_time)
        TextView tvReceiveTime;
        @Bind(R.id.sv_head)
        SimpleDraweeView mSimpleDraweeView;
        @Bind(R.id.receive_item_line)
        ImageView receiveItemLine;


        public ReceiverHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class MapHolder extends RecyclerView.ViewHolder {

        public MapHolder(View itemView) {
            super(itemView);
        }
    }
}
