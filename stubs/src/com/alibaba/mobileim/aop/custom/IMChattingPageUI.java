/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Look of the chat page (CHATTING_FRAGMENT_UI_POINTCUT). Resource ids: 0 keeps the SDK's own;
 * null views keep the SDK's own.
 */
public class IMChattingPageUI extends BaseAdvice {

    public IMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    /** Bubble of a message; 0 = the SDK's plain bubble. */
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isSelf) {
        return 0;
    }

    public boolean needRoundChattingImage() {
        return false;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    public int getChattingBackgroundResId() {
        return 0;
    }

    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The page's title bar; null = the SDK's title (the contact's name). */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
            YWConversation conversation) {
        return null;
    }

    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public String getImageSavePath(Fragment fragment, YWMessage message) {
        return null;
    }

    public int getDefaultHeadImageResId() {
        return 0;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        return false;
    }

    /** A view shown under the title when isUseChattingCustomViewAdvice answers true. */
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
        return null;
    }

    /** Called after a message of one's own has been laid out in its row. */
    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout rightItemParentView,
            Fragment fragment, YWConversation conversation) {
    }

    /** Called after a message of someone else has been laid out in its row. */
    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout leftItemParentView,
            Fragment fragment, YWConversation conversation) {
    }

    public boolean needHideChattingReplyBar() {
        return false;
    }

    public boolean needHideFaceView() {
        return false;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    /** Height of the reply bar in pixels; 0 = wrap its content. */
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    /** Height of the input box in pixels; 0 = wrap its content. */
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    /** Colour resource of one's own text; 0 = default. */
    public int getCustomRightTextColorId() {
        return 0;
    }

    public int getCustomLeftTextColorId() {
        return 0;
    }

    public int getCustomRightLinkTextColorId() {
        return 0;
    }

    public int getCustomLeftLinkTextColorId() {
        return 0;
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    /** Background of the "more" button while the reply bar panel is open. */
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    /** Background of the "more" button while the reply bar panel is closed. */
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    public int getSendButtonBgId() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }

    public int getKeyboardViewBgResId() {
        return 0;
    }

    public void onDestroy(Fragment fragment, YWConversation conversation) {
    }

    public void onResume(Fragment fragment, YWConversation conversation) {
    }
}
