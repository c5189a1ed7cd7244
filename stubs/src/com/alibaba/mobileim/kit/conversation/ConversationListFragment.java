/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.kit.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.ui.WxChattingActvity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversation list of a kit, with the app's bound advice for its title and item taps.
 * Arguments: the owner extras of WxChattingActvity.
 */
public class ConversationListFragment extends Fragment {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<YWConversation> mConversations = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private YWIMKit mKit;
    private IMConversationListUI mUI;
    private IMConversationListOperation mOperation;
    private TextView mEmptyView;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final IYWConversationListener mConversationListener = new IYWConversationListener() {
        @Override
        public void onItemUpdated() {
            mHandler.post(mRefresh);
        }
    };

    private final YWContactManager.ProfileUpdateListener mProfileListener = new YWContactManager.ProfileUpdateListener() {
        @Override
        public void onProfileUpdate(String userId, String appKey) {
            mHandler.post(mRefresh);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mKit = YWAPI.getIMKitInstance(args.getString(WxChattingActvity.EXTRA_OWNER_ID),
                args.getString(WxChattingActvity.EXTRA_OWNER_APP_KEY));
        mUI = AdviceBinder.createAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, IMConversationListUI.class);
        mOperation = AdviceBinder.createAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
                IMConversationListOperation.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View title = mUI.getCustomConversationListTitle(this, context, inflater);
        if (title == null) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            text.setPadding(0, dp(10), 0, dp(10));
            text.setText("消息");
            title = text;
        }
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setPadding(0, dp(40), 0, dp(40));
        mEmptyView.setText("暂无聊天记录");
        root.addView(mEmptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWConversation conversation = mConversations.get(position);
                if (!mOperation.onItemClick(ConversationListFragment.this, conversation)) {
                    openChat(conversation);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return mOperation.onConversationItemLongClick(ConversationListFragment.this, mConversations.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mKit.getConversationService().addConversationListener(mConversationListener);
        mKit.getContactService().addProfileUpdateListener(mProfileListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        mKit.getConversationService().removeConversationListener(mConversationListener);
        mKit.getContactService().removeProfileUpdateListener(mProfileListener);
        super.onDestroyView();
    }

    private void refresh() {
        mConversations.clear();
        mConversations.addAll(mKit.getConversationService().getConversationList());
        mAdapter.notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openChat(YWConversation conversation) {
        Intent intent;
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            intent = mKit.getChattingActivityIntent(contact.getUserId(), contact.getAppKey());
        } else {
            long tribeId = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId();
            intent = mKit.getTribeChattingActivityIntent(tribeId);
        }
        startActivity(intent);
    }

    private String getShowName(YWConversation conversation) {
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            return ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getShowName();
        }
        return "群聊" + ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ConversationAdapter extends BaseAdapter {

        private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public YWConversation getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YWConversation conversation = getItem(position);
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            if (conversation.isTop()) {
                row.setBackgroundColor(0xfff2f2f2);
            }

            LinearLayout firstLine = new LinearLayout(context);
            firstLine.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            name.setText((conversation.isTop() ? "[置顶] " : "") + getShowName(conversation));
            firstLine.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView time = new TextView(context);
            time.setText(mTimeFormat.format(new Date(conversation.getLatestTimeInMillisecond())));
            firstLine.addView(time);
            row.addView(firstLine);

            LinearLayout secondLine = new LinearLayout(context);
            secondLine.setOrientation(LinearLayout.HORIZONTAL);
            TextView content = new TextView(context);
            content.setSingleLine(true);
            content.setText(conversation.getLatestContent());
            secondLine.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            int unread = conversation.getUnreadCount();
            if (unread > 0) {
                TextView badge = new TextView(context);
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(Color.RED);
                badge.setPadding(dp(6), 0, dp(6), 0);
                badge.setText(String.valueOf(unread));
                secondLine.addView(badge);
            }
            row.addView(secondLine);
            return row;
        }
    }
}
