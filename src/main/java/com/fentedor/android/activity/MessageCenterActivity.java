/*
 * Shows a message center list that merges one local IM conversation row with message summaries
 * fetched from the server. The server summaries are loaded when the screen is created. refreshView
 * rebuilds mMessageInfoList with the IM row first and gives the list to the adapter through
 * setData. onResume, deletion and onActivityResult then change that same list in place and call
 * notifyDataSetChanged. A tap on the IM row goes to the IM entry. A tap on any other row opens a
 * notice list for a result, and a result that carries msg_type removes that row. A long press asks
 * for confirmation and then deletes the row, locally for the IM row and through the server for the
 * others.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.reqbody.DeleteMessageReqBody;
import com.fentedor.android.entity.reqbody.MessageSummaryReq;
import com.fentedor.android.entity.resbody.MessageSummaryRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMUtils;
import com.fentedor.android.im.entity.IMConversation;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code used when opening the notice list; onActivityResult only acts on this code.
     */
    private static final int REQUEST_CODE_NOTICE_LIST = 0;

    private ListView mListView = null;
    private View mLoadingView = null;
    private LoadErrLayout mErrorLayout = null;

    /**
     * Set by each request callback before refreshView runs; on an empty result it decides whether
     * the retry button is shown.
     */
    private boolean isNetError = false;

    private MessageSummaryListAdapter mAdapter = null;
    /**
     * The rows backing the list; a ListView position is used directly as an index here, so its
     * order must match what is displayed.
     */
    private ArrayList<MessageSummaryRes.MessageInfo> mMessageInfoList = new ArrayList<MessageSummaryRes.MessageInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The right top-bar button uses showContactList; that field is initialised at declaration,
        // so it is already set by the time onCreate runs.
        initTopBar(true, getString(R.string.str_messagecenter), 1, R.mipmap.icon_contacts_news, "", showContactList);
        initView();

        requestMessageSummary(true);
    }

    /**
     * 初始化View，监听器
     */
    private void initView() {
        mListView = (ListView) getView(R.id.rv_message_list);
        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.failure_view);
        // Both error states retry with isFirstRun true, so the spinner comes back and the error
        // layout is hidden while the request runs.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestMessageSummary(true);
            }

            @Override
            public void noWifiState() {
                requestMessageSummary(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageSummaryRes.MessageInfo messageInfo = mMessageInfoList.get(position);
                // "-1" is the type that getIMMessage gives the IM row, which has no server record
                // and so goes to the IM bridge rather than the notice list.
                if (TextUtils.equals(messageInfo.messageType, "-1")) {
                    URLBridge.get().bridge(MessageCenterActivity.this, IMBridge.ENTRY);
                } else {
                    UmengUtil.takeEvent("10066", mActivity, "IM_click");
                    Intent intent = new Intent(mActivity, MessageNoticeListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_type", messageInfo.messageType);
                    bundle.putString("title", messageInfo.messageTypeDesc);
                    intent.putExtras(bundle);
                    // onActivityResult receives the result and removes the row whose type comes
                    // back in msg_type.
                    startActivityForResult(intent, REQUEST_CODE_NOTICE_LIST);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                CommonDialogFactory.createDouble(mActivity, getString(R.string.str_delete_message_or_not), getString(R.string.cancel), getString(R.string.confirm), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the item is long-pressed and read only
                        // when the confirm button is tapped.
                        MessageSummaryRes.MessageInfo info = mMessageInfoList.get(position);
                        if (info != null) {
                            UmengUtil.takeEvent("10067", mActivity, "IM_delete");
                            // The IM row is deleted locally: all IM conversations are removed and
                            // the row is dropped at once, with no network call.
                            if (TextUtils.equals("-1", info.messageType)) {
                                handleIMMessageDelete();
                                deleteMessageSuccess(info);
                            } else {
                                deleteMessage(info);
                            }
                        }
                    }
                }).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Asks the server to delete all messages of this type for the current user. The row is removed
     * only in onSuccess; on failure DefaultRequestCallback handles the error and the row stays.
     */
    private void deleteMessage(final MessageSummaryRes.MessageInfo info) {
        DeleteMessageReqBody reqBody = new DeleteMessageReqBody();
        reqBody.messageType = info.messageType;
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        // The dialog cannot be cancelled, so the user cannot dismiss it while the delete request
        // is running.
        DialogConfig config = new DialogConfig.Builder().loadingMessage(R.string.str_delete)
                .cancelable(false).build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.DELETE_MESSAGE), reqBody), config, new DefaultRequestCallback(mActivity) {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                deleteMessageSuccess(info);
            }
        });
    }

    /**
     * mAdapter is already set here, because rows only exist after refreshView has created it.
     * remove uses MessageInfo equality to find the row.
     */
    private void deleteMessageSuccess(MessageSummaryRes.MessageInfo info) {
        UiKit.showToast(getString(R.string.str_delete_success), mActivity);
        mMessageInfoList.remove(info);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * IM消息的删除
     */
    private void handleIMMessageDelete() {
        IMUtils.getInstance().deleteAllConversation();
    }

    /**
     * 查询消息中心列表收件箱接口
     */
    private void requestMessageSummary(final boolean isFirstRun) {
        MessageSummaryReq getMessageSummaryReq = new MessageSummaryReq();
        getMessageSummaryReq.userId = MemoryCache.Instance.getMemberId();
        getMessageSummaryReq.storeId = MemoryCache.Instance.getAccount().storeId;

        EduParamter eduParamter = EduParamter.GET_MESSAGE_SUMMARY_LIST;

        WebService webService = new WebService(eduParamter);
        if (isFirstRun) {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }

        // The success, business-error and network-error callbacks all end in refreshView. A
        // cancelled request leaves the spinner as it is.
        sendRequest(RequesterFactory.create(webService, getMessageSummaryReq, MessageSummaryRes.class), null, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                isNetError = false;
                MessageSummaryRes resBody = (MessageSummaryRes) response.getPreParseResponseBody();
                refreshView(resBody);
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                // A business error counts as an empty result and not a network problem, so the
                // empty state shows without a retry button.
                isNetError = false;
                refreshView(null);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                isNetError = true;
                refreshView(null);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter stays null until the first response, so an early onResume does nothing;
        // refreshView adds the IM row itself at that point.
        if (mAdapter != null) {
            MessageSummaryRes.MessageInfo imMessage = getIMMessage();
            // The IM row is always first, which refreshView and this method both keep, so an
            // existing IM row is found at index 0.
            if (!mMessageInfoList.isEmpty() && mMessageInfoList.get(0) != null
                    && TextUtils.equals(mMessageInfoList.get(0).messageType, "-1")) {
                // Any existing IM row is removed first and rebuilt from the current conversations.
                // If no conversations remain, the row is removed and nothing is added back.
                mMessageInfoList.remove(0);
            }
            if (imMessage != null) {
                mMessageInfoList.add(0, imMessage);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新UI
     */
    private void refreshView(MessageSummaryRes messageSummaryRes) {
        mLoadingView.setVisibility(View.GONE);
        // The list is cleared and then rebuilt, so rows from an earlier response never stay
        // alongside new ones.
        mMessageInfoList.clear();
        if (mAdapter == null) {
            mAdapter = new MessageSummaryListAdapter();
            mListView.setAdapter(mAdapter);
        }
        MessageSummaryRes.MessageInfo imMessage = getIMMessage();
        // The list is shown when either source has rows. For example, a null response with one IM
        // conversation gives a one-row list, while no conversations and an empty summary list give
        // the empty state.
        if ((messageSummaryRes != null && messageSummaryRes.messageSummaryList != null && messageSummaryRes.messageSummaryList.size() > 0) ||
                imMessage != null) {
            if (imMessage != null) {
                mMessageInfoList.add(imMessage);
            }
            if (messageSummaryRes != null && messageSummaryRes.messageSummaryList != null) {
                mMessageInfoList.addAll(messageSummaryRes.messageSummaryList);
            }
            mListView.setVisibility(View.VISIBLE);
            mAdapter.setData(mMessageInfoList);
            mErrorLayout.setViewGone();
        } else {
            mListView.setVisibility(View.GONE);
            mErrorLayout.showError(null, getString(R.string.str_no_messages));
            // The retry button appears only after a network error; an empty or business-error
            // result just shows the no-messages text.
            if (isNetError) {
                mErrorLayout.setNoResultBtnVisible();
            } else {
                mErrorLayout.setNoResultBtnGone();
            }
        }
    }

    /**
     * Builds the IM row from the first conversation returned, using its latest time and content,
     * and takes the total unread count from IMHelper. Returns null when there are no
     * conversations.
     */
    private MessageSummaryRes.MessageInfo getIMMessage() {
        MessageSummaryRes.MessageInfo info = null;
        List<IMConversation> list = IMUtils.getInstance().getConversations();
        if (!list.isEmpty()) {
            IMConversation conversation = list.get(0);
            info = new MessageSummaryRes.MessageInfo();
            info.messageType = "-1";
            // latestTime is shown exactly as converted here, because the adapter writes
            // messageReceiveTime straight into the time text.
            info.messageReceiveTime = String.valueOf(conversation.latestTime);
            info.messageContent = conversation.latestContent;
            info.messageTypeDesc = getString(R.string.str_contact_msg);
            info.messageTitle = conversation.latestContent;
            // Stored as a string; the adapter parses it and shows the red badge only when the
            // value is above zero.
            info.messageNewCount = IMHelper.unReadCount() + "";
        }
        return info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                UmengUtil.takeEvent("10063", mActivity, "IM_back");
                // The event label adds the user type and then a subtype. For user type "2" the
                // subtype is the parent type, giving "IM_back_2_" followed by it; any other user
                // type uses the teacher type.
                TalkingDataClient.getInstance().onEvent(this, "AQ_1008",
                        "IM_back" + "_" + MemoryCache.Instance.getUserType() + "_" + (TextUtils.equals(MemoryCache.Instance.getUserType(), "2") ? MemoryCache.Instance.getParentType() : MemoryCache.Instance.getTeacherType()));
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_NOTICE_LIST:
                if (resultCode == RESULT_OK && data != null) {
                    String messageType = data.getStringExtra("msg_type");
                    // The probe object carries only messageType, so it matches a row through
                    // contains and remove only when MessageInfo equality compares that field.
                    // Nothing changes when no row matches.
                    MessageSummaryRes.MessageInfo info = new MessageSummaryRes.MessageInfo();
                    info.messageType = messageType;
                    if (mMessageInfoList.contains(info)) {
                        mMessageInfoList.remove(info);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener showContactList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengUtil.takeEvent("10064", mActivity, "IM_contacts");

            Intent intent = new Intent(mActivity, MessageContactListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 消息中心列表适配器
     */
    private class MessageSummaryListAdapter extends CommonAdapter<MessageSummaryRes.MessageInfo> {
        /**
         * Reuses convertView when one is given and rebinds every field. IM rows get a numeric
         * badge; other rows get a new-message dot.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.rl_msg_summary_item, parent, false);
            }

            ImageView ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvRedCount = (TextView) convertView.findViewById(R.id.message_cell_list_item_red_count);
            View vDot = convertView.findViewById(R.id.message_cell_list_item_dot);
            TextView tvBottomLine = (TextView) convertView.findViewById(R.id.tv_bottom_line);
            MessageSummaryRes.MessageInfo messageInfo = mData.get(position);

            if (messageInfo != null) {
                // The third argument chooses the chat icon resource for the IM row and the default
                // news resource for the others; getIMMessage never sets messageTypeIcon.
                imageLoader.displayImage(messageInfo.messageTypeIcon, ivThumb, TextUtils.equals(messageInfo.messageType, "-1") ? R.mipmap.icon_indicator_chat_news : R.mipmap.icon_default_news);
                tvTitle.setText(messageInfo.messageTypeDesc);
                tvMsg.setText(messageInfo.messageTitle);
                tvTime.setText(messageInfo.messageReceiveTime);
                // The badge shows only on the IM row and only when the count parses above zero;
                // for example "3" shows it and "0" hides it.
                tvRedCount.setVisibility(TextUtils.equals(messageInfo.messageType, "-1") ? (StringConversionUtil.parseInt(messageInfo.messageNewCount) > 0 ? View.VISIBLE : View.GONE) : View.GONE);
                tvRedCount.setText(messageInfo.messageNewCount);
                // Server rows show the dot when isNewMessage is "1"; the IM row never shows the
                // dot.
                vDot.setVisibility(TextUtils.equals(messageInfo.messageType, "-1") ? View.GONE : (TextUtils.equals(messageInfo.isNewMessage, "1") ? View.VISIBLE : View.GONE));
            }

            // The divider is hidden on the last row only.
            tvBottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

            return convertView;
        }
    }
}
