/*
 * Lists the children from MemoryCache in a vertical list, with a check mark on the child whose
 * activity flag is "1". Each row stores its position as a tag, and the shared row click passes
 * that position to mOnItemClickListener. The listener sends a switch-child request with the chosen
 * child, parent and store ids. When the reply code is "0000", it stores the new child id in
 * MemoryCache, marks only the chosen child as active, refreshes the list and closes the screen.
 * Errors are shown as toasts.
 */
package com.fentedor.android.activity.parents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.reqbody.SwitchChildReqBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.ViewUtils;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>选择孩子</p>
 */
public class SelectChildActivity extends BaseFragmentActivity {
    private RecyclerView rcv_selectChild;
    private SelectChildAdapter mSelectChildAdapter;
    private Activity activity;
    private LayoutInflater mLayoutInflater = null;
    /**
     * The initial empty list is replaced in onCreate by MemoryCache's own list object. From then
     * on, changes to the activity flags here also change the cached ChildInfo entries.
     */
    private List<Account.ChildInfo> childrenList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectchild_layout);
        initTopBar(true, "", 3, R.mipmap.icon_homepage_news, "", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intMes = new Intent(mActivity, MessageCenterActivity.class);
                startActivity(intMes);
            }
        });
        activity = this;
        childrenList = MemoryCache.Instance.childrenList;
        // Must be set before the adapter creates rows, because onCreateViewHolder inflates through
        // this field.
        mLayoutInflater = LayoutInflater.from(this);
        rcv_selectChild = (RecyclerView) ViewUtils.getView(this, R.id.rcv_selectchild);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv_selectChild.setLayoutManager(linearLayoutManager);
        mSelectChildAdapter = new SelectChildAdapter();
        rcv_selectChild.setAdapter(mSelectChildAdapter);
    }

    /**
     * Receives the row position read from the clicked view's tag.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            //切换孩子信息
            EduParamter eduParamter = EduParamter.SWITCH_CHILD;

            WebService webService = new WebService(eduParamter);
            SwitchChildReqBody mSwitchChildReqBody = new SwitchChildReqBody();
            // The child id is taken from childrenList at the tapped position; the parent and store
            // ids come from MemoryCache.
            mSwitchChildReqBody.childId = childrenList.get(position).childrenId;
            mSwitchChildReqBody.parentId = MemoryCache.Instance.getMemberId();
            mSwitchChildReqBody.storeId = MemoryCache.Instance.getAccount().storeId;

            sendRequestWithNoDialog(RequesterFactory.create(webService, mSwitchChildReqBody), new IRequestListener() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    // Only reply code "0000" counts as a switch. Any other code reaching onSuccess
                    // leaves the screen open with no message.
                    if (jsonResponse.getHeader().getRspCode().equals("0000")) {//操作成功（切换孩子）
                        UiKit.showToast("切换成功", mActivity);
                        MemoryCache.Instance.setChildId(childrenList.get(position).childrenId);
                        // Exactly one child ends up with flag "1". For example, with three
                        // children and position 1, the flags become "0", "1", "0".
                        for (int i = 0; i < childrenList.size(); i++) {
                            if (i == position) {
                                childrenList.get(i).activity = "1";
                            } else {
                                childrenList.get(i).activity = "0";
                            }
                        }
                        mSelectChildAdapter.notifyDataSetChanged();
                        // The screen closes right after the refresh, so the new check mark is
                        // mainly stored through the shared cached list.
                        finish();
                    }
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    // Shows the server's reply description; the selection is left unchanged.
                    UiKit.showToast(jsonResponse.getHeader().getRspDesc(), mActivity);
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    UiKit.showToast(errorInfo.getDesc(), mActivity);
                }

                @Override
                public void onCanceled(CancelInfo cancelInfo) {

                }
            });

        }
    };

    /**
     * Callback used by the adapter to pass a tapped row's position to the activity.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Binds each ChildInfo to a row with avatar, name, store name and a check mark. One click
     * listener, the adapter itself, serves every row.
     */
    class SelectChildAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_selectchild_layout, parent, false);
            // Each row uses the adapter as its click listener; which row was tapped is known only
            // from the tag set in onBindViewHolder.
            view.setOnClickListener(this);
            return new SelectChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectChildViewHolder selectChildViewHolder = (SelectChildViewHolder) holder;
            // The tag is reset on every bind, so a recycled row reports its current position, not
            // an old one.
            selectChildViewHolder.itemView.setTag(position);
            final Account.ChildInfo childInfo = childrenList.get(position);
            selectChildViewHolder.tvName.setText(childrenList.get(position).name);
            selectChildViewHolder.tvSchool.setText(childrenList.get(position).storeName);
            selectChildViewHolder.svHead.setImageURI(childrenList.get(position).photoUrl);
            // Only the value "1" shows the check mark; any other value hides it.
            if (childInfo.activity.equals("1")) {
                selectChildViewHolder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                selectChildViewHolder.ivSelected.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return childrenList.size();
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The tag is always the Integer set in onBindViewHolder.
                mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    }

    /**
     * Looks up the row's four child views once, when the row is created.
     */
    class SelectChildViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView svHead;
        private TextView tvName;
        private TextView tvSchool;
        private ImageView ivSelected;

        public SelectChildViewHolder(View itemView) {
            super(itemView);
            svHead = (SimpleDraweeView) ViewUtils.getView(itemView, R.id.sv_head);
            tvName = (TextView) ViewUtils.getView(itemView, R.id.tv_name);
            tvSchool = (TextView) ViewUtils.getView(itemView, R.id.tv_school);
            ivSelected = (ImageView) ViewUtils.getView(itemView, R.id.iv_selected);
        }
    }
}
