/*
 * Customizes the chat page of the IM SDK by overriding IMChattingPageUI hooks for message bubbles,
 * image rounding, the title bar and the reply-bar icons. getCustomTitleView inflates the title
 * bar, keeps its TextView in tv_title and the peer's display name in title, and registers
 * mMessageListener on the conversation's message loader. That listener swaps the title text for a
 * typing or speaking notice and puts the stored name back, and it posts every change to a
 * main-looper Handler. onResume re-reads the name and onDestroy removes the listener, so
 * getCustomTitleView has to run before either listener callback can touch tv_title. Many of the
 * remaining hooks return 0, false or null.
 */
package com.fentedor.android.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.fentedor.android.R;
import com.fentedor.android.im.IMRemarks;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.MemoryCache;

/**
 * 聊天页面的ui定制
 * 
 */
public class IMUICustomSample extends IMChattingPageUI {
    /**
     * 构造方法
     * 
     * @param pointcut 切点
     */
    public IMUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 自定义当前consersation对应的消息的背景，背景建议最少要拉伸2次，背景无需再加边缘阴影
     * 
     * @param conversation 当前的conversation
     * @param msg 当前的消息
     * @param isSelf 当前消息是否是自己的
     * @return 背景的资源id; 返回0使用默认值,不能返回负值
     */
    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isSelf) {
        int resId = R.drawable.bg_green_im_chat_right;
        int subType = msg.getSubType();
        // The subtype selects the bubble. Subtypes 0, 2 and 8 use the green right bubble for the
        // user's own messages and the plain left bubble for others. Subtypes 1 and 4 get a
        // transparent background on both sides, and 66 gets a mask drawable for its side.
        switch (subType) {
            case 0:
            case 2:
                resId = isSelf ? R.drawable.bg_green_im_chat_right : R.drawable.bg_im_chat_left;
                break;
            case 8:
                resId = isSelf ? R.drawable.bg_green_im_chat_right : R.drawable.bg_im_chat_left;
                break;
            case 1:
            case 4:
                resId = isSelf ? android.R.color.transparent : android.R.color.transparent;
                break;
            case 66:
                resId = isSelf ? R.drawable.talk_pop_pic_zhezhao_r_im : R.drawable.talk_pop_pic_zhezhao_l_im;
                break;
            default:
                // Any other subtype falls back to the background that the SDK itself would choose.
                resId = super.getMsgBackgroundResId(conversation, msg, isSelf);
                break;
        }
        return resId;
    }

    /**
     * 是否需要将聊天图片处理成圆角的
     * 
     * @return
     */
    @Override
    public boolean needRoundChattingImage() {
        return true;
    }

    /**
     * 获取当前消息缩略图的圆角弧度
     * 
     * @return
     */
    @Override
    public float getRoundRadiusDps() {
        return 6;
    }

    /**
     * 自定义整个聊天页面的背景，背景建议最少要拉伸2次
     * 
     * @return 背景的资源id; 返回0使用默认值,不能返回负值
     */
    @Override
    public int getChattingBackgroundResId() {
        return 0;
    }

    /**
     * 是否需要隐藏聊天界面的title
     */
    @Override
    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /**
     * Assigned only in getCustomTitleView. onResume checks it for null, but the runnables posted
     * by showInputStatus and stopShowInputStatus use it without a check.
     */
    TextView tv_title;
    /**
     * Bound to the main looper, so title changes requested from listener callbacks run on the main
     * thread, the only thread allowed to touch views.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A one-to-one chat shows the peer's display name and asks IMRemarks for that user's remark.
     * The back icon logs an analytics event and then behaves like the system back key.
     */
    @Override
    public View getCustomTitleView(final Fragment fragment, Context context, final LayoutInflater inflater, YWConversation conversation) {

        View view = inflater.inflate(R.layout.im_list_title, null);
        tv_title = (TextView) view.findViewById(R.id.title);
        // Any other conversation body leaves both the layout's title text and the title field
        // unchanged.
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
            // Saved in the field so that stopShowInputStatus can put the name back after a typing
            // notice.
            title = IMRemarks.getInstance().getShowName(conversation);
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
            String userTaobaoId = body.getContact().getUserId();
            // This only issues the request; the method does not wait for an answer, and onResume
            // reads the display name again.
            IMRemarks.getInstance().reqIMUserRemark( userTaobaoId );
        }
        ImageView img_back = (ImageView) view.findViewById(R.id.img_actionbar_icon);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is "Contact_back_<userType>_<sub>", where sub is the parent type when
                // the user type is "2" and the teacher type otherwise. For example, user type "2"
                // with parent type "1" gives "Contact_back_2_1".
                TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "AQ_1009", "Contact_back_" + MemoryCache.Instance.getUserType() + "_" + (TextUtils.equals(MemoryCache.Instance.getUserType(), "2") ? MemoryCache.Instance.getParentType() : MemoryCache.Instance.getTeacherType()));
                fragment.getActivity().onBackPressed();
            }
        });
        // This registration is paired with the removal in onDestroy, which keeps the listener from
        // outliving the page.
        conversation.getMessageLoader().addMessageListener(mMessageListener);
        return view;
    }

    /**
     * A new or updated message clears any notice. Input status 1 shows "typing", 2 shows
     * "speaking", and 0 or any other value restores the peer's name.
     */
    IYWMessageListener mMessageListener = new IYWMessageListener() {
        @Override
        public void onItemUpdated() {
            stopShowInputStatus();
        }

        @Override
        public void onItemComing() {
            stopShowInputStatus();
        }

        @Override
        public void onInputStatus(byte value) {
            switch (value) {
                case 0:
                    stopShowInputStatus();
                    break;
                case 1:
                    showInputStatus(0);
                    break;
                case 2:
                    showInputStatus(2);
                    break;
                default:
                    stopShowInputStatus();
                    break;
            }
        }
    };


    /**
     * Stays empty until a one-to-one conversation sets it. While it is empty, stopShowInputStatus
     * leaves the title text untouched.
     */
    String title = "";

    /**
     * msgType 0 shows the typing string and 2 shows the speaking string. Any other value posts a
     * runnable that changes nothing.
     */
    private void showInputStatus(final int msgType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (msgType) {
                    case 0:
                        tv_title.setText(R.string.aliwx_sender_inputing);
                        break;
                    case 2:
                        tv_title.setText(R.string.aliwx_sender_speaking);
                        break;
                }
            }
        });
    }

    /**
     * Posts the restore even when no notice is showing, which is harmless because it simply sets
     * the same name again.
     */
    private void stopShowInputStatus() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        tv_title.setText(title);
                    }
                }
            });
        }
    }

    /**
     * 预览界面标题按钮的点击事件
     */
    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage clickMessage) {
        fragment.getActivity();
        return false;
    }

    @Override
    public String getImageSavePath(Fragment fragment, YWMessage message) {
        return null;
    }

    @Override
    public int getDefaultHeadImageResId() {

        return R.drawable.icon_man_im_chat;
    }

    @Override
    public boolean isNeedRoundRectHead() {

        return false;
    }

    @Override
    public int getRoundRectRadius() {

        return 0;
    }


    /**
     * 是否使用聊天界面上方的自定义提示界面
     *
     * @return
     */
    @Override
    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {

        return false;
    }

    /**
     * 自定义聊天页面上方的提示界面
     *
     * @return
     */
    @Override
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {

        return null;
    }

    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout rightItemParentView,
            android.support.v4.app.Fragment fragment, YWConversation conversation) {
        // For subtypes 1 and 4, the ones given a transparent background, the view's current
        // padding is applied again with the same values.
        if (msg != null && rightItemParentView != null) {
            if (msg.getSubType() == 1 || msg.getSubType() == 4) {
                rightItemParentView.setPadding(rightItemParentView.getPaddingLeft(), rightItemParentView.getPaddingTop(), rightItemParentView.getPaddingRight(),
                        rightItemParentView.getPaddingBottom());
            }
        }
    }

    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout leftItemParentView, Fragment fragment, YWConversation conversation) {
        // This is the left-side counterpart of the right-item hook, with the same subtypes and the
        // same padding values.
        if (msg != null && leftItemParentView != null) {
            if (msg.getSubType() == 1 || msg.getSubType() == 4) {
                leftItemParentView.setPadding(leftItemParentView.getPaddingLeft(), leftItemParentView.getPaddingTop(), leftItemParentView.getPaddingRight(),
                        leftItemParentView.getPaddingBottom());
            }
        }
    }

    /**
     * 是否隐藏默认的聊天工具栏
     */
    @Override
    public boolean needHideChattingReplyBar() {
        return false;
    }

    @Override
    public boolean needHideFaceView() {

        return false;
    }

    @Override
    public boolean needHideVoiceView() {

        return false;
    }

    /**
     * 自定义聊天工具栏的显示高度
     */
    @Override
    public int getCustomChattingReplyBarHeight() {

        return 0;
    }

    /**
     * 获得输入框的高度
     */
    @Override
    public int getCustomChattingInputEditTextHeight() {

        return 0;
    }

    /**
     * 自定义右边显示文字的颜色
     *
     * @return 返回一个colorid
     */
    @Override
    public int getCustomRightTextColorId() {

        return 0;
    }

    /**
     * 自定义左边显示文字的颜色
     *
     * @return 返回一个colorid
     */
    @Override
    public int getCustomLeftTextColorId() {

        return 0;
    }

    /**
     * 自定义右边链接的颜色
     *
     * @return 返回一个colorid
     */
    @Override
    public int getCustomRightLinkTextColorId() {

        return 0;
    }

    /**
     * 自定义左边链接的颜色
     *
     * @return 返回一个colorid
     */
    @Override
    public int getCustomLeftLinkTextColorId() {

        return 0;
    }

    /**
     * 获得用来显示表情的按钮的背景资源
     */
    @Override
    public int getFaceViewBgResId() {
        return R.drawable.selector_btn_bottom_face;
    }

    /**
     * 获得展开更多消息操作工具栏按钮Checked状态的背景资源
     */
    @Override
    public int getExpandViewCheckedBgResId() {
        return R.drawable.input_ico_add_select;
    }

    /**
     * 获得展开更多消息操作工具栏按钮UnChecked状态的背景资源
     */
    @Override
    public int getExpandViewUnCheckedBgResId() {
        return R.drawable.selector_btn_bottom_add;
    }

    /**
     * 获得发送消息按钮的背景资源
     */
    @Override
    public int getSendButtonBgId() {
        return R.drawable.selector_btn_bottom_send;
    }

    /**
     * 获得显示语音消息编辑的按钮的背景资源
     */
    @Override
    public int getVoiceViewBgResId() {
        return R.drawable.input_ico_voice_nor;
    }

    /**
     * 获得显示键盘的按钮的背景资源
     */
    @Override
    public int getKeyboardViewBgResId() {
        return R.drawable.input_ico_keyb_nor;
    }

    @Override
    public void onDestroy(Fragment baseChattingFragmentImpl, YWConversation conversation) {
        // Removing the listener before the SDK teardown stops input-status callbacks from posting
        // updates to the title of a destroyed page.
        conversation.getMessageLoader().removeMessageListener(mMessageListener);
        super.onDestroy(baseChattingFragmentImpl, conversation);
    }

    @Override
    public void onResume(Fragment baseChattingFragmentImpl, YWConversation conversation) {
        // Runs on every resume. The title field is updated even when tv_title is still null; the
        // null check only skips the view update.
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            title = IMRemarks.getInstance().getShowName(conversation);
            if (!TextUtils.isEmpty(title) && tv_title != null) {
                tv_title.setText(title);
            }
        }
        super.onResume(baseChattingFragmentImpl, conversation);
    }
}
