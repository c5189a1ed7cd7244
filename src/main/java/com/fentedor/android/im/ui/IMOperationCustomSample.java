/*
 * Customizes the IM kit's chat page. It builds the reply bar from a camera item, an album item and
 * one item per configured plugin, routes clicks on links, messages and phone numbers, offers
 * long-press menus, and renders custom message rows. The reply bar and plugin lookup share state
 * through the IMMessage singleton: getReplybarItems registers each plugin under its list index,
 * and onReplyBarItemClick reads it back by the clicked item's id, so the bar must be built before
 * its plugin items are clicked. Subtype 66 messages carry a JSON body parsed into
 * TCTIMPluginMessageTypeObj, whose messageType picks the row view and whose jumpURL drives clicks.
 */
package com.fentedor.android.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.fentedor.android.R;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMMessage;
import com.fentedor.android.im.IMUtils;
import com.fentedor.android.im.activity.IMImageShowActivity;
import com.fentedor.android.im.dialog.IMListDialog;
import com.fentedor.android.im.entity.obj.PluginsObj;
import com.fentedor.android.im.entity.obj.TCTIMPluginMessageTypeObj;
import com.fentedor.android.jump.URLPaserUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.ReflectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMOperationCustomSample extends IMChattingPageOperateion {
    private static final String TAG = IMOperationCustomSample.class.getSimpleName();
    /**
     * Static, so every instance shares it; useInCallMode returns it unchanged for every message.
     */
    private static boolean mUserInCallMode = true;// 默认按照听筒播放音频
    // 自定义消息的视图类型数量
    private final int typeCount = 5;

    /**
     * type=0 表示不支持处理的消息
     */
    private final int type_0 = 0;
    /**
     * Returned for subtype 66 messages whose messageType is GreetMessage.
     */
    private final int type_1 = 1;
    /**
     * Returned for subtype 66 messages whose messageType is ActionTip.
     */
    private final int type_4 = 4;

    public IMOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        // Every link is handed to the app's URL parser with the hosting activity, and true is
        // returned in every case.
        URLPaserUtils.parseURL(fragment.getActivity(), url);
        return true;
    }

    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        return false;
    }

    @Override
    public List<ReplyBarItem> getReplybarItems(final Fragment fragment, YWConversation conversation) {
        // The order is fixed: camera first, album second, then the plugins in list order.
        List<ReplyBarItem> replyBarItems = new ArrayList<>();
        addDefaultReplyBarItem(fragment, replyBarItems);
        if (null!=IMMessage.getInstance().getPlugins()){
            int size = IMMessage.getInstance().getPlugins().size();
            // Plugin items get ids equal to their list index, from 0 to size minus 1. These stay
            // clear of the camera and album ids 6001 and 6002. Example: three plugins get ids 0, 1
            // and 2 and are stored in the plugin map under the same keys.
            for (int i=0;i<size;i++){
                // Each entry is cast, so every element of the plugin list must be a PluginsObj or
                // the cast throws.
                PluginsObj pluginsObj = (PluginsObj) IMMessage.getInstance().getPlugins().get(i);
                ReplyBarItem replyBarItem = new ReplyBarItem();
                int type = i;
                replyBarItem.setItemId(type);
                replyBarItems.add(replyBarItem);
                // Each time the bar is built, the map entry for that index is written again, so a
                // later lookup by item id finds the plugin now at that position.
                IMMessage.getInstance().setPluginsMap(type,pluginsObj);
            }
        }

        return replyBarItems;
    }

    /**
     * Fixed ids for the two built-in items, kept apart from the 0-based plugin ids.
     */
    private static final int ITEM_DEFAULT_PHOTO = 6001;
    private static final int ITEM_DEFAULT_ALBUM = 6002;

    /**
     * 拍照、相册
     *
     * @param fragment
     * @param replyBarItems
     */
    private void addDefaultReplyBarItem(final Fragment fragment, @NonNull List<ReplyBarItem> replyBarItems) {
        // The fragment's handler and reply bar are kit fields read by name through reflection. If
        // either is null, a camera click still checks permission and space but never opens the
        // camera.
        Handler handler = (Handler) ReflectUtils.getFieldValue(fragment, "handler");
        ChattingReplayBar chattingReplyBar = (ChattingReplayBar) ReflectUtils.getFieldValue(fragment,
                "chattingReplyBar");
        // The icon and label come from the overridable factory methods below; the id and click
        // listener are added here.
        ReplyBarItem itemPhoto = getCustomPhotoReplyBarItem();
        itemPhoto.setItemId(ITEM_DEFAULT_PHOTO);
        itemPhoto.setOnClicklistener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Work starts only in onSuccess of the camera permission request; the error and
                // progress callbacks do nothing.
                RequestPermissionUtil.requestCameraPermission(fragment, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // 检查SD卡空间是否充足
                        long cameraSize = IMUtil.getSDFreeSize();
                        // Both a negative free-space reading and any reading of 2 or more let the
                        // flow continue. Only 0 and 1 stop it with the not-enough-space toast.
                        // Example: a reading of 1 shows the toast, while a reading of -1 goes on
                        // to the camera.
                        if (cameraSize < 0L || cameraSize >= 2L) {
                            // The temp file is created on a worker thread, and the camera is then
                            // started through the fragment's handler via post.
                            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

                                @Override
                                public void run() {
                                    if (null != handler && null != chattingReplyBar) {// 为空时的保护
                                        final File imageTempFile = IMFileTools
                                                .createImageFile(StorageConstant.getFilePath());
                                        // The new file is written into the reply bar's
                                        // imageTempFile field before the camera activity is
                                        // launched.
                                        ReflectUtils.setFieldValue(chattingReplyBar, "imageTempFile", imageTempFile);
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // A null file shows the insert-SD-card toast instead
                                                // of starting the camera.
                                                if (imageTempFile != null) {
                                                    // The camera is started with request code 1.
                                                    IMMediaTools.startCameraActivity(fragment.getActivity(), fragment,
                                                            imageTempFile, 1);
                                                    // The event label joins the user type with the
                                                    // parent type when the user type is "2", and with
                                                    // the teacher type otherwise. Example: user type 2
                                                    // with parent type 5 gives Contact_takepic_2_5.
                                                    TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "AQ_1009", "Contact_takepic_" + MemoryCache.Instance.getUserType() + "_" + (TextUtils.equals(MemoryCache.Instance.getUserType(),"2") ? MemoryCache.Instance.getParentType() : MemoryCache.Instance.getTeacherType()));

                                                } else {
                                                    Toast.makeText(fragment.getContext(), R.string.aliwx_insert_sdcard,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            // 点击拍照、选择图片时需要回传一个状态
                            if (fragment instanceof ChattingFragment) {
                                ((IChattingReply) fragment).onPrepareMsg(1);
                            }

                        } else {
                            // Reached when the free-space reading is 0 or 1.
                            IMNotificationUtils.showToast(R.string.aliwx_no_enough_sdcard_size, fragment.getContext());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });


            }
        });
        replyBarItems.add(itemPhoto);

        ReplyBarItem itemAlbum = getCustomAlbumReplyBarItem();
        itemAlbum.setItemId(ITEM_DEFAULT_ALBUM);
        itemAlbum.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album item uses the read-storage permission and the wxlib callback type; as
                // with the camera, only onSuccess acts.
                RequestPermissionUtil.requestReadSdCardPermission(fragment, new com.alibaba.wxlib.util.IWxCallback() {

                    @Override
                    public void onSuccess(Object... params) {
                        // 检查SD卡空间是否充足
                        long albumFreeSize = IMUtil.getSDFreeSize();
                        // Same space rule as the camera item: a negative reading or a reading of
                        // at least 2 proceeds.
                        if (albumFreeSize < 0L || albumFreeSize >= 2L) {
                            Intent pic = new Intent(fragment.getContext(), MultiPickGalleryActivity.class);
                            //最多选择6张图片
                            int mMaxCount = 6;
                            // The picker gets the limit of 6, plus the toast text it shows past
                            // that limit, built from the same count.
                            pic.putExtra("maxCount", mMaxCount);
                            pic.putExtra("max_toast", "最多选择" + mMaxCount + "张图片");
                            // The gallery is started from the fragment with request code 10.
                            fragment.startActivityForResult(pic, 10);
                            // 点击拍照、选择图片时需要回传一个状态
                            if (fragment instanceof ChattingFragment) {
                                ((IChattingReply) fragment).onPrepareMsg(1);
                            }
                            // Same label scheme as the camera event, with the Contact_photo_
                            // prefix.
                            TalkingDataClient.getInstance().onEvent(fragment.getActivity(), "AQ_1009", "Contact_photo_" + MemoryCache.Instance.getUserType() + "_" + (TextUtils.equals(MemoryCache.Instance.getUserType(),"2") ? MemoryCache.Instance.getParentType() : MemoryCache.Instance.getTeacherType()));

                        } else {
                            IMNotificationUtils.showToast(R.string.aliwx_no_enough_sdcard_size, fragment.getContext());
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {

                    }
                });

            }
        });
        replyBarItems.add(itemAlbum);
    }

    @Override
    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem,YWConversation conversation) {
        // Plugin clicks act only in one-to-one conversations; any other type does nothing.
        if (conversation.getConversationType() == YWConversationType.P2P) {
            if (fragment != null) {
                // The item id is the plugin's list index set in getReplybarItems, and the plugin
                // is fetched from the map filled there.
                PluginsObj pluginsObj = IMMessage.getInstance().getPluginsByType(replyBarItem.getItemId());
                String url = pluginsObj.pluginJumpUrl;
                if (!TextUtils.isEmpty(url)) {
                    String userId = IMUtils.getInstance().getUserId(conversation);
                    // replaceUrl puts the peer's user id from the conversation into the plugin URL
                    // before it is opened. An empty URL skips both steps.
                    url = IMUtils.getInstance().replaceUrl(userId,url);
                    URLPaserUtils.parseURL(fragment.getActivity(), url);
                }
            }
        }
    }

    @Override
    public ReplyBarItem getCustomPhotoReplyBarItem() {
        // A new item is made on each call, so callers can set ids and listeners without affecting
        // other items.
        ReplyBarItem replyBarItem = new ReplyBarItem();
        replyBarItem.setItemImageRes(R.drawable.icon_photo_im);
        replyBarItem.setItemLabel("拍照");
        return replyBarItem;
    }

    @Override
    public ReplyBarItem getCustomAlbumReplyBarItem() {
        ReplyBarItem replyBarItem = new ReplyBarItem();
        replyBarItem.setItemImageRes(R.drawable.icon_picture_im);
        replyBarItem.setItemLabel("图片");
        return replyBarItem;
    }

    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return R.drawable.aliwx_reply_bar_face_bg;
    }

    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation ywConversation ) {
        return false;
    }

    @Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation ywConversation) {
        return false;
    }

    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        boolean ret = false;
        // Subtype 66 always returns true, even when the body fails to parse or has no jumpURL.
        // Parse errors are swallowed and leave the object null.
        if ((message.getSubType() == 66)) {
            TCTIMPluginMessageTypeObj pluginMessageTypeObj = null;
            try {
                pluginMessageTypeObj = JsonHelper.getInstance().fromJson(message.getMessageBody().getContent(), TCTIMPluginMessageTypeObj.class);
            }catch (Exception e){

            }
            if (null != pluginMessageTypeObj && !TextUtils.isEmpty(pluginMessageTypeObj.jumpURL)) {
                URLPaserUtils.parseURL(fragment.getActivity(), pluginMessageTypeObj.jumpURL);
            }
            ret = true;
        } else if (message.getSubType() == 1) {
            // Subtype 1 opens the image viewer only inside a ChattingFragment; in any other
            // fragment the method returns false.
            if (fragment instanceof ChattingFragment) {
                openImageShow(fragment, message);
                ret = true;
            }
        } else if (message.getSubType() == 4){
            // Subtype 4 returns true without any action, and every other subtype returns false.
            ret = true;
        }
        return ret;
    }
    /**
     * 打开图片查看
     *
     * @param fragment
     * @param messageImage
     */
    private void openImageShow(Fragment fragment, YWMessage messageImage) {
        // The method returns without opening anything when there is no IM kit or the message's
        // conversation cannot be found.
        if(IMHelper.getInstance().getIMKit()==null){
            return;
        }
        YWConversation cvs = IMMessage.getInstance().getConversationByConversationId(messageImage.getConversationId());
        if(cvs == null){
            return;
        }

        // The viewer opens only after loadAllImageMessage succeeds with a non-null result; the
        // loaded messages themselves are not read here.
        cvs.getMessageLoader().loadAllImageMessage(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (null != result) {
                    final Activity mActivity = fragment.getActivity();
                    // The launch is skipped if the fragment has no activity or that activity is
                    // finishing.
                    if (null != mActivity && !mActivity.isFinishing()) {
                        List<String> images = new ArrayList<String>();
                        String url = messageImage.getContent();
                        int i = 0;
                        // The viewer gets a one-element list holding this message's content, so
                        // the index passed is always 0.
                        images.add(url);
                        Bundle bundle = new Bundle();
                        // The list is serialized to a JSON string using a Gson TypeToken for
                        // List<String>, and the index is passed as a string.
                        bundle.putString("imageUris", JsonHelper.getInstance().toJson(images, new TypeToken<List<String>>() {
                        }.getType()));
                        bundle.putString("imageIndex", String.valueOf(i));
                        Intent intent = new Intent(mActivity, IMImageShowActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });

    }

    @Override
    public boolean onMessageLongClick(Fragment fragment, final YWMessage message) {

        // Menus by subtype: 0 gets copy and delete, while 1, 2 and 4 get delete only. Subtype 66
        // and all others get no menu, and true is returned for every subtype.
        if (message.getSubType() == 0) {
            selectLongItem(fragment.getActivity(), message);
        }else if (message.getSubType() == 2) {
            selectLongItemDelete(fragment.getActivity(), message);
        }
        else if (message.getSubType() == 66) {
            TCTIMPluginMessageTypeObj pluginMessageTypeObj = null;
            try {
                // The parsed result is not used afterwards, so a long press on subtype 66 opens no
                // dialog.
                pluginMessageTypeObj = JsonHelper.getInstance().fromJson(message.getMessageBody().getContent(), TCTIMPluginMessageTypeObj.class);
            } catch (Exception e) {

            }
        } else if (message.getSubType() == 1 || message.getSubType() == 4) {
            selectLongItemDelete(fragment.getActivity(), message);
        }

        return true;
    }

    private void selectLongItemDelete(Activity activity, final YWMessage message) {
        // The one entry is index 0 in the switch below.
        final String[] items = new String[]{"删除消息"};
        IMListDialog dialog = new IMListDialog(activity);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        // The conversation is looked up by id at click time. If it is not found,
                        // nothing is deleted but the dialog still closes.
                        YWConversation conversation = IMMessage.getInstance().getConversationByConversationId(message.getConversationId());
                        if(conversation != null){
                            conversation.getMessageLoader().deleteMessage(message);
                        }
                        dialog.cancel();
                        break;
                }
            }
        });
        dialog.hideTitle(true);
        dialog.show();
    }

    private void selectLongItem(final Activity activity, final YWMessage message) {
        // The array order fixes the switch: index 0 copies and index 1 deletes.
        final String[] items = new String[]{"复制", "删除消息"};
        IMListDialog dialog = new IMListDialog(activity);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        TalkingDataClient.getInstance().onEvent(activity, "AQ_1009", "Contact_copy_" + MemoryCache.Instance.getUserType() + "_" + (TextUtils.equals(MemoryCache.Instance.getUserType(),"2") ? MemoryCache.Instance.getParentType() : MemoryCache.Instance.getTeacherType()));
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The raw message body content is copied as plain text under the label
                        // content.
                        ClipData textCd = ClipData.newPlainText("content", message.getMessageBody().getContent());
                        cm.setPrimaryClip(textCd);
                        dialog.cancel();
                        break;
                    case 1:
                        // Same label scheme as the copy event, with the Contact_delete_ prefix.
                        TalkingDataClient.getInstance().onEvent(activity, "AQ_1009", "Contact_delete_" + MemoryCache.Instance.getUserType() + "_" + (TextUtils.equals(MemoryCache.Instance.getUserType(),"2") ? MemoryCache.Instance.getParentType() : MemoryCache.Instance.getTeacherType()));

                        YWConversation conversation = IMMessage.getInstance().getConversationByConversationId(message.getConversationId());
                        if(conversation != null){
                            conversation.getMessageLoader().deleteMessage(message);
                        }
                        dialog.cancel();
                        break;
                }
            }
        });
        dialog.hideTitle(true);
        dialog.show();

    }

    @Override
    public boolean useInCallMode(Fragment fragment, YWMessage message) {

        return mUserInCallMode;
    }

    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment,
                                                YWConversation conversation) {
        // The P2P branch is empty, so null is returned for every conversation type.
        int cvsType = conversation.getConversationType().getValue();
        if (cvsType == YWConversationType.P2P.getValue()) {// 单聊
        }
        return null;
    }

    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment,
                                                     YWConversation conversation, boolean isFirstCreate) {
        // The condition has an empty body, so null is returned whatever the conversation.
        if (conversation.getConversationType() == YWConversationType.Tribe
                || conversation.getConversationType() != YWConversationType.P2P
                || !(conversation.getConversationBody() instanceof YWP2PConversationBody)) {
        }
        return null;
    }

    @Override
    public int getCustomViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getCustomViewType(YWMessage baseMessage) {
        int ret = type_0;// 0表示不支持处理的消息
        int subType = baseMessage.getSubType();
        // Only subtype 66 can get a custom type, and its JSON body decides which. GreetMessage
        // gives 1 and ActionTip gives 4; a parse failure, a null object or any other messageType
        // leaves 0. Example: a body with messageType ActionTip yields 4.
        if (subType == 66) {
            TCTIMPluginMessageTypeObj pluginMessageTypeObj = null;
            try {
                pluginMessageTypeObj = JsonHelper.getInstance().fromJson(baseMessage.getMessageBody().getContent(), TCTIMPluginMessageTypeObj.class);
            }catch (Exception e){

            }
            if (null!= pluginMessageTypeObj){
                if ("GreetMessage".equals(pluginMessageTypeObj.messageType)){
                    ret = type_1;
                }else if ("ActionTip".equals(pluginMessageTypeObj.messageType)){
                    ret = type_4;
                }
            }


        }
        return ret;
    }

    @Override
    public boolean needHideHead(int viewType) {


        // Returns true for every view type, including unsupported rows.
        return true;
    }

    @Override
    public View getCustomView(final Fragment fragment, final YWMessage baseMessage, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
        // Rows are recycled. A null convertView is inflated and its holder stored as the tag; a
        // recycled view returns its holder. Each branch casts the tag to its own holder class, so
        // a recycled view must come from the same type.
        if (viewType == type_1) {//问候消息
            ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();

                convertView = View.inflate(fragment.getActivity(), R.layout.im_first_call_item, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            // Greeting rows always show the fixed string resource, not the message body.
            holder.tv_content.setText(R.string.im_greet_message);
        }else if (viewType == type_4){
            ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = View.inflate(fragment.getActivity(), R.layout.im_action_tip_item, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            TCTIMPluginMessageTypeObj queryObj = null;
            try {
                // The body is parsed again on each bind. The title is set only when parsing works,
                // the type is still ActionTip and the title is non-empty.
                queryObj = JsonHelper.getInstance().fromJson(baseMessage.getMessageBody().getContent(), TCTIMPluginMessageTypeObj.class);
            } catch (Exception e) {}

            if (queryObj != null && "ActionTip".equals(queryObj.messageType)&& !TextUtils.isEmpty(queryObj.title)) {
                holder.tv_content.setText(queryObj.title);
            }
        } else {//不支持处理的消息
            // Type 0 and any other value get the unsupported layout; its text view is found but
            // its text is not set here.
            ViewHolder0 holder;
            if (convertView == null) {
                holder = new ViewHolder0();

                convertView = View.inflate(fragment.getActivity(), R.layout.im_unsupport_item, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder0) convertView.getTag();
            }
        }

        return convertView;
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    @Override
    public boolean onNumberClick(final Activity activity, final String clickString, final View widget) {
        ArrayList<String> menuList=new ArrayList<>();
        menuList.add("呼叫");
        menuList.add("添加到手机通讯录");
        menuList.add("复制到剪贴板");
        final String[] items=new String[menuList.size()];
        menuList.toArray(items);
        Dialog alertDialog = new WxAlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Actions are chosen by comparing the picked label's text, not its position, so
                // the menu order can change without breaking dispatch.
                if(TextUtils.equals(items[which],"呼叫")){
                    Intent intent = new Intent("android.intent.action.DIAL");
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    intent.setData(Uri.parse("tel:" + clickString));
                    activity.startActivity(intent);
                }else if(TextUtils.equals(items[which],"添加到手机通讯录")){
                    // ACTION_INSERT_OR_EDIT lets the user pick a contact to update or create a new
                    // one, with the number passed in the phone extra.
                    Intent sendIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    sendIntent.setType("vnd.android.cursor.item/person");
                    sendIntent.setType("vnd.android.cursor.item/contact");
                    sendIntent.setType("vnd.android.cursor.item/raw_contact");
                    sendIntent.putExtra("phone", clickString);
                    activity.startActivity(sendIntent);
                }else if(TextUtils.equals(items[which],"复制到剪贴板")){
                    // Uses the older text ClipboardManager, unlike the ClipData path in
                    // selectLongItem.
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(clickString);
                }
            }
        }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // On dismissal, whether by choice, a tap outside or back, the tapped text widget is
        // redrawn.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                widget.invalidate();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Returns true in every case, after the dialog is shown.
        return true;
    }

    /**
     * Holder shared by greeting and action-tip rows, stored as the row view's tag.
     */
    public class ViewHolder1 {
        TextView tv_content;
    }

    /**
     * Holder for unsupported rows, stored as the row view's tag.
     */
    public class ViewHolder0 {
        TextView tv_content;
    }
}
