/*
 * Lists the messages of one type and lets the user open or delete them; the screen title and the
 * type come from the launching intent's extras. requestMessageList fetches the list into
 * MessageListAdapter. Once a non-empty list is shown, updateMsgState posts the type back to the
 * server and ignores the reply. A long press asks for confirmation; deleteMessage then removes the
 * item from the adapter after the server accepts the delete, and sets isDelete. The custom back
 * button uses isDelete to return, through setResult, that deletions emptied this type's list.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.reqbody.DeleteMessageReqBody;
import com.fentedor.android.entity.reqbody.MessageListReq;
import com.fentedor.android.entity.reqbody.UpdateMsgReq;
import com.fentedor.android.entity.resbody.MessageListRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

public class MessageNoticeListActivity extends BaseFragmentActivity {
    private ListView mListView = null;
    private View mLoadingView = null;
    private LoadErrLayout mErrorLayout = null;
    private MessageListAdapter mAdapter = null;
    private String mTitle;
    private String mMessageType;
    /**
     * Set after any successful delete and never reset. The back button combines it with an empty
     * list to decide what to return.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message_detail_layout);
        // Runs before initTopBar because the title comes from the extras. With no extras, mTitle
        // and mMessageType stay null.
        initBundle();
        initTopBar(true, mTitle, 0, 0, "", null);
        initView();
        requestMessageList();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.mTitle = bundle.getString("title");
            this.mMessageType = bundle.getString("msg_type");
        }
    }

    private void initView() {
        mListView = getView(R.id.rv_message_list);
        mAdapter = new MessageListAdapter();
        mListView.setAdapter(mAdapter);
        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = getView(R.id.failure_view);
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestMessageList();
            }

            @Override
            public void noWifiState() {
                requestMessageList();
            }
        });

        // When deletions have emptied the list, finishes with RESULT_OK and the message type under
        // msg_type. In every other case it falls back to onBackPressed, which sets no such result.
        getView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDelete && EduUtils.isListEmpty(mAdapter.getData())){
                    Intent intent = new Intent();
                    intent.putExtra("msg_type", mMessageType);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Shows the spinner, then fetches this type's messages for the member and store from
     * MemoryCache, without a dialog.
     */
    private void requestMessageList() {
        loading(true);
        MessageListReq messageListReq = new MessageListReq();
        messageListReq.userId = MemoryCache.Instance.getMemberId();
        messageListReq.messageType = mMessageType;
        messageListReq.storeId = MemoryCache.Instance.getAccount().storeId;
        EduParamter eduParamter = EduParamter.GET_MESSAGE_LIST_BY_TYPE;
        WebService webService = new WebService(eduParamter);
        sendRequestWithNoDialog(RequesterFactory.create(webService, messageListReq, MessageListRes.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                MessageListRes resBody = (MessageListRes) jsonResponse.getPreParseResponseBody();
                // A missing body and an empty list both show the no-messages view, so a load never
                // leaves an empty ListView on screen.
                if (resBody == null || EduUtils.isListEmpty(resBody.messageList)) {
                    handleBizError();
                } else {
                    refreshView(resBody);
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
     * Toggles between the spinner and the list, and always hides the error layout.
     */
    private void loading(boolean visible) {
        mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mListView.setVisibility(visible ? View.GONE : View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * updateMsgState is reached only from here, after a non-empty list has been put into the
     * adapter.
     */
    private void refreshView(MessageListRes messageListRes) {
        loading(false);
        mAdapter.setData(messageListRes.messageList);
        //底层更新当前消息阅读状态
        updateMsgState();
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
        mListView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the same type, member and store as the list request to UPDATE_MESSAGE_FLAG. No
     * response class is given, and the empty callback means nothing on screen depends on the
     * outcome.
     */
    private void updateMsgState() {
        UpdateMsgReq updateMsgReq = new UpdateMsgReq();
        updateMsgReq.messageType = mMessageType;
        updateMsgReq.userId = MemoryCache.Instance.getMemberId();
        updateMsgReq.storeId = MemoryCache.Instance.getAccount().storeId;
        EduParamter eduParamter = EduParamter.UPDATE_MESSAGE_FLAG;
        WebService webService = new WebService(eduParamter);
        sendRequestWithNoDialog(RequesterFactory.create(webService, updateMsgReq), new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
            }
        });
    }

    private class MessageListAdapter extends CommonAdapter<MessageListRes.MessageDetail> {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_message_layout, parent, false);
            }
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_header);
            TextView tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            View line = convertView.findViewById(R.id.view_line);
            final MessageListRes.MessageDetail messageDetail = mData.get(position);
            if (messageDetail != null) {
                imageLoader.displayImage(messageDetail.messageIcon, ivIcon);
                tvTitle.setText(messageDetail.messageTitle);
                tvMsg.setText(messageDetail.messageReceiveTime);
            }
            // The divider under each row is indented by 51dp, except under the last row, where it
            // spans the full width. Example: with 5 messages, position 4 gets margin 0 and
            // positions 0-3 get 51dp converted to pixels.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) line.getLayoutParams();
            int dip2px = DimenUtils.dip2px(mActivity, 51f);
            p.leftMargin = position == (getCount() - 1) ? 0 : dip2px;
            line.setLayoutParams(p);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only messages with non-empty content open the detail screen. It receives the
                    // content, the receive time, this screen's title and the message title.
                    if (messageDetail != null && !TextUtils.isEmpty(messageDetail.messageContent)) {
                        MessageCenterDetailActivity.startThisActivity(mActivity, MessageCenterDetailActivity
                                .getBundle(messageDetail.messageContent, messageDetail.messageReceiveTime, mTitle, messageDetail.messageTitle));
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Confirming the dialog records the delete event and calls deleteMessage; the
                    // cancel button gets a null listener.
                    CommonDialogFactory.createDouble(mActivity, getString(R.string.str_delete_message_or_not), getString(R.string.cancel), getString(R.string.confirm), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengUtil.takeEvent("10067", mActivity, "IM_delete");
                            deleteMessage(messageDetail);
                        }
                    }).show();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

            return convertView;
        }
    }

    /**
     * Does nothing for a null message. Otherwise sends the message id with the member, user type
     * and store under a non-cancelable loading dialog. On success it sets isDelete, shows a toast,
     * removes info from the adapter's list and refreshes the rows.
     */
    private void deleteMessage(final MessageListRes.MessageDetail info) {
        if (info != null) {
            DeleteMessageReqBody reqBody = new DeleteMessageReqBody();
            reqBody.messageId = info.messageId;
            reqBody.userId = MemoryCache.Instance.getMemberId();
            reqBody.userType = MemoryCache.Instance.getUserType();
            reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
            DialogConfig dialogConfig = new DialogConfig.Builder().loadingMessage(R.string.str_delete).cancelable(false).build();
            sendRequestWithDialog(
                    RequesterFactory.create(new WebService(EduParamter.DELETE_MESSAGE), reqBody), dialogConfig, new DefaultRequestCallback(mActivity) {
                        @Override
                        public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                            isDelete = true;
                            UiKit.showToast(mContext.getString(R.string.str_delete_success), MessageNoticeListActivity.this.mActivity);
                            mAdapter.getData().remove(info);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

}
