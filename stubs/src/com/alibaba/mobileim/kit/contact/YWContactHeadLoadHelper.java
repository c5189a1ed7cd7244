/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.kit.contact;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * Puts a contact's head picture into an ImageView: a local drawable when the contact's avatar path
 * names one, otherwise the page's default head.
 */
public class YWContactHeadLoadHelper {

    private final int mDefaultHeadResId;

    public YWContactHeadLoadHelper(int defaultHeadResId) {
        mDefaultHeadResId = defaultHeadResId;
    }

    public void setHeadView(ImageView view, IYWContact contact) {
        String path = contact == null ? null : contact.getAvatarPath();
        if (!TextUtils.isEmpty(path) && TextUtils.isDigitsOnly(path)) {
            view.setImageResource(Integer.parseInt(path));
        } else if (mDefaultHeadResId != 0) {
            view.setImageResource(mDefaultHeadResId);
        } else {
            view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}
