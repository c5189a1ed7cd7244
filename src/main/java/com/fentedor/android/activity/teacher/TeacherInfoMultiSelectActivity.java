/*
 * Lets a teacher pick several campuses or several classes from a server-supplied list and saves
 * the choice. The caller builds extras with getBundle and opens the screen with
 * startThisForResult. onCreate reads the type and the current teacher info, seeds the selection
 * lists from that info, then fetches the candidate list. Taps toggle items in the shared selection
 * lists, and the adapter redraws each row's check box from those same lists. The post button sends
 * the selection through UpdateTeacherInfoHelper and, on success, returns it to the caller under
 * EXTRA_STORE_DATA or EXTRA_CLASS_DATA before finishing.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.reqbody.GetEducationReqBody;
import com.fentedor.android.entity.resbody.GetStoreClassResBody;
import com.fentedor.android.entity.resbody.GetStoreResBody;
import com.fentedor.android.entity.resbody.GetTeacherInfoResBody;
import com.fentedor.android.helper.UpdateTeacherInfoHelper;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

public class TeacherInfoMultiSelectActivity extends BaseActionBarActivity {

    /**
     * Values for the type extra; they choose which list is requested, how taps are toggled and
     * which update submit sends.
     */
    public static final int TYPE_STORE = 1;
    public static final int TYPE_CLASS = 2;
    /**
     * Request keys are private because callers go through getBundle, while the two result keys
     * below are public so the calling activity can read the returned list.
     */
    private static final String EXTRA_INFO_DATA = "extra_info_data";
    private static final String EXTRA_INFO_TYPE = "extra_info_type";

    public static final String EXTRA_STORE_DATA = "extra_store_data";
    public static final String EXTRA_CLASS_DATA = "extra_class_data";

    private int mType;
    private GetTeacherInfoResBody mTeacherInfo;
    /**
     * Current selections, seeded from the teacher info and changed by taps; they start non-null,
     * so the adapter's null checks on them never fail.
     */
    private ArrayList<GetTeacherInfoResBody.StoreObj> mSelectStoreList = new ArrayList<>();
    private ArrayList<GetTeacherInfoResBody.ClassObj> mSelectClassList = new ArrayList<>();

    /**
     * Candidate lists from the server; they stay null until the first successful response, which
     * is also when the list view first becomes visible.
     */
    private ArrayList<GetTeacherInfoResBody.StoreObj> mStoreList;
    private ArrayList<GetTeacherInfoResBody.ClassObj> mClassList;

    private ListView mListView;
    private View mLoadingView;
    private LoadErrLayout mErrorLayout;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_layout);
        initBundle();
        // A missing type extra reads as -1, which leaves only the inflated layout, with no top
        // bar, list or request.
        if (mType != -1) {
            initView();
            requestData();
        }
    }

    /**
     * Pairs with startThisForResult: the returned bundle holds the teacher info and one of
     * TYPE_STORE or TYPE_CLASS.
     */
    public static Bundle getBundle(GetTeacherInfoResBody info, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_INFO_DATA, info);
        bundle.putInt(EXTRA_INFO_TYPE, type);
        return bundle;
    }

    public static void startThisForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, TeacherInfoMultiSelectActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null entries are skipped while seeding, so later contains checks and the comma join in
     * requestData only see real objects.
     */
    private void initBundle() {
        Intent intent = getIntent();
        mType = intent.getIntExtra(EXTRA_INFO_TYPE, -1);
        mTeacherInfo = (GetTeacherInfoResBody) intent.getSerializableExtra(EXTRA_INFO_DATA);
        if (mTeacherInfo != null && mTeacherInfo.storeList != null) {
            for (GetTeacherInfoResBody.StoreObj store : mTeacherInfo.storeList) {
                if (store != null)
                    mSelectStoreList.add(store);
            }
        }

        if (mTeacherInfo != null && mTeacherInfo.storeClassList != null) {
            for (GetTeacherInfoResBody.ClassObj classObj : mTeacherInfo.storeClassList) {
                if (classObj != null)
                    mSelectClassList.add(classObj);
            }
        }
    }

    /**
     * The top bar title depends on the type, and its action button triggers submit.
     */
    private void initView() {
        initTopBar(true, mType == TYPE_STORE ? "所在校区（可多选）" : "所带班级（可多选）", 2,
                0, getResources().getString(R.string.str_post), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submit();
                    }
                });
        mListView = (ListView) getView(R.id.lv_multi_select);
        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the candidate list set in onSuccess. Toggling relies on
                // contains and remove, which match through the element type's equals, so a seeded
                // object shows as selected only if it equals the server's copy.
                if (mType == TYPE_STORE) {
                    GetTeacherInfoResBody.StoreObj store = mStoreList.get(position);
                    if (store != null) {
                        if (mSelectStoreList.contains(store)) {
                            mSelectStoreList.remove(store);
                        } else {
                            mSelectStoreList.add(store);
                        }
                    }
                } else if (mType == TYPE_CLASS) {
                    GetTeacherInfoResBody.ClassObj classObj = mClassList.get(position);
                    if (classObj != null) {
                        if (mSelectClassList.contains(classObj)) {
                            mSelectClassList.remove(classObj);
                        } else {
                            mSelectClassList.add(classObj);
                        }
                    }
                }
                // Redraws the rows so each check box reflects the toggled selection.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestData() {
        // Only one of the loading, list and error views is visible at a time, and each request
        // starts with the spinner.
        mErrorLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        IRequestListener iRequestListener = new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mErrorLayout.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                // A response with no body or a null list is handled like a business error and
                // shows the no-result state.
                if (mType == TYPE_STORE) {
                    GetStoreResBody resBody = jsonResponse.getPreParseResponseBody();
                    if (resBody != null && resBody.storeList != null) {
                        mStoreList = resBody.storeList;
                        if (mAdapter != null) {
                            mAdapter.setData(mStoreList);
                        }
                    } else
                        onBizError(jsonResponse, requestInfo);
                } else if (mType == TYPE_CLASS) {
                    GetStoreClassResBody resBody = jsonResponse.getPreParseResponseBody();
                    if (resBody != null && resBody.storeClassList != null) {
                        mClassList = resBody.storeClassList;
                        //remove all of the selected classes, that is not in the new request list
                        for (int i = 0; i < mSelectClassList.size(); i++) {
                            GetTeacherInfoResBody.ClassObj classObj = mSelectClassList.get(i);
                            if (!mClassList.contains(classObj)) {
                                mSelectClassList.remove(i);
                                // Stepping back one index makes the loop re-check the element that
                                // shifted into slot i. For example, with [A,B,C] and B missing
                                // from the new list, B is removed at i=1, i drops to 0, and the
                                // next pass checks C at index 1.
                                i--;
                            }
                        }
                        if (mAdapter != null) {
                            mAdapter.setData(mClassList);
                        }
                    } else
                        onBizError(jsonResponse, requestInfo);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                // Hides the list and shows the no-result message with its button hidden, so this
                // screen offers no retry.
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setNoResultBtnGone();
                mErrorLayout.showError(null, getString(R.string.no_result));
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                // Network or framework failures show the error's own description instead of the
                // no-result text.
                mErrorLayout.showError(errorInfo, errorInfo.getDesc());
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        };
        // Both requests carry the user type, member id and the account's store id from
        // MemoryCache; the class request later replaces storeId.
        if (mType == TYPE_STORE) {
            GetEducationReqBody body = new GetEducationReqBody();
            body.userType = MemoryCache.Instance.getUserType();
            body.userId = MemoryCache.Instance.getMemberId();
            body.storeId = MemoryCache.Instance.getAccount().storeId;
            WebService service = new WebService(EduParamter.GET_STORE_LIST);
            sendRequestWithNoDialog(RequesterFactory.create(service, body, GetStoreResBody.class), iRequestListener);
        } else if (mType == TYPE_CLASS) {
            GetEducationReqBody body = new GetEducationReqBody();
            body.userType = MemoryCache.Instance.getUserType();
            body.userId = MemoryCache.Instance.getMemberId();
            body.storeId = MemoryCache.Instance.getAccount().storeId;
            StringBuilder stringBuilder = new StringBuilder();
            int size = mSelectStoreList.size();
            // Joins the ids of the selected stores with commas, skipping null or empty ids. In
            // class mode taps only edit the class list, so these stores come from the teacher
            // info. For example, ids 12 and 15 give "12,15", and no usable id gives an empty
            // string.
            for (int i = 0; i < size; i++) {
                GetTeacherInfoResBody.StoreObj storeObj = mSelectStoreList.get(i);
                if (storeObj != null && !TextUtils.isEmpty(storeObj.storeId)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(storeObj.storeId);
                }
            }
            body.storeId = stringBuilder.toString();
            WebService service = new WebService(EduParamter.GET_STORE_CLASS_LIST);
            sendRequestWithNoDialog(RequesterFactory.create(service, body, GetStoreClassResBody.class), iRequestListener);
        }
    }

    private void submit() {
        UpdateTeacherInfoHelper updateTeacherInfoHelper = new UpdateTeacherInfoHelper(this);
        if (mType == TYPE_STORE) {
            // An empty store selection is rejected locally with a toast and nothing is sent; the
            // class branch has no such check and sends even an empty list.
            if (EduUtils.isListEmpty(mSelectStoreList)) {
                UiKit.showToast("未选择校区", mActivity);
                return;
            }
            updateTeacherInfoHelper.updateStoreList(mSelectStoreList, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    Intent intent = new Intent();
                    // The selection list travels back as a Serializable extra, which the caller
                    // reads under EXTRA_STORE_DATA.
                    intent.putExtra(EXTRA_STORE_DATA, mSelectStoreList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(ErrorInfo err, RequestInfo requestInfo) {
                    // Both failure paths show a toast and keep the screen open, so the user can
                    // press post again.
                    UiKit.showToast(err.getDesc(), mActivity);
                    super.onError(err, requestInfo);
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
                    super.onBizError(jsonResponse, requestInfo);
                }
            });
        }
        // mType holds a single value, so at most one of the two branches runs per submit.
        if (mType == TYPE_CLASS) {
            updateTeacherInfoHelper.updateStoreClassList(mSelectClassList, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    Intent intent = new Intent();
                    // Returned under EXTRA_CLASS_DATA after any classes missing from the latest
                    // server list were pruned in onSuccess.
                    intent.putExtra(EXTRA_CLASS_DATA, mSelectClassList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(ErrorInfo err, RequestInfo requestInfo) {
                    UiKit.showToast(err.getDesc(), mActivity);
                    super.onError(err, requestInfo);
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
                    super.onBizError(jsonResponse, requestInfo);
                }
            });
        }
    }

    /**
     * Each row shows either a store name or a class name, depending on the runtime type of the
     * element in mData, the list last passed to setData.
     */
    private class MyAdapter extends CommonAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so the text and check state are set on every call rather than
                // only when a row is inflated.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_select, parent, false);
            }
            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            Object obj = mData.get(position);
            if (obj != null && obj instanceof GetTeacherInfoResBody.StoreObj) {
                tvValue.setText(((GetTeacherInfoResBody.StoreObj) obj).storeName);
                // The check box is recomputed from the selection list on each bind and has no
                // listener of its own, so selection changes only through the list's item click.
                checkBox.setChecked(mSelectStoreList != null && mSelectStoreList.contains(obj));
            } else if (obj != null && obj instanceof GetTeacherInfoResBody.ClassObj) {
                tvValue.setText(((GetTeacherInfoResBody.ClassObj) obj).className);
                checkBox.setChecked(mSelectClassList != null && mSelectClassList.contains(obj));
            }
            return convertView;
        }
    }
}
