/*
 * Shows the signed-in teacher's students grouped by class in a sectioned RecyclerView. onCreate
 * builds the top bar and list, then requestStudentInfo sends a children-list request keyed by the
 * teacher's member id and store id from MemoryCache. The callback hides the progress bar and
 * either hands the class list to the adapter or shows the error layout. The adapter renders one
 * header per class and one row per child. Each row binds name, photo and personality labels, which
 * setTraitLabel fits into the row's width, and a tap opens StudentDetailInfoActivity with that
 * child's fields.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;
import com.fentedor.android.entity.reqbody.GetChildrenListReqBody;
import com.fentedor.android.entity.resbody.GetChildrenListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * 学生信息界面
 * 
 */
public class StudentInfoActivity extends BaseFragmentActivity {
	
	private RecyclerView lv_student_list = null; //学生列表
	private StudentInfoAdapter mAdapter = null;
	private LinearLayout ll_progress_bar;
	private LoadErrLayout err_layout;
	
	private ArrayList<GetChildrenListResBody.Children> mChildrenList = new ArrayList<GetChildrenListResBody.Children>();
	
	/**
	 * Event id sent with each TalkingData event from this screen, both the back tap and a student
	 * row tap.
	 */
	public static final String UMENG_ID = "AQ_2001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_info);		
        getView(R.id.iv_back).setOnClickListener(mClickListener);
        initTopBar(true,"学生信息",3,R.mipmap.icon_homepage_news,"" , messageClickListener);
        initView();
        // initView must run before the request, because showLoadingView and the callbacks use
        // ll_progress_bar, err_layout, lv_student_list and mAdapter, which are null until initView
        // assigns them.
        requestStudentInfo();
	}
	
	private void initView(){
		lv_student_list = (RecyclerView) getView(R.id.lv_student_list);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		lv_student_list.setLayoutManager(manager);
		mAdapter = new StudentInfoAdapter();
		lv_student_list.setAdapter(mAdapter);
		ll_progress_bar = (LinearLayout) getView(R.id.ll_progress_bar);
		err_layout = (LoadErrLayout) getView(R.id.err_layout);	
		err_layout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
			
			@Override
			public void noWifiState() {
				// Retrying from the no-network state reruns the whole request, so the progress bar
				// shows again and the error layout is hidden.
				requestStudentInfo();
			}
			
			@Override
			public void noResultState() {
			}
		});
	}
	
	/**
	 * 	 获取学生信息列表
	 */
	private void requestStudentInfo() {
		// Hides the error layout before showing the spinner, so a retry never shows both at once.
		showLoadingView();
		GetChildrenListReqBody reqBody = new GetChildrenListReqBody();
		// Both ids come from the in-memory session, so the request only works after an account has
		// been cached there.
		reqBody.teacherId =  MemoryCache.Instance.getMemberId();
		reqBody.storeId =   MemoryCache.Instance.getAccount().storeId;
		
		WebService webService = new WebService(EduParamter.GET_CHILDREN_LIST);
		Requester requester = RequesterFactory.create(webService,reqBody, GetChildrenListResBody.class);
		sendRequestWithNoDialog(requester, new IRequestCallback() {

			@Override
			public void onSuccess(JsonResponse response, RequestInfo info) {
				GetChildrenListResBody res = (GetChildrenListResBody) response
						.getPreParseResponseBody();
				// Each of the three outcomes hides the spinner first, so it never stays up after a
				// reply.
				hideLoadingView();
				
				// A null body and an empty class list are treated alike. The list is hidden so
				// rows from an earlier successful load don't stay on screen behind the no-result
				// view.
				if (res == null || EduUtils.isListEmpty(res.childrenClassList)) {
					lv_student_list.setVisibility(View.GONE);
					err_layout.errShow(getString(R.string.no_result), R.mipmap.icon_no_result_search);
					err_layout.setNoResultBtnGone();
					return;
				}
				
				lv_student_list.setVisibility(View.VISIBLE);
				err_layout.setViewGone();
				// Replaces the adapter's whole data set and redraws every section.
				mAdapter.setData(res.childrenClassList);
			}

			@Override
			public void onError(ErrorInfo errInfo, RequestInfo info) {
				hideLoadingView();
				lv_student_list.setVisibility(View.GONE);
				// Transport or parsing failures go to showError with the ErrorInfo itself and its
				// description, unlike the fixed no-result text used below.
				err_layout.showError(errInfo, errInfo.getDesc());
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo info) {
				hideLoadingView();
				lv_student_list.setVisibility(View.GONE);
				// A business error from the server shows the same no-result view as empty data,
				// but with fixed text instead of the string resource.
				err_layout.errShow("查无结果", R.mipmap.icon_no_result_search);
				err_layout.setNoResultBtnGone();
			}
		});
	}

	
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "StudentInfo_back");
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	protected void hideLoadingView() {
		ll_progress_bar.setVisibility(View.GONE);
	}

	protected void showLoadingView() {
		err_layout.setViewGone();
		ll_progress_bar.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置特质标签
	 */
	private void setTraitLabel(final LinearLayout lvgContainer, final ArrayList<GetChildrenListResBody.Personality> labels) {
		// Clearing synchronously means a recycled row never shows the previous child's labels,
		// even before the posted layout runs. A null or empty list hides the container.
		lvgContainer.removeAllViews();
		if (null == labels || labels.isEmpty()) {
			lvgContainer.setVisibility(View.GONE);
			return;
		}
		
		lvgContainer.setVisibility(View.VISIBLE);
		
		// Posting defers measuring until after layout, so getWidth returns the real width. During
		// binding it may still be 0, and with width 0 the first label fails the fit check and only
		// "..." is added.
		lvgContainer.post(new Runnable() {
			
			@Override
			public void run() {
				// Remaining horizontal budget in px. Example: width 300, "..." costs 20, labels
				// cost 120, 130 and 60. The first two fit (300 to 180 to 50). The third would
				// leave 50-60, which is less than 20, so "..." is added instead.
				// Posted runnables run in order, so the latest bind clears any earlier one's labels.
				lvgContainer.removeAllViews();
				int width = lvgContainer.getWidth();
				final TextView pointView = getPointView();
				float pointWidth = getTextViewWidth(pointView, "...");
				
				for (int i = 0; i < labels.size(); i++) {
					GetChildrenListResBody.Personality object = labels.get(i);
					// Null or blank labels are skipped and cost no width.
					if (null == object || TextUtils.isEmpty(object.labelName)) {
						continue;
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// This 5dp margin counts toward the label's cost, because getTextViewWidth
						// adds margins. That only works since the params are set before measuring.
						params.leftMargin = DimenUtils.dip2px(mActivity, 5);

						TextView tv = new GradientTextViewBuilder(StudentInfoActivity.this).setStrokeColor(R.color.labelstroke).setText(object.labelName).build();
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.text_size_xsmall));
						tv.setLayoutParams(params);
						tv.setIncludeFontPadding(false);
						tv.setSingleLine();
						tv.setText(object.labelName);
						float textWidth = getTextViewWidth(tv, object.labelName);
						// Even the last label must leave room for "...", so a final label that
						// would just fit is still replaced by the ellipsis.
						if (width > textWidth
								&& (width - textWidth) > pointWidth) {
							lvgContainer.addView(tv);
							// The cast drops the fraction at each step, so the budget shrinks
							// slightly less than the measured widths.
							width = (int) (width - textWidth);
						} else {
							lvgContainer.addView(pointView);
							// At most one ellipsis is added, and every later label is dropped.
							break;
						}
					}
				}
			}
		});

	}
	
	private TextView getPointView() {
		// A new view is built on each run, because a view can have only one parent and each row's
		// container needs its own.
		TextView pointView = new TextView(mActivity);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = DimenUtils.dip2px(mActivity, 5);
		param.bottomMargin = DimenUtils.dip2px(mActivity, -2);
		pointView.setLayoutParams(param);
		pointView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.text_size_xsmall));
		pointView.setIncludeFontPadding(false);
		pointView.setText("...");
		return pointView;
	}
	
	/**
	 * Cost is the measured text width plus horizontal padding, plus left and right margins when
	 * the params are LinearLayout params. Example: text 40px, no padding, left margin 10px gives
	 * 50.
	 */
	private float getTextViewWidth(TextView textView, String str) {
		TextPaint p = textView.getPaint();
		
		float f;
		ViewGroup.LayoutParams param = textView.getLayoutParams();
		if (null != param && param instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)param;
			 f = p.measureText(str) + textView.getPaddingLeft()
						+ textView.getPaddingRight() + lp.leftMargin + lp.rightMargin;
		} else {
		 f = p.measureText(str) + textView.getPaddingLeft()
						+ textView.getPaddingRight();
		}
		
		return f;
	}
	
	/**
	 * Caches a student row's views so binding doesn't look them up again.
	 */
	private class StudentInfoViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView icon = null;
		private TextView studentName = null;
		private LinearLayout labelLayout = null;
		private View convertView = null;


		public StudentInfoViewHolder(View itemView) {
			super(itemView);
			convertView = itemView;
			icon = (RoundedImageView) ViewHolder.get(itemView, R.id.riv_student_icon);
			studentName = (TextView) ViewHolder.get(itemView, R.id.tv_student_name);
			labelLayout = (LinearLayout) ViewHolder.get(itemView, R.id.ll_label_container);
		}
		
		public void setData(final GetChildrenListResBody.Children children) {
			// An empty name hides the name view instead of leaving a blank line.
			if(TextUtils.isEmpty(children.name)){
				studentName.setVisibility(View.GONE);
			}else{
				studentName.setText(children.name);
				studentName.setVisibility(View.VISIBLE);
			}
			// The placeholder resource shows when there is no photo or before it loads.
			imageLoader.displayImage(children.photoUrl, icon, R.mipmap.bg_head_portrait);
			setTraitLabel(labelLayout, children.personalityLabelList);
			// The listener is replaced on each bind, so a tap on a recycled row opens the child
			// bound most recently.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "StudentInfo_click");
					Intent intent = new Intent(StudentInfoActivity.this, StudentDetailInfoActivity.class);
					intent.putExtra("childId", children.childrenId);
					intent.putExtra("childName", children.name);
					intent.putExtra("classType", children.classType);
					intent.putExtra("artTypeId", children.artTypeId);
					// The parentContact extra is only added when there are parents, so the detail
					// screen must handle it being absent.
					if(children.parentsList!= null && !children.parentsList.isEmpty()){
						intent.putExtra("parentContact", children.parentsList);
					}
					startActivity(intent);
				}
			});
		}

	}
	
	private class ClassNameViewHolder extends RecyclerView.ViewHolder{
		private TextView nameView = null;
		public ClassNameViewHolder(View itemView){
			super(itemView);
			// The inflated header layout's root must be a TextView, or this cast throws.
			nameView = (TextView)itemView;
		}
		public void setText(String className){
			nameView.setText(className);
		}
	}
	
	/**
	 * Maps classes to sections and their children to items, with no footers.
	 */
	private class StudentInfoAdapter extends SectionedRecyclerViewAdapter<ClassNameViewHolder, StudentInfoViewHolder, RecyclerView.ViewHolder>{
		private ArrayList<GetChildrenListResBody.ChildrenClass> classList = new ArrayList<GetChildrenListResBody.ChildrenClass>();
		public void setData(ArrayList<GetChildrenListResBody.ChildrenClass> list){
			// Stores the caller's list itself rather than a copy.
			classList = list;
			notifyDataSetChanged();
		}
		@Override
		protected int getSectionCount() {
			return EduUtils.getListSize(classList);
		}

		@Override
		protected int getItemCountForSection(int section) {
			// Item count for a section is the size of that class's child list.
			return EduUtils.getListSize(classList.get(section).childrenList);
		}
		
		@Override
		protected boolean hasFooterInSection(int section) {
			// Footers are off for every section, which is why footer creation returns null and
			// footer binding is empty.
			return false;
		}

		@Override
		protected ClassNameViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
			// Inflating with a null parent drops the root view's layout_ attributes from the XML.
			View view = View.inflate(mActivity, R.layout.activity_student_info_class, null);
			return new ClassNameViewHolder(view);
		}

		@Override
		protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		protected StudentInfoViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(mActivity, R.layout.activity_student_info_item, null);
			return new StudentInfoViewHolder(view);
		}

		@Override
		protected void onBindSectionHeaderViewHolder(ClassNameViewHolder holder, int section) {
			// Headers show each class's classOpenName.
			holder.setText(classList.get(section).classOpenName);
		}

		@Override
		protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
		}

		@Override
		protected void onBindItemViewHolder(StudentInfoViewHolder holder, int section, int position) {
			// The section picks the class and the position picks the child within it.
			holder.setData(classList.get(section).childrenList.get(position));
		}
		
	}
	
	private View.OnClickListener messageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The message icon in the top bar opens the message center.
			Intent intMes = new Intent(StudentInfoActivity.this, MessageCenterActivity.class);
			startActivity(intMes);
		}
	};
}
