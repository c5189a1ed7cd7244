/*
 * Shows a chat contact's avatar, nickname, phone, and cached remark and description, and opens the
 * remark editor. onCreate requires a target IM id and a serialized user info object in the intent,
 * and closes otherwise. The remark and description come from the IMRemarks cache keyed by the
 * target id; after the editor returns RESULT_OK, the views are refreshed from its result extras.
 * The screen also closes on start whenever the IM helper reports that no user is logged in.
 */
package com.fentedor.android.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMKVStore;
import com.fentedor.android.im.IMMessage;
import com.fentedor.android.im.IMRemarks;
import com.fentedor.android.im.entity.obj.TCTIMPluginMessageTypeObj;
import com.fentedor.android.im.entity.resbody.IMInfoResBody;

/**
 * @描述 聊天个人资料
 */
public class IMProfileActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String EXTRA_TARGET_IM_ID = "key_target_im_id";
    public static final String EXTRA_TARGET_IM_UESR_INFO = "key_target_im_user_info";

    /**
     * Request code that onActivityResult uses to recognise the remark editor's result.
     */
    private static final int REQUEST_CODE_ALTER_REMARKS = 1;
    private static final String TAG = IMProfileActivity.class.getSimpleName();

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView phoneView;
    private TextView remarkView;
    private TextView infoView;

    private String targetImId;
    private IMInfoResBody userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_profile);
        setActionBarTitle("个人资料备注");
        if (!checkArgs()) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    /**
     * Reads the extras as a side effect, so initView and initData rely on it running first; the
     * user info must have been put as a Serializable under EXTRA_TARGET_IM_UESR_INFO.
     */
    private boolean checkArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            targetImId = intent.getStringExtra(EXTRA_TARGET_IM_ID);
            userInfo = (IMInfoResBody) intent.getSerializableExtra(EXTRA_TARGET_IM_UESR_INFO);
        }
        return !TextUtils.isEmpty(targetImId) && userInfo != null;
    }

    private void initView() {
        findViewById(R.id.ll_remarks).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        avatarView = (ImageView) getView(R.id.myaccount_photo);
        nickNameView = (TextView) getView(R.id.myaccount_nickname);
        phoneView = (TextView) getView(R.id.account_phone);
        remarkView = (TextView) getView(R.id.account_remark);
        infoView = (TextView) getView(R.id.account_info);
    }

    private void initData() {
        imageLoader.displayImage(userInfo.iconUrl, avatarView, R.drawable.icon_man_im_chat);
        nickNameView.setText(userInfo.nickName);
        phoneView.setText(userInfo.mobile);
        // These values come from the local cache rather than from userInfo, so they reflect the
        // last edit saved through IMAlterRemarksActivity.
        remarkView.setText(IMRemarks.getInstance().getCacheRemark(targetImId));
        infoView.setText(IMRemarks.getInstance().getCacheRemarkDesc(targetImId));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, including returns from other screens, so a logged-out session
        // closes this screen.
        if (!IMHelper.getInstance().isLogin()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_remarks) {
            gotoModifyRemarks();
        } else if (v.getId() == R.id.ll_phone) {
        }
    }

    /**
     * 发送一条发起电话沟通的提示消息
     */
    private void sendActionTip() {
        TCTIMPluginMessageTypeObj typeObj = new TCTIMPluginMessageTypeObj();
        typeObj.messageType = "ActionTip";
        typeObj.title = "发起电话沟通";
        IMMessage.getInstance().sendCustomMessage(targetImId, typeObj);
    }

    /**
     * 进入修改备注界面
     */
    private void gotoModifyRemarks() {
        Intent intent = new Intent(mActivity, IMAlterRemarksActivity.class);
        // The editor receives the text currently shown and treats it as the original when deciding
        // whether anything changed; the source id is the logged-in account name from IMKVStore.
        intent.putExtra(IMAlterRemarksActivity.EXTRA_REMARK, remarkView.getText().toString());
        intent.putExtra(IMAlterRemarksActivity.EXTRA_INFO, infoView.getText().toString());
        intent.putExtra(IMAlterRemarksActivity.EXTRA_SOURCE_IM_ID, IMKVStore.getAccountName());
        intent.putExtra(IMAlterRemarksActivity.EXTRA_TARGET_IM_ID, targetImId);
        startActivityForResult(intent, REQUEST_CODE_ALTER_REMARKS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ALTER_REMARKS:
                // A cancelled or unchanged edit returns no result data, so the views keep their
                // current text.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    remarkView.setText(data.getStringExtra(IMAlterRemarksActivity.EXTRA_REMARK));
                    infoView.setText(data.getStringExtra(IMAlterRemarksActivity.EXTRA_INFO));
                }
                break;
        }
    }
}
