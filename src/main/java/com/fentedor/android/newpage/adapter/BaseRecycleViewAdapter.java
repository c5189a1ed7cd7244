/*
 * Generic adapter for a single row layout. Subclasses fill a holder from one item through convert.
 * Each row view gets this adapter as its click listener. Each bind stores the row's position in
 * the view tag so that onClick can report it to OnItemClickListener.
 */
package com.fentedor.android.newpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<T> mList = new ArrayList<>();
    private int layoutId;
    public OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list reference itself; getItemCount and onBindViewHolder read it
     * directly.
     */
    public void setData(List<T> mList) {
        this.mList = mList;
    }

    private View view;



    public BaseRecycleViewAdapter(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public abstract void convert(BaseRecycleViewHolder mBaseRecyclerViewHolder, T t);

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view reports its current position
        // rather than the position of the item it showed before.
        holder.itemView.setTag(position);
        convert(holder, mList.get(position));
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
         return new BaseRecycleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
       mOnItemClickListener.onItemClick(v,(int)v.getTag());
    }


}
