/*
 * Customises taps and long presses on the IM conversation list. A tap on a one-to-one conversation
 * is logged to TalkingData with the peer's user id and then handed to the default handling. A long
 * press on a one-to-one conversation opens a two-item dialog to pin or unpin it and to delete it,
 * while other conversation types fall back to the kit. Both menu actions go through the kit's
 * conversation service, obtained from IMHelper.
 */
package com.fentedor.android.im.ui;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.dialog.IMListDialog;
import com.fentedor.android.talkingdata.TalkingDataClient;

/**
 * IMKit自定义样式Sample
 * <p>
 * 会话列表操作自定义，可以自定义item的点击，长按默认行为弹出列表
 */

public class IMListOperationCustomSample extends IMConversationListOperation {

    public IMListOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Only adds logging: the return value always comes from super, so the kit's default handling
     * still decides the result for every conversation type.
     */
    @Override
    public boolean onItemClick(final Fragment fragment, YWConversation conversation) {
        if (conversation instanceof P2PConversation) {
            YWConversationBody conversationBody = conversation.getConversationBody();
            // The cast relies on the P2PConversation check above. For a contact whose user id is
            // abc, the event label is IM_List_click_abc.
            YWP2PConversationBody p2PconversationBody = (YWP2PConversationBody) conversationBody;
            IYWContact contact = p2PconversationBody.getContact();
            TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "a_1258", "IM_List_click_" + contact.getUserId());
        }
        return super.onItemClick(fragment, conversation);
    }

    /**
     * Returns true when it showed its own dialog and false for non-P2P types, so the kit can
     * handle those itself.
     */
    @Override
    public boolean onConversationItemLongClick(final Fragment fragment, final YWConversation conversation) {
        boolean isConsumed = true;
        YWConversationType type = conversation.getConversationType();
        if (type == YWConversationType.P2P) {
            IMListDialog listDialog = new IMListDialog(fragment.getActivity());
            // Item 0 toggles the pin state according to isTop(), so its label and service call
            // depend on this branch, while item 1 deletes the conversation in both branches.
            if (conversation.isTop()) { // 已置顶
                String[] accountItems = {"取消置顶", "删除会话"};
                // Fetched once when the dialog is built and captured by the listener; the null
                // checks skip the action if the kit or its conversation service is missing at
                // click time.
                final YWIMKit imKit = IMHelper.getInstance().getIMKit();
                listDialog.setItems(accountItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into accountItems, so reordering the array changes
                        // which action each label triggers.
                        switch (which) {
                            case 0: // 取消置顶
                                TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "a_1258", "IM_List_CancelTop");
                                if (imKit != null && imKit.getConversationService() != null) {
                                    imKit.getConversationService().removeTopConversation(conversation);
                                }
                                break;
                            case 1: // 删除会话
                                TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "a_1258", "IM_List_delete");
                                if (imKit != null && imKit.getConversationService() != null) {
                                    imKit.getConversationService().deleteConversation(conversation);
                                }
                                break;
                            default:
                                break;
                        }
                        // Closes the dialog after any choice, including an unexpected index.
                        dialog.cancel();
                    }
                });
            } else { // 未置顶
                String[] accountItems = {"置顶会话", "删除会话"};
                final YWIMKit imKit = IMHelper.getInstance().getIMKit();
                listDialog.setItems(accountItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 置顶会话
                                TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "a_1258", "IM_List_top");
                                if (imKit != null && imKit.getConversationService() != null) {
                                    imKit.getConversationService().setTopConversation(conversation);
                                }
                                break;
                            case 1: // 删除会话
                                TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "a_1258", "IM_List_delete");
                                if (imKit != null && imKit.getConversationService() != null) {
                                    imKit.getConversationService().deleteConversation(conversation);
                                }
                                break;
                            default:
                                break;
                        }
                        dialog.cancel();
                    }
                });
            }
            // The dialog shows only the item list, without a title.
            listDialog.hideTitle(true);
            listDialog.show();
        } else {
            isConsumed = false;
        }

        return isConsumed;
    }
}
