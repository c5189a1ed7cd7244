/*
 * Shows a teacher one day's interest-class students, grouped by class, and lets them move between
 * days inside a window that ends today. initData fixes the window and the starting day, then
 * requestMenuList fetches that day's list, records the day in mDate and passes the result through
 * refreshViews to a sectioned adapter, where each class is a header and each child a row with one
 * operation button. Rows whose feedback screen returned success are kept in selectList so their
 * button reads as an edit, and that list is emptied on every new request. Days change through the
 * previous/next buttons or through the calendar screen's result.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.CalendarShowActivity;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;
import com.fentedor.android.entity.object.ChildrenClassInfoObject;
import com.fentedor.android.entity.object.ChildrenListObject;
import com.fentedor.android.entity.object.OperateListObject;
import com.fentedor.android.entity.object.SelectObject;
import com.fentedor.android.entity.reqbody.GetArtChildrenListReqBody;
import com.fentedor.android.entity.resbody.GetArtChildrenListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.SectionedSpanSizeLookup;
import com.fentedor.android.webservice.EduParamter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 兴趣班——今日学员
 *
 */

public class ArtStudentListActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Event id sent with every row-button click; the event label is built from the button's
	 * current text.
	 */
	public static final String UMENG_ID = "AQ_2007";
	public static final String KEY_DATE = "date";
	/**
	 * The two request codes let onActivityResult tell a calendar pick from a finished feedback
	 * screen.
	 */
	private static final int REQUEST_CODE_CALENDARA = 0;
	private static final int REQUEST_CODE_WRITE = 1;

	private RecyclerView mRecyclerView = null;
	private PhotoListAdapter mAdapter = null;
	
    private TextView mCurrentDayView;
    private TextView mPreviousView;
    private TextView mLaterView;

    private RelativeLayout mLoadingLayout;
    private LoadErrLayout mErrorLayout;

    /**
     * mStartDate and mEndDate bound the navigable range and are also handed to the calendar as its
     * selectable limits.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Day of the latest request, set before the response arrives, so retries and row buttons use
     * it even when that request failed.
     */
    private String mDate;

	/**
	 * Replaced by the response list on success; the adapter keeps this same reference after
	 * setData.
	 */
	public ArrayList<ChildrenClassInfoObject> mChildrenClassList = new ArrayList<ChildrenClassInfoObject>();

    /**
     * Controls loading feedback: the first request shows the inline spinner and no dialog, while
     * later ones hide the spinner and use a non-cancelable dialog. Each callback except onCanceled
     * clears it.
     */
    private boolean isFirstRequest = true;//标记是否第一次请求接口
	/**
	 * Entries are (section, position) pairs matched with SelectObject.equals; they index the
	 * current list, which is why requestMenuList clears it.
	 */
	private ArrayList<SelectObject> selectList = new ArrayList<SelectObject>();//已经选择的孩子的list
	// The row whose write screen is open; it joins selectList when that screen saves.
	private SelectObject mEditingRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_situation_list_layout);
		initTopBar(true, "兴趣班反馈", 3, R.mipmap.icon_homepage_news, "", messageClickListener);
		initView();
		initData();
	}
	
	private void initView(){
		mCurrentDayView = (TextView) getView(R.id.tv_cur_date);
		mCurrentDayView.setOnClickListener(this);
		
		mPreviousView = (TextView) getView(R.id.tv_previous_day);
		mPreviousView.setOnClickListener(this);
		
		mLaterView = (TextView) getView(R.id.tv_later_day);
		mLaterView.setOnClickListener(this);

		mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
		mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);

		mRecyclerView = (RecyclerView) getView(R.id.rv_daily_situation);

		getView(R.id.iv_back).setOnClickListener(this);
	}
	
	private void initData(){
		// Dates are handled as yyyy-MM-dd strings throughout, and the window's end is exactly
		// today's string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curTime = sdf.format(DateGetter.getInstance().calendar().getTime());
		mStartDate = DateTimeUtils.gePreviousMothDate(curTime);
		mEndDate = curTime;

        // Both retry paths reload mDate, the day of the last attempted request.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestMenuList(mDate);
            }

            @Override
            public void noWifiState() {
                requestMenuList(mDate);
            }
        });

		// A non-empty date extra picks the starting day; without one the screen opens on today.
		if( getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString(KEY_DATE))) {
			mDate = getIntent().getExtras().getString(KEY_DATE);
		} else {
			mDate = curTime;
		}
		mCurrentDayView.setText(mDate);
		// Must run after mStartDate and mEndDate are set, because the button states compare
		// against them.
		setButtonEnabled(mDate);
		requestMenuList(mDate);
	}

    /**
     * While loading, the list is hidden; the inline spinner appears only on the first request
     * because later requests show a dialog instead.
     */
    private void loading(boolean isLoading) {
        mErrorLayout.setVisibility(View.GONE);
        if(isLoading) {
            mLoadingLayout.setVisibility(isFirstRequest ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both for a business error and for a successful but empty response: shows the no-result
     * text and icon with its button hidden.
     */
    private void handleBizErrorData() {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

	/**
	 * Strict comparison, so equal days give false; this makes a button disabled when the shown day
	 * sits exactly on a window edge.
	 */
	private boolean isDayOneBefore(String dayOne, String dayTwo) {
		Calendar calendar1 = CalendarShowActivity.getCalendar(dayOne);
		Date date1 = calendar1.getTime();
		Calendar calendar2 = CalendarShowActivity.getCalendar(dayTwo);
		Date date2 = calendar2.getTime();

		return date1.before(date2);
	}

	/**
	 * For example, when nowDate equals mEndDate (today), isDayOneBefore returns false and the
	 * later-day button is disabled, so stepping never leaves the window.
	 */
	private void setButtonEnabled(String nowDate) {
		if(isDayOneBefore(mStartDate, nowDate)) {
			mPreviousView.setEnabled(true);
		} else {
			mPreviousView.setEnabled(false);
		}

		if(isDayOneBefore(nowDate, mEndDate)) {
			mLaterView.setEnabled(true);
		} else {
			mLaterView.setEnabled(false);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_cur_date:   //日期选择
			UmengUtil.takeEvent("10105", mActivity, "CourseFeedback_Sdate");
			// The calendar receives the current day and both window bounds; its choice comes back
			// under REQUEST_CODE_CALENDARA.
			Intent intent = new Intent(mActivity,CalendarShowActivity.class);
			intent.putExtra("selectDate", mDate);
			intent.putExtra("startSelectableDate", mStartDate);
			intent.putExtra("endSelectableDate", mEndDate);
			startActivityForResult(intent, REQUEST_CODE_CALENDARA);
			break;
		case R.id.tv_previous_day:   //前一天
			UmengUtil.takeEvent("10104", mActivity, "CourseFeedback_before");
			// The new day is derived from mDate, which requestMenuList then overwrites, so
			// repeated taps each move one more day.
			String preDate = DateTimeUtils.getFrontDate(mDate);
			setButtonEnabled(preDate);
			mCurrentDayView.setText(preDate);
			requestMenuList(preDate);
			break;
		case R.id.tv_later_day:   //后一天
			UmengUtil.takeEvent("10106", mActivity, "CourseFeedback_After");
			String laterDate = DateTimeUtils.getBehindDate(mDate);
			setButtonEnabled(laterDate);
			mCurrentDayView.setText(laterDate);
			requestMenuList(laterDate);
			break;
		case R.id.iv_back:   //返回
			UmengUtil.takeEvent("10102",mActivity,"CourseFeedback_back");
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void requestMenuList(String date){
		// Cleared first because the stored section/position pairs would otherwise mark rows of a
		// different day's list.
		selectList.clear();
		GetArtChildrenListReqBody reqBody = new GetArtChildrenListReqBody();
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.recordDate = date;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;


		mDate = date;

        EduParamter eduParamter = EduParamter.GET_ART_CHILDREN_LIST;
		WebService ws = new WebService(eduParamter);
        loading(true);

        DialogConfig config = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build();
		// A null dialog config on the first call leaves the inline spinner as the only loading
		// indicator.
		sendRequest(RequesterFactory.create(ws, reqBody, GetArtChildrenListResBody.class),
                isFirstRequest ? null : config, new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        isFirstRequest = false;
                        loading(false);
                        GetArtChildrenListResBody dayRecordListResBody = (GetArtChildrenListResBody) response.getPreParseResponseBody();
                        // A null body and an empty class list are treated alike and show the
                        // no-result view; the previous list stays in memory but the list view is
                        // hidden.
                        if (dayRecordListResBody != null && !EduUtils.isListEmpty(dayRecordListResBody.artChildrenClassList)) {
                            mChildrenClassList = dayRecordListResBody.artChildrenClassList;
                            refreshViews();
                        } else {
                            handleBizErrorData();
                        }
                    }

                    @Override
                    public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                        isFirstRequest = false;
                        // loading(false) is not needed here because showErrorView hides the
                        // spinner and the list itself.
                        handleBizErrorData();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        isFirstRequest = false;
                        handleErrorData(errorInfo);
                    }

                    // Nothing is done on cancel, so isFirstRequest keeps its value and the next
                    // request behaves the same way.
                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                });
	}
	
	/**
	 * The adapter is created once and reused; the single-column layout manager and its span lookup
	 * are rebuilt on every refresh, and the lookup is built from the adapter.
	 */
	private void refreshViews() {
		if(!EduUtils.isListEmpty(mChildrenClassList)) {
			if(mAdapter == null) {
				mAdapter = new PhotoListAdapter();
				mRecyclerView.setAdapter(mAdapter);
			}

			GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
			SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mAdapter, layoutManager);
			layoutManager.setSpanSizeLookup(lookup);

			mRecyclerView.setLayoutManager(layoutManager);
			mAdapter.setData(mChildrenClassList);
		}
	}

	/**
	 * Each class is a section whose header shows the class name and whose items are its children;
	 * no section has a footer.
	 */
	private class PhotoListAdapter extends SectionedRecyclerViewAdapter<SituationViewHolder, PhotoItemViewHolder, RecyclerView.ViewHolder> {
		private ArrayList<ChildrenClassInfoObject> childrenClassInfoList = new ArrayList<ChildrenClassInfoObject>();
		
		public void setData(ArrayList<ChildrenClassInfoObject> _childrenClassInfoList) {
			this.childrenClassInfoList = _childrenClassInfoList;
			this.notifyDataSetChanged();
		}

		@Override
		protected int getSectionCount() {
			return this.childrenClassInfoList.size();
		}

		@Override
		protected int getItemCountForSection(int section) {
			// Sections and their items are read directly from childrenClassInfoList, so its size
			// and each childrenList size must match what setData last supplied.
			return EduUtils.getListSize(childrenClassInfoList.get(section).childrenList);
		}

		@Override
		protected boolean hasFooterInSection(int section) {
			return false;
		}

		@Override
		protected SituationViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
			// Header and item layouts are inflated without a parent.
			View view  = View.inflate(mActivity, R.layout.daily_situation_list_item_header_layout, null);
			return new SituationViewHolder(view);
		}

		@Override
		protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		protected PhotoItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(mActivity, R.layout.daily_situation_list_item_content_layout, null);
			return new PhotoItemViewHolder(view);
		}

		@Override
		protected void onBindSectionHeaderViewHolder(SituationViewHolder holder, final int section) {
			holder.setData(childrenClassInfoList.get(section).classOpenName);
		}

		@Override
		protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
			
		}

		@Override
		protected void onBindItemViewHolder(PhotoItemViewHolder holder, final int section, final int position) {
			// The item layout's last child is used as the divider line.
			holder.setData(position, childrenClassInfoList.get(section), section);
			ViewGroup viewGroup = (ViewGroup) holder.itemView;
			View line = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
			// The divider is hidden on a section's last row; with three children, positions 0 and
			// 1 show it and position 2 does not.
			if (position == getItemCountForSection(section) - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
		}
	}

	private class PhotoItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_head = null;
		private TextView tv_name = null;
		private TextView tv_goto_comment = null;

		public PhotoItemViewHolder(View itemView) {
			super(itemView);
			iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_goto_comment = (TextView) itemView.findViewById(R.id.tv_goto_comment);
		}
		
		/**
		 * Only the first entry of the child's operateList drives the button's look, text and
		 * click.
		 */
		public void setData(int position, final ChildrenClassInfoObject childrenClass, final int section) {
			final ChildrenListObject childrenObject = childrenClass.childrenList.get(position);

			imageLoader.displayImage(childrenObject.photoUrl, iv_head, R.mipmap.bg_head_portrait);
			tv_name.setText(childrenObject.name);

			// A row without operations shows no button, whatever a recycled row showed.
			tv_goto_comment.setVisibility(EduUtils.isListEmpty(childrenObject.operateList) ? View.GONE : View.VISIBLE);
			if(childrenObject.operateList != null && childrenObject.operateList.size() > 0) {
				final OperateListObject operateList = childrenObject.operateList.get(0);
				GradientDrawable sd = new GradientDrawable();
				sd.setCornerRadius(DimenUtils.dip2px(mActivity, 4));
				// Operable buttons are centered, take their background from operateBgColor
				// (main_blue if parsing throws) and their text color from operateDescColor (white
				// if empty). Other buttons are right-aligned, with a transparent background and
				// hint-colored text unless colors are given.
				if(TextUtils.equals("1", operateList.isCanOperate)) { //是否可以点击					
					tv_goto_comment.setGravity(Gravity.CENTER);

					try {
						sd.setColor(EduUtils.getColor(operateList.operateBgColor));
					} catch (Exception e) {
						sd.setColor(mActivity.getResources().getColor(R.color.main_blue));
					}
					if(!TextUtils.isEmpty(operateList.operateDescColor)) {
						tv_goto_comment.setTextColor(EduUtils.getColor(operateList.operateDescColor));
					} else {
						tv_goto_comment.setTextColor(mActivity.getResources().getColor(R.color.main_white));
					}

				} else {
					tv_goto_comment.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

					if(TextUtils.isEmpty(operateList.operateBgColor)) {
						sd.setColor(Color.TRANSPARENT);
					} else {
						sd.setColor(EduUtils.getColor(operateList.operateBgColor));
					}

					if(TextUtils.isEmpty(operateList.operateDescColor)) {
						tv_goto_comment.setTextColor(mActivity.getResources().getColor(R.color.cell_hint));
					} else {
						tv_goto_comment.setTextColor(EduUtils.getColor(operateList.operateDescColor));
					}
				}
				// Whichever colors were chosen, the background is drawn with 4dp rounded corners.
				tv_goto_comment.setBackgroundDrawable(sd);
				tv_goto_comment.setText(operateList.operateDesc);

				// This (section, position) key is compared with selectList; a match overrides the
				// server's operateDesc with the edit label "修改查看".
				final SelectObject object = new SelectObject();
				object.selectPosition = position;
				object.selectSection = section;

				//已点击
				if(selectList.contains(object)) {
					tv_goto_comment.setText("修改查看");
				}

				tv_goto_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on non-operable buttons do nothing.
						if(TextUtils.equals("1", operateList.isCanOperate)) { //是否可以点击
							TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_btn_"+tv_goto_comment.getText().toString().trim());

							// Which screen opens depends on the button text: "查看" opens the
							// read-only detail screen; any other text opens the write screen, in
							// edit mode only when the text is "修改查看".
							if (TextUtils.equals(tv_goto_comment.getText().toString().trim(), "查看")) {
								Intent intent = new Intent(mActivity, ArtStudentDetailInfoActivity.class);
								intent.putExtra("date", mDate);
								intent.putExtra("childName", childrenObject.name);
								intent.putExtra("childId", childrenObject.childrenId);
								intent.putExtra("artTypeId", childrenClass.artTypeId);
								startActivity(intent);
							} else {
								// Remembered so onActivityResult knows which row to mark once the
								// write screen reports success.
								mEditingRow = object;

								boolean modify = TextUtils.equals(tv_goto_comment.getText().toString().trim(), "修改查看");
								WriteArtFeedbackActivity.startActivityForResult(mActivity, childrenObject.name, childrenObject.childrenId, REQUEST_CODE_WRITE,
										mDate, childrenObject.classOpenId, childrenObject.artTypeId, modify);
							}
						}
					}
				});

			}
		}
	}

	private class SituationViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_class_name = null;

		public SituationViewHolder(View itemView) {
			super(itemView);
			tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
		}
		
		public void setData(final String className) {
			tv_class_name.setText(className);
		}
	}

	
	/**
	 * A calendar result with a non-empty selectDate reloads that day, and its button states are
	 * updated first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			//日历回调
			case REQUEST_CODE_CALENDARA:
				if(resultCode == RESULT_OK && data != null) {
					String selectDate = data.getStringExtra("selectDate");
					if(!TextUtils.isEmpty(selectDate)) {
						mCurrentDayView.setText(selectDate);
						setButtonEnabled(selectDate);
						requestMenuList(selectDate);
					}
				}
				break;

			//评论我回调
			case REQUEST_CODE_WRITE:
				// On success the edited row is added to selectList once, then the list redraws so
				// that row's button shows the edit label.
				if(resultCode == RESULT_OK) {
					if (mEditingRow != null && !selectList.contains(mEditingRow)) {
						selectList.add(mEditingRow);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Tapping the top bar's icon opens the message center.
	 */
	private View.OnClickListener messageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intMes = new Intent(mActivity, MessageCenterActivity.class);
			startActivity(intMes);
		}

	};
}
