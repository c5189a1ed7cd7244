/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

/**
 * Operations of the chat page (CHATTING_FRAGMENT_OPERATION_POINTCUT). A boolean "on..." answer of
 * true means the app handled the event.
 */
public class IMChattingPageOperateion extends BaseAdvice {

    public IMChattingPageOperateion(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }

    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    /** The buttons of the reply bar panel; null = none. */
    public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** A tap on a reply bar button that has no click listener of its own. */
    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem, YWConversation conversation) {
    }

    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return new ReplyBarItem();
    }

    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return new ReplyBarItem();
    }

    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public boolean useInCallMode(Fragment fragment, YWMessage message) {
        return false;
    }

    /** Text sent when the chat opens; null = none. */
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** Message sent when the chat opens; null = none. isFirstCreate: the chat has no messages yet. */
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation,
            boolean isFirstCreate) {
        return null;
    }

    /** How many kinds of custom (sub type 66) rows getCustomView makes. */
    public int getCustomViewTypeCount() {
        return 0;
    }

    /** Kind of row of a custom (sub type 66) message, handed back to getCustomView. */
    public int getCustomViewType(YWMessage message) {
        return 0;
    }

    public boolean needHideHead(int viewType) {
        return false;
    }

    /** The row of a custom (sub type 66) message; null = the SDK shows its summary. */
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType,
            YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }

    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;
    }

    public boolean onNumberClick(Activity activity, String clickString, View widget) {
        return false;
    }
}
