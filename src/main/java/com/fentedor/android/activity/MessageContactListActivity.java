/*
 * Loads the signed-in member's contacts, grouped into sections by a first-letter key, and shows
 * them in a RecyclerView with one header row per section and a side letter index. onCreate builds
 * the views before it calls requestContactList, because the request callbacks and the loading and
 * error helpers all touch those views. A successful response is kept in mResBody and drives
 * refreshView, which fills mIndexPrefix and the index bar and installs ContactListAdapter.
 * onTouchingLetterChanged later reads both mIndexPrefix and mResBody to compute the adapter row of
 * a section header, and hands that row to moveToPosition. Tapping a contact opens a chat through
 * URLBridge.
 */
package com.fentedor.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.entity.reqbody.ContactListReq;
import com.fentedor.android.entity.resbody.ContactListRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.IndexBar;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageContactListActivity extends BaseFragmentActivity implements IndexBar.OnTouchingLetterChangedListener {
    private RecyclerView mRecyclerView = null;
    private IndexBar mIndexBar = null;
    /**
     * Last successful response, null until the first success. onTouchingLetterChanged reads its
     * section sizes, so it has to describe the same sections as the installed adapter.
     */
    private ContactListRes mResBody = null;
    private View mLoadingView = null;
    private LoadErrLayout mErrorLayout = null;
    /**
     * Maps each section's spellFirst key to its section index and is filled in refreshView. When
     * two sections share a key, put keeps the later index.
     */
    private HashMap<String, Integer> mIndexPrefix = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_list_layout);
        initTopBar(true, getString(R.string.str_contacts), 0, 0, "", null);
        // initView must run before the request, since loading(true) and every callback use the
        // views it looks up.
        initView();
        requestContactList();
    }

    private void initView() {
        mRecyclerView = getView(R.id.rv_contact_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mIndexBar = getView(R.id.index_bar);
        mIndexBar.setOnTouchingLetterChangedListener(this);

        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = getView(R.id.failure_view);
        // Both retry states of the error layout repeat the request, which first resets the screen
        // to the loading state.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestContactList();
            }

            @Override
            public void noWifiState() {
                requestContactList();
            }
        });
    }

    /**
     * Shows the loading state, then posts GET_RELATION_LIST with the member, user type and store
     * from MemoryCache. Progress is shown by mLoadingView rather than a dialog, and the outcome
     * arrives in the listener below.
     */
    private void requestContactList() {
        loading(true);
        ContactListReq contactListReq = new ContactListReq();
        contactListReq.userId = MemoryCache.Instance.getMemberId();
        contactListReq.userType = MemoryCache.Instance.getUserType();
        contactListReq.storeId = MemoryCache.Instance.getAccount().storeId;
        // childrenId is sent only when an active child is selected; otherwise the field keeps its
        // default.
        if (MemoryCache.Instance.getActiveChild() != null) {
            contactListReq.childrenId = MemoryCache.Instance.getActiveChild().childrenId;
        }
        EduParamter eduParamter = EduParamter.GET_RELATION_LIST;
        WebService webService = new WebService(eduParamter);
        sendRequestWithNoDialog(RequesterFactory.create(webService, contactListReq, ContactListRes.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mResBody = ((ContactListRes) jsonResponse.getPreParseResponseBody());
                // A success whose body did not parse to ContactListRes is shown the same way as a
                // business error, as the no-messages view.
                if (mResBody == null) {
                    handleBizError();
                } else {
                    refreshView();
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                handleBizError();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                handleError(errorInfo);
            }

            // Cancellation changes no views.
            @Override
            public void onCanceled(CancelInfo cancelInfo) {
            }
        });
    }

    /**
     * loading(false) must run first because it hides the index bar; if it ran later, the
     * visibility chosen below would be lost. Each section contributes its spellFirst to the bar's
     * letters, in response order.
     */
    private void refreshView() {
        loading(false);

        ArrayList<String> prefix = new ArrayList<>();
        for (int i = 0; i < mResBody.relationList.size(); i++) {
            prefix.add(mResBody.relationList.get(i).spellFirst);
            mIndexPrefix.put(mResBody.relationList.get(i).spellFirst, i);
        }
        mIndexBar.setIndexLetters(prefix.toArray(new String[prefix.size()]));
        // The index bar appears only with five or more sections. With four sections, or an empty
        // list, it stays gone.
        mIndexBar.setVisibility(prefix.size() >= 5 ? View.VISIBLE : View.GONE);

        ContactListAdapter contactListAdapter = new ContactListAdapter(mResBody.relationList);
        mRecyclerView.setAdapter(contactListAdapter);
    }

    /**
     * Switches between the spinner and the list. The index bar and the error layout are always
     * hidden here, so refreshView decides the bar's visibility afterwards.
     */
    private void loading(boolean visible) {
        mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        mIndexBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void handleBizError() {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.str_no_messages));
        mErrorLayout.setNoResultBtnGone();
    }

    private void handleError(ErrorInfo errorInfo) {
        showErrorView();
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
    }

    private void showErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mIndexBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a touched letter into the adapter row of that section's header by adding the items of
     * every earlier section plus one header row per earlier section. Example: with section sizes
     * 3, 2 and 4, a letter mapped to section 2 gives 3 + 2 + 2 = 7. That is the row after header
     * 0, items 1-3, header 4 and items 5-6.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        int section = mIndexPrefix.get(s);
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += mResBody.relationList.get(i).relationGroupList.size();
        }
        position += section;
        moveToPosition(position);
    }

    @Override
    public void onLetterPressedStateChanged(boolean pressed) {

    }

    /**
     * Holds the views of one contact row from ll_contact_item. The three line views are separators
     * that onBindItemViewHolder toggles by position.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivHead;
        private TextView tvName;
        private TextView tvFirstLine;
        private TextView tvLastLine;
        private TextView tvBottomLine;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ivHead = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvFirstLine = (TextView) itemView.findViewById(R.id.tv_first_line);
            tvLastLine = (TextView) itemView.findViewById(R.id.tv_last_line);
            tvBottomLine = (TextView) itemView.findViewById(R.id.tv_bottom_line);
        }
    }

    public class ContactHeadHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        /**
         * The header layout's root has to be a TextView; onCreateSectionHeaderViewHolder inflates
         * it and casts it as one.
         */
        public ContactHeadHolder(View itemView) {
            super(itemView);
            this.tvTitle = (TextView) itemView;
        }
    }

    /**
     * Brings row n toward the top of the list. A row at or above the first visible one, or below
     * the last, is reached with scrollToPosition. A visible row is scrolled up by its child's top
     * offset, using child index n minus the first visible position. Example: with first visible 4,
     * last visible 10 and n = 7, child 3 is used.
     */
    private void moveToPosition(int n) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Presents each GroupContact as a section: one header row showing spellFirst, then one row per
     * entry in its relationGroupList.
     */
    private class ContactListAdapter extends SectionedRecyclerViewAdapter<ContactHeadHolder, ContactViewHolder, RecyclerView.ViewHolder> {
        private ArrayList<ContactListRes.GroupContact> mGroupContacts;

        public ContactListAdapter(ArrayList<ContactListRes.GroupContact> groupContacts) {
            this.mGroupContacts = groupContacts;
        }

        @Override
        protected int getSectionCount() {
            return EduUtils.getListSize(mGroupContacts);
        }

        @Override
        protected int getItemCountForSection(int section) {
            // A null section counts as zero items.
            return mGroupContacts.get(section) == null ? 0 : mGroupContacts.get(section).relationGroupList.size();
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            // No section has a footer. onTouchingLetterChanged's row arithmetic counts only
            // headers and items, so turning footers on would shift its targets.
            return false;
        }

        @Override
        protected ContactHeadHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tv_title, parent, false);
            // Inflating against parent without attaching gives RecyclerView.LayoutParams, which is
            // why this cast holds. The margins are given in dp and converted to pixels: 15 on the
            // left, 20 above and 10 below.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.leftMargin = DimenUtils.dip2px(mActivity, 15f);
            lp.topMargin = DimenUtils.dip2px(mActivity, 20f);
            lp.bottomMargin = DimenUtils.dip2px(mActivity, 10f);
            view.setLayoutParams(lp);
            return new ContactHeadHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected ContactViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.ll_contact_item, parent, false);
            return new ContactViewHolder(rootView);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(ContactHeadHolder holder, final int section) {
            String header = mGroupContacts.get(section).spellFirst;
            holder.tvTitle.setText(header);
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

        }

        @Override
        protected void onBindItemViewHolder(final ContactViewHolder holder, final int section, final int position) {
            final ContactListRes.Contact contact = mGroupContacts.get(section).relationGroupList.get(position);
            imageLoader.displayImage(contact.photoUrl, holder.ivHead, R.mipmap.bg_head_portrait);
            holder.tvName.setText(contact.name);
            // Separators within a section: the first row shows the top line, the last row shows
            // the last line, and every row except the last shows the bottom line. Example: a
            // section of 3 shows top and bottom, then bottom, then last. A section of 1 shows only
            // top and last.
            holder.tvFirstLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            int size = getItemCountForSection(section);
            holder.tvLastLine.setVisibility(position == size - 1 ? View.VISIBLE : View.INVISIBLE);
            holder.tvBottomLine.setVisibility(position == (size - 1) ? View.INVISIBLE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // Looks the contact up again by the section and position captured at bind
                     // time. It then records the click event and opens the chat screen, passing
                     // the contact's userId under memberid.
                     final String userId = mGroupContacts.get(section).relationGroupList.get(position).userId;
                    UmengUtil.takeEvent("10065", mActivity, "IM_contacts_click");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberid", userId);
                    URLBridge.get().bridge(mActivity, IMBridge.CHAT, bundle);
                }
            });
        }
    }
}
