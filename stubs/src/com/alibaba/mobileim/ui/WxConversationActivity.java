/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.conversation.ConversationListFragment;

/**
 * The conversation list screen (YWIMKit.getConversationActivityIntent): holds a
 * ConversationListFragment.
 */
public class WxConversationActivity extends IMBaseActivity {

    private static final int CONTAINER_ID = 0x00ea0002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            ConversationListFragment fragment = new ConversationListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }
}
