/*
 * Lists a child's leave records beneath one fixed header row. Position 0 is the header, of view
 * type 0, and positions 1 to n show childrenLeaveRecordList entries 0 to n-1. Tapping the header
 * goes through onClick to OnItemClickListener. Each record row gets a top-centre prompt, and
 * choosing its first option passes the record id and row position to OnLongItemClickListener. A
 * partial bind with any payload only greys a row out as cancelled. setData does not refresh the
 * list, so callers must notify after it.
 */
package com.fentedor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.LeaveHistoryResBody;
import com.fentedor.android.utils.ViewUtils;
import com.fentedor.android.view.longclickdialog.ChatPromptViewManager;
import com.fentedor.android.view.longclickdialog.Location;
import com.fentedor.android.view.longclickdialog.PromptViewHelper;

import java.util.List;

public class LeaveHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;
    private OnLongItemClickListener mOnLongItemClickListener;
    private LeaveHistoryResBody mLeaveHistoryResBody = new LeaveHistoryResBody();
    /**
     * colorLeave is a shared scratch field, overwritten on every bind before it is applied to that
     * row's texts.
     */
    int colorLeave;
    /**
     * view keeps whichever row was inflated last; each holder captures its own view at creation.
     */
    private View view;
    private Context context;

    public LeaveHistoryAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 0:
                // 请假给 谁
                view = LayoutInflater.from(context).inflate(R.layout.item_leaveforchild_layout, parent, false);
                // Only the header row listens for taps; record rows are handled through the prompt
                // set up in onBindViewHolder.
                view.setOnClickListener(this);
                holder = new LeaveForChildHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_leave_history_layout, parent, false);
                holder = new LeaveHistoryHolder(view);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind. Any payload at all, whatever it contains, only
        // disables a record row, shows its cancel marker and greys its three texts, leaving the
        // text content untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof LeaveHistoryHolder) {
                LeaveHistoryHolder mLeaveHistoryHolder = (LeaveHistoryHolder) holder;

                mLeaveHistoryHolder.itemView.setEnabled(false);
                mLeaveHistoryHolder.tvIsCancle.setVisibility(View.VISIBLE);
                colorLeave = ContextCompat.getColor(context, R.color.main_null) ;
                mLeaveHistoryHolder.tvTime.setTextColor(colorLeave);
                mLeaveHistoryHolder.tvDuration.setTextColor(colorLeave);
                mLeaveHistoryHolder.tvCause.setTextColor(colorLeave);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LeaveHistoryHolder) {

            PromptViewHelper pvHelper = new PromptViewHelper(context);
            LeaveHistoryHolder mLeaveHistoryHolder = (LeaveHistoryHolder) holder;
            mLeaveHistoryHolder.itemView.setTag(position);
            // The header takes position 0, so record rows are offset by one; for example, position
            // 3 shows childrenLeaveRecordList.get(2).
            final LeaveHistoryResBody.LeaveInfo mLeaveInfo = mLeaveHistoryResBody.childrenLeaveRecordList.get(position - 1);
            // A valid value of "1" shows an active, enabled row in main_primary. Any other value
            // greys the row, disables it and shows tvIsCancle.
            if (mLeaveInfo.valid.equals("1")) {
                colorLeave = ContextCompat.getColor(context, R.color.main_primary);
                mLeaveHistoryHolder.itemView.setEnabled(true);
                mLeaveHistoryHolder.tvIsCancle.setVisibility(View.GONE);
            }else{
                colorLeave = ContextCompat.getColor(context, R.color.main_null) ;
                mLeaveHistoryHolder.itemView.setEnabled(false);
                mLeaveHistoryHolder.tvIsCancle.setVisibility(View.VISIBLE);
            }
            mLeaveHistoryHolder.tvTime.setTextColor(colorLeave);
            mLeaveHistoryHolder.tvDuration.setTextColor(colorLeave);
            mLeaveHistoryHolder.tvCause.setTextColor(colorLeave);
            mLeaveHistoryHolder.tvTime.setText(mLeaveInfo.beginTime + "至" + mLeaveInfo.endTime);
            mLeaveHistoryHolder.tvDuration.setText("课程名称：" + mLeaveInfo.name);
            mLeaveHistoryHolder.tvCause.setText("请假事由：" + mLeaveInfo.content);

            // The context must be an Activity for the prompt manager. A fresh helper is attached
            // to the row on every bind.
            pvHelper.setPromptViewManager(new ChatPromptViewManager((Activity) context, Location.TOP_CENTER));
            pvHelper.addPrompt(holder.itemView);
            pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Only the first prompt option is acted on, and mOnLongItemClickListener must
                    // be set before it is chosen.
                    switch (index) {
                        case 0:
                            mOnLongItemClickListener.onLongItemClick(mLeaveInfo.leaveRecordId, position);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        if (holder instanceof LeaveForChildHolder) {
            LeaveForChildHolder mLeaveForChildHolder = (LeaveForChildHolder) holder;
            // The header's tag holds its position so onClick can report it.
            mLeaveForChildHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the only header; every other position is a record row.
        return position == 0 ? 0 : 1;
    }

    public void setData(LeaveHistoryResBody mLeaveHistoryResBody) {
        this.mLeaveHistoryResBody = mLeaveHistoryResBody;
    }


    @Override
    public int getItemCount() {
        // The extra one is for the header row, so an empty record list still shows the header.
        return mLeaveHistoryResBody.childrenLeaveRecordList.size() + 1;

    }

    @Override
    public void onClick(View v) {
        // The tag set while binding is read as the position, which is 0 for the header.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Receives taps on the header row with the tapped view and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the record id and adapter position of the row whose first prompt option was chosen.
     */
    public interface OnLongItemClickListener {
        void onLongItemClick(String leaveRecordId, int position);
    }

    public void setOnLongItemClickListener(OnLongItemClickListener mOnLongItemClickListener) {
        this.mOnLongItemClickListener = mOnLongItemClickListener;
    }

    class LeaveForChildHolder extends RecyclerView.ViewHolder {
        private TextView tvLeaveFor;

        public LeaveForChildHolder(View itemView) {
            super(itemView);
            tvLeaveFor = (TextView) ViewUtils.getView(itemView, R.id.tv_leavefor);
        }
    }

    class LeaveHistoryHolder extends RecyclerView.ViewHolder {

        private TextView tvCause;
        private TextView tvTime;
        private TextView tvDuration;
        private TextView tvIsCancle;

        public LeaveHistoryHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) ViewUtils.getView(itemView, R.id.tv_time);
            tvCause = (TextView) ViewUtils.getView(itemView, R.id.tv_cause);
            tvDuration = (TextView) ViewUtils.getView(itemView, R.id.tv_duration);
            tvIsCancle = (TextView) ViewUtils.getView(itemView, R.id.tv_iscancle);

        }
    }
}
