/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.kit.common;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the IM screens.
 */
public class IMBaseActivity extends FragmentActivity {
}
