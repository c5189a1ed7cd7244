/*
 * Shows the message thread for one record: the main message, a list of replies and an inline reply
 * box. It sends save, list and delete requests through the host activity. initView must run before
 * setData, because it binds every view that setData and the click handlers write to. Tapping the
 * main message or a reply stores the reply target in fields and opens the input box, and pressing
 * send posts the text and then reloads the list, which calls setData again. Two keyboard listeners
 * set isShow and isVisible, and the host ScrollView is scrolled so the tapped line stays above the
 * keyboard.
 */
package com.fentedor.android.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.input.InputMethodHelper;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.WriteLeaveMessageActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.object.TeacherInfoObject;
import com.fentedor.android.entity.reqbody.DeleteMomentMessageReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.reqbody.SaveLeaveMessageReqBody;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.entity.resbody.SaveLeaveMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.SoftKeyboardStateHelper;
import com.fentedor.android.utils.SoftKeyboardUtil;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.SimulateListView;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

public class LeaveWordWidget implements OnClickListener {


	/**
	 * Request code given to startActivityForResult when WriteLeaveMessageActivity is opened, so
	 * the host activity can tell that result apart.
	 */
	public static final int	REQUEST_CODE_LEAVE_MESSAGE	= 1;

    /**
     * When non-empty, setData checks whether this id is still among the replies and shows a
     * deleted toast if it is missing or if there is no message at all.
     */
    private String mPushMessageId;




	/**
	 * Read only through StringBoolean. When true, the delete button is hidden, an empty thread
	 * hides the whole widget and content taps are tracked. When false, send-success and delete
	 * events are tracked instead.
	 */
	private String mType;



	private BaseFragmentActivity mActivity			= null;
	private View				 mView					= null;
	private SimulateListView 	 mReplyView				= null;
	private TextView 			 mGoLeaveView			= null;
	private RelativeLayout 		 mLeaveContentLayout	= null;
	private RoundedImageView 	 mParentPhotoView		= null;
	private TextView 			 mParentNameView		= null;
	private TextView 			 mTimeView				= null;
	private TextView 			 mContentView			= null;
	private LinearLayout 		 mInputLayout			= null;
	private EditText 			 mInputEdit				= null;

	private LeaveWordAdapter 	 mAdapter				= null;
	private ImageLoader  	 	 mImageLoader			= ImageLoader.getInstance();
	private InputMethodManager   mInputManager			= null;

	/**
	 * True between the opened and closed callbacks of the helper on mInputEdit. A tap on another
	 * user's reply then closes the keyboard instead of starting a new reply.
	 */
	private boolean isShow = false;
	/**
	 * Last visibility reported by SoftKeyboardUtil. The scroll adjustment in the keyboard-opened
	 * callback runs only while this is true.
	 */
	private boolean isVisible = false;
	private String mRecordId;
	private String mRecordType;
	private String mRecordDate;
	private String mChildrenId;
	/**
	 * Applied as a negative top margin in showInput, so the input row is pulled upward over the
	 * reply list by this many pixels.
	 */
	private int mInputMarginTop;
	/**
	 * Screen position of the tapped view. Index 1, the y coordinate, decides whether the
	 * ScrollView must scroll when the keyboard opens.
	 */
	private int[] mClickXY;
	private ScrollView mActivityContentView = null;
	/**
	 * Id of the first message shown. It is used both as the reply target for the main message and
	 * for deleting it.
	 */
	private String mMainMessageId;
	/**
	 * This id, the user id and the name below are set by the last tap and read by
	 * saveMomentMessage and showInput.
	 */
	private String mReplyToMessageId;
	private String mReplyToUserId;
	private String mReplyToUserName;
	/**
	 * First element of the last list given to setData. The content click reads its author from
	 * here.
	 */
	private GetMomentMessageResBody.MomentMessageObject mMessageObject = null;
	private TeacherInfoObject mTeacherInfo = null;


	private String mUmengId;


	/**
	 * Only stores collaborators and the keyboard service. No view exists until initView runs.
	 */
	public LeaveWordWidget(BaseFragmentActivity activity, String type, ScrollView activitySv, String pushMessageId, String umengId) {
		this.mActivity = activity;
		this.mType = type;
		this.mActivityContentView = activitySv;
		this.mInputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        this.mPushMessageId = pushMessageId;

		this.mUmengId = umengId;
	}

	/**
	 * Uses the supplied view if there is one, otherwise inflates the layout itself. setData,
	 * setVisibility and the click handlers all need this to have run first.
	 */
	public void initView(View view) {

		if (view == null) {
			mView = View.inflate(mActivity, R.layout.leave_word_layout, null);
		} else {
			mView = view;
		}

		mGoLeaveView = (TextView) mView.findViewById(R.id.tv_leave_word);
		mGoLeaveView.setOnClickListener(this);
		mLeaveContentLayout = (RelativeLayout) mView.findViewById(R.id.rl_leave_word_content);
		mParentPhotoView 	= (RoundedImageView) mView.findViewById(R.id.iv_parent_photo);
		mParentNameView  	= (TextView) mView.findViewById(R.id.tv_parent_name);
		TextView delete 	= (TextView) mView.findViewById(R.id.tv_delete);
		delete.setOnClickListener(this);
		mTimeView 			= (TextView) mView.findViewById(R.id.tv_time);
		mContentView 		= (TextView) mView.findViewById(R.id.tv_content);
		mContentView.setOnClickListener(this);
		mInputLayout 		= (LinearLayout) mView.findViewById(R.id.ll_input);
		mInputEdit 			= (EditText) mView.findViewById(R.id.et_input);
		Button send 		= (Button) mView.findViewById(R.id.btn_send);
		send.setOnClickListener(this);

		// The input row stays hidden until the keyboard-opened callback shows it.
		mInputLayout.setVisibility(View.GONE);
		mReplyView 			= (SimulateListView) mView.findViewById(R.id.slv_leave_word);
		mAdapter = new LeaveWordAdapter();
		mReplyView.setAdapter(mAdapter);

		// The main-message delete button is hidden when mType is true.
		delete.setVisibility(StringBoolean.isTrue(mType) ? View.GONE : View.VISIBLE);


		SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(mInputEdit);
		helper.setSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				isShow = true;
				mInputLayout.setVisibility(View.VISIBLE);

				if(isVisible){
					if(keyboardHeightInPx > 0){
						if(mClickXY != null){
							// Example: with a screen height of 1920 and a keyboard of 800, and if
							// dip2px(38) gives 114, h = 1920 - 800 - 114 = 1006. A tap at y 1200
							// then scrolls the page by 194 so the line sits above the input row.
							int screeHeight = MemoryCache.Instance.dm.heightPixels;
							//整个屏幕的高度 - 键盘高度 - 输入框高度
							int h = screeHeight - keyboardHeightInPx - DimenUtils.dip2px(mActivity, 50-12);

							if(mClickXY[1] > h){
                                mActivityContentView.smoothScrollBy(0, mClickXY[1] - h);
							}
						}
					}
				}
			}

			@Override
			public void onSoftKeyboardClosed() {
				isShow = false;
				mInputLayout.setVisibility(View.GONE);
			}
		});


		// This callback only records visibility. The helper above does the showing, hiding and
		// scrolling.
		SoftKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

				isVisible = visible;
			}

		});
	}

	/**
	 * 设置数据
	 */
	public void setData(ArrayList<GetMomentMessageResBody.MomentMessageObject> list, String recordId, String recordType, String recordDate, String childrenId, TeacherInfoObject teacherInfo) {

		// Record keys are kept so the write-message intent, the save, reload and delete requests,
		// and the reload's own setData call can reuse them.
		mRecordId = recordId;
		mRecordType = recordType;
		mChildrenId = childrenId;
		mRecordDate = recordDate;
		mTeacherInfo = teacherInfo;
		// Hidden on every refresh, including the one that follows a successful send.
		mInputLayout.setVisibility(View.GONE);



		// The thread counts as empty when the list is empty, its first item is null or that item
		// has no messageInfo. The whole widget is then hidden when mType is true, otherwise the
		// go-leave link is shown.
		if (EduUtils.isListEmpty(list) || list.get(0) == null || list.get(0).messageInfo == null) {//没有我们的留言内容了，显示去留言
			if(!TextUtils.isEmpty(mPushMessageId)){
				UiKit.showToast("留言已删除", mActivity);
			}
			if(StringBoolean.isTrue(mType)) {
				setVisibility(View.GONE);
			} else {
				mGoLeaveView.setVisibility(View.VISIBLE);
				mLeaveContentLayout.setVisibility(View.GONE);
			}
			return;
		}


		mGoLeaveView.setVisibility(View.GONE);
		mLeaveContentLayout.setVisibility(View.VISIBLE);
		// Only the first element is displayed. Any further elements are ignored.
		mMessageObject = list.get(0);

		if(!TextUtils.isEmpty(mPushMessageId)) {
            boolean b = false;
            // b ends true if any reply's messageId equals the pushed id. The loop does not stop at
            // the first match.
            for(GetMomentMessageResBody.ReplyMessageInfoObject object : mMessageObject.replyMessageList) {
                if(object != null && object.messageInfo != null) {
                    if(TextUtils.equals(mPushMessageId, object.messageInfo.messageId)){
                        b = true;
                    }
                }
            }
            if(!b){
                UiKit.showToast("留言已删除", mActivity);
            }
        }

		mMainMessageId = mMessageObject.messageInfo.messageId;
		// The placeholder is set first, so a message without userInfo still shows the default head
		// image.
		mParentPhotoView.setImageResource(R.mipmap.bg_head_portrait);
		if(mMessageObject.userInfo == null){
			mParentNameView.setText("");
		} else {

			mImageLoader.displayImage(mMessageObject.userInfo.userPhotoUrl, mParentPhotoView,R.mipmap.bg_head_portrait);
			mParentNameView.setText(mMessageObject.userInfo.userName);
		}
		mContentView.setText(mMessageObject.messageInfo.messageContent);
		mTimeView.setText(mMessageObject.messageInfo.messageTime);
		// The reply list is hidden when there are no replies, but the adapter still receives the
		// list.
		mReplyView.setVisibility(EduUtils.isListEmpty(mMessageObject.replyMessageList) ? View.GONE : View.VISIBLE);
		mAdapter.setData(mMessageObject.replyMessageList);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_leave_word: //去留言

			UmengUtil.takeEvent("10047", mActivity, "Week_message");

			Intent intent = new Intent(mActivity, WriteLeaveMessageActivity.class);
			intent.putExtra("childrenId",mChildrenId);
			intent.putExtra("recordDate", mRecordDate);
			intent.putExtra("recordId", mRecordId);
			intent.putExtra("recordType", mRecordType);
			// An empty string is sent when no teacher info was given.
			intent.putExtra("teacherId", mTeacherInfo == null ? "" : mTeacherInfo.teacherId);

			intent.putExtra("umengId", mUmengId);
			// For example, recordType "2" gives "Week_message_success".
			intent.putExtra("umengValue", getUmengValueFirst() + "message_success");

			mActivity.startActivityForResult(intent, REQUEST_CODE_LEAVE_MESSAGE);


			break;
		case R.id.tv_delete:  //删除主留言

			// The delete runs only from the confirm button's listener. The cancel side gets null.
			CommonDialogFactory.createDouble(mActivity, mActivity.getString(R.string.str_delte_reply_or_not)
					, mActivity.getString(R.string.cancel)
					, mActivity.getString(R.string.confirm)
                    , null
					,new OnClickListener() {

						@Override
						public void onClick(View v) {

							deleteMomentMessage(true, mMainMessageId);
						}
					}
			).show();

			break;
		case R.id.btn_send:  //保存每条留言

			UmengUtil.takeEvent("10111", mActivity, "CourseFeedback_message_reply");

			// The reply target is whatever the last tap on the content or a reply stored.
			saveMomentMessage();

			break;
		case R.id.tv_content:
			if(StringBoolean.isTrue(mType)) {
				TalkingDataClient.getInstance().onEvent(mActivity,mUmengId, getUmengValueFirst() + "message");
			}

			//回复主消息
			mReplyToMessageId = mMainMessageId;
			// Replying to the main message targets its author. The name is read back from the view
			// setData filled, which is empty without userInfo.
			mReplyToUserId = mMessageObject.userInfo == null ? "" : mMessageObject.userInfo.userId;
			mReplyToUserName = mParentNameView.getText().toString();

			// Posting defers the work until the reply list has been laid out, so its measured
			// height and the content's screen location are current.
			mReplyView.post(new Runnable() {
				@Override
				public void run() {
					// With no replies the margin is zero. Otherwise the input row is pulled up by
					// the full height of the reply list.
					if(EduUtils.isListEmpty(mAdapter.getData())) {
						mInputMarginTop = 0;
					} else {
						mInputMarginTop = mReplyView.getMeasuredHeight();
					}

					mClickXY = new int[2];
					mContentView.getLocationOnScreen(mClickXY);

					showInput();
				}
			});
			break;
		default:
			break;
		}
	}


	/**
	 * 保存每条留言内容
	 */
	private void saveMomentMessage() {

		// Combines the record keys, the trimmed input text, the current user from MemoryCache and
		// the stored reply target.
		SaveLeaveMessageReqBody reqBody = new SaveLeaveMessageReqBody();
		reqBody.recordId = mRecordId;
		reqBody.recordType = mRecordType;
		reqBody.recordDate = mRecordDate;
		reqBody.messageContent = mInputEdit.getText().toString().trim();
		reqBody.childrenId = mChildrenId;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.userName = MemoryCache.Instance.getName();
		reqBody.replyToMessageId = mReplyToMessageId;
		reqBody.replyToUserId = mReplyToUserId;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		reqBody.teacherId = mTeacherInfo == null ? null : mTeacherInfo.teacherId;

		// The loading dialog cannot be cancelled, so it stays up until one of the callbacks below
		// runs.
		DialogConfig loading = new DialogConfig.Builder()
				.loadingMessage(R.string.str_ask_submit)
				.cancelable(false)
				.build();

		mActivity.sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.SAVE_MOMENT_MESSAGE), reqBody, SaveLeaveMessageResBody.class), loading, new IRequestListener() {

			@Override
			public void onCanceled(CancelInfo cancelInfo) {

			}

			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {

				SaveLeaveMessageResBody resBody = (SaveLeaveMessageResBody) jsonResponse.getPreParseResponseBody();
				// A save counts as successful only if the response carries a non-empty messageId.
				// Otherwise the failure toast is shown and nothing reloads.
				if(resBody == null || TextUtils.isEmpty(resBody.messageId)){
					showFailureToast();
					return;
				}
				if(StringBoolean.isFalse(mType)) {
					UmengUtil.takeEvent("10050", mActivity, "Week_message_reply_success");
				}

				// The list is reloaded from the server rather than the new reply being added
				// locally. The resulting setData call also hides the input row.
				getLeaveMessageList();
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {

				showFailureToast();
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {

				showFailureToast();
			}
		});


	}


	/**
	 * 获取每条记录下面的所有留言
	 */
	private void getLeaveMessageList() {

		// Sends the same record keys and user fields as the save, but without a loading dialog.
		GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
		reqBody.childrenId = mChildrenId;
		reqBody.recordDate = mRecordDate;
		reqBody.recordId = mRecordId;
		reqBody.recordType = mRecordType;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

		mActivity.sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST), reqBody, GetMomentMessageResBody.class),new IRequestListener() {

			@Override
			public void onCanceled(CancelInfo cancelInfo) {

			}

			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {

				GetMomentMessageResBody resBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();
				// A missing body or an empty list is passed on as null, so setData takes its
				// empty-thread branch.
				ArrayList<GetMomentMessageResBody.MomentMessageObject> infoList = (resBody == null || EduUtils.isListEmpty(resBody.momentMessageList)) ? null : resBody.momentMessageList;

				setData(infoList, mRecordId, mRecordType, mRecordDate, mChildrenId, mTeacherInfo);

			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {

				// Any failure while reloading hides the whole widget.
				setVisibility(View.GONE);
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {

				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 删除每条留言
	 */
	private void deleteMomentMessage(final boolean isMainMessage, final String messageId) {

		if(StringBoolean.isFalse(mType)){
			// For example, recordType "1" with the main message gives "Day_DeleteMsg_main".
			TalkingDataClient.getInstance().onEvent(this.mActivity,this.mUmengId, getUmengValueFirst() + (isMainMessage ? "DeleteMsg_main" : "DeleteMsg_part"));
		}

		DeleteMomentMessageReqBody reqBody = new DeleteMomentMessageReqBody();
		reqBody.messageId = messageId;
		reqBody.recordId = mRecordId;
		reqBody.recordType = mRecordType;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

		DialogConfig dialogConfig = new DialogConfig.Builder()
				.loadingMessage(R.string.str_delete)
				.cancelable(false)
				.build();

		// Unlike the save and list calls, no response class is given, because only success or
		// failure is used.
		mActivity.sendRequestWithDialog(
				RequesterFactory.create(new WebService(EduParamter.DELETE_MOMENT_MESSAGE), reqBody),
				dialogConfig, new IRequestListener() {

					@Override
					public void onCanceled(CancelInfo cancelInfo) {

					}

					@Override
					public void onSuccess(JsonResponse jsonResponse,
										  RequestInfo requestInfo) {

						UiKit.showToast(
								mActivity.getString(R.string.str_delete_success),
								mActivity);

						// The main message is removed locally by switching back to the go-leave
						// link, without a reload.
						if (isMainMessage) {//删除主留言
							mLeaveContentLayout.setVisibility(View.GONE);
							mInputLayout.setVisibility(View.GONE);
							mGoLeaveView.setVisibility(View.VISIBLE);
						} else { //删除某条跟帖

							// Only the first reply with a matching id is removed. Breaking right
							// after remove stops the for-each from continuing over a list it just
							// changed.
							for(GetMomentMessageResBody.ReplyMessageInfoObject object : mAdapter.getData()) {
								if(object != null && object.messageInfo != null && TextUtils.equals(object.messageInfo.messageId, messageId)) {

									mAdapter.getData().remove(object);
									mAdapter.notifyDataSetChanged();
									break;
								}
							}
						}

					}

					@Override
					public void onError(ErrorInfo errorInfo,
										RequestInfo requestInfo) {

						UiKit.showToast(mActivity.getString(R.string.str_delete_failure), mActivity);
					}

					@Override
					public void onBizError(JsonResponse jsonResponse,
										   RequestInfo requestInfo) {

						UiKit.showToast(mActivity.getString(R.string.str_delete_failure), mActivity);
					}

				}
		);
	}


	/**
	 * Acts on the root view bound in initView. The empty-thread branch and a failed reload use
	 * this to hide everything.
	 */
	public void setVisibility(int visiable) {

		mView.setVisibility(visiable);
	}

	/**
	 * 显示输入框
	 */
	private void showInput() {

		// Clears any earlier draft, then gives the input row a fixed 50dp height and the negative
		// top margin computed by the caller.
		mInputEdit.setText("");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mActivity, 50));
		lp.topMargin= -mInputMarginTop;
		mInputLayout.setLayoutParams(lp);
		mInputEdit.setHint("回复" + mReplyToUserName + "：");
		InputMethodHelper.showInputMethod(mInputEdit);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInput() {
		// Asks for the keyboard to close only when the input method manager reports it is active.
		if(mInputManager != null && mInputManager.isActive()) {
			mInputManager.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
		}
	}

	private void showFailureToast() {

		UiKit.showToast(mActivity.getString(R.string.str_submit_failure), mActivity);
	}


	/**
	 * Each row is the root of the inflated item layout, cast to TextView. Clicking a row either
	 * deletes the user's own reply or starts a reply to someone else.
	 */
	private class LeaveWordAdapter extends CommonAdapter<GetMomentMessageResBody.ReplyMessageInfoObject> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = View.inflate(mActivity, R.layout.leave_word_item_layout, null);
			}

			final TextView temp 		= (TextView) convertView;
			final GetMomentMessageResBody.ReplyMessageInfoObject object = mData.get(position);

			// The author name and the target name both get the link colour, so they stand out from
			// the message text.
			int linkColor = mActivity.getResources().getColor(R.color.main_link);
			final String replyUserName 	= object.userInfo == null ? "" : object.userInfo.userName;
			final String replyUserId = object.userInfo == null ? "" : object.userInfo.userId;
			String toUserId 			= object.replyInfo == null ? null : object.replyInfo.replyToUserId;


			SpannableStringBuilder replyUserNameSpan = new SpannableStringBuilder(replyUserName);
			replyUserNameSpan.setSpan(new ForegroundColorSpan(linkColor), 0, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String toUserName 			= object.replyInfo == null ? "" : object.replyInfo.replyToUserName;
			SpannableStringBuilder toUserNameSpan = new SpannableStringBuilder(toUserName);
			toUserNameSpan.setSpan(new ForegroundColorSpan(linkColor), 0, toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			final SpannableStringBuilder span = new SpannableStringBuilder(replyUserNameSpan);

			// When the reply's target id equals its author id, the row reads "A：text". Otherwise
			// it reads "A回复B：text". If replyInfo is missing, the target id is null and never
			// equals the author id, so the second form is used with an empty name.
			if(TextUtils.equals(replyUserId, toUserId)) {
				span.append("：").append(object.messageInfo == null ? "" : object.messageInfo.messageContent);
			} else {
				span.append("回复").append(toUserNameSpan).append("：").append(object.messageInfo == null ? "" : object.messageInfo.messageContent);
			}
			temp.setText(span);

			temp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(StringBoolean.isTrue(mType)) {
						TalkingDataClient.getInstance().onEvent(mActivity,mUmengId, getUmengValueFirst() +"message");
					}

					// A reply written by the current member opens a single-option delete dialog
					// instead of the reply box.
					if(TextUtils.equals(replyUserId, MemoryCache.Instance.getMemberId())) {//删除自己留言
						CommonDialogFactory.create(mActivity
								, mActivity.getString(R.string.delete))
								.cancelable(true)
								.contentClick( new OnClickListener() {

									@Override
									public void onClick(View v) {

										deleteMomentMessage(false, object.messageInfo == null ? "" : object.messageInfo.messageId);
									}
								}
								)
								.show();
					} else {
						// While the keyboard is open, tapping another user's reply only closes it.
						if(isShow) {
							hideInput();
						} else {

							mReplyToUserId = replyUserId;
							mReplyToMessageId = object.messageInfo == null ? "" : object.messageInfo.messageId;
							mReplyToUserName = replyUserName;
							mClickXY = new int[2];
							temp.getLocationOnScreen(mClickXY);
							// Example: with a list height of 600 and a row bottom of 200, the
							// margin is 400, so the input row moves up by the distance from the
							// row's bottom to the list's bottom.
							mInputMarginTop =  mReplyView.getHeight() - temp.getBottom();
							showInput();
						}
					}
				}
			});
			return convertView;
		}

	}

	private String getUmengValueFirst() {

		// "1" gives "Day_", "2" gives "Week_", and any other value, null included, gives
		// "CourseFeedback_". This prefix starts every analytics value built in this class.
		return TextUtils.equals(this.mRecordType, "1") ? "Day_" : TextUtils.equals(this.mRecordType, "2") ? "Week_" : "CourseFeedback_";
	}
}
