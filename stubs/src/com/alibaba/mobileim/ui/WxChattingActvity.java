/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.IMBaseActivity;

/**
 * The chat screen (YWIMKit.getChattingActivityIntent / getTribeChattingActivityIntent): holds a
 * ChattingFragment.
 */
public class WxChattingActvity extends IMBaseActivity {

    public static final String EXTRA_OWNER_ID = "ywim_owner_id";
    public static final String EXTRA_OWNER_APP_KEY = "ywim_owner_app_key";
    public static final String EXTRA_TARGET_ID = "ywim_target_id";
    public static final String EXTRA_TARGET_APP_KEY = "ywim_target_app_key";
    public static final String EXTRA_TRIBE_ID = "ywim_tribe_id";

    private static final int CONTAINER_ID = 0x00ea0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            ChattingFragment fragment = new ChattingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }
}
