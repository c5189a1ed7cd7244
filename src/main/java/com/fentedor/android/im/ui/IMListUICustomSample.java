/*
 * Supplies the conversation list's own title bar: a layout with a title text and a back icon that
 * triggers the hosting activity's back handling.
 */
package com.fentedor.android.im.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.fentedor.android.R;

/**
 * 会话列表页面的ui定制：标题栏与聊天页面一致（返回按钮+标题）
 */
public class IMListUICustomSample extends IMConversationListUI {

    public IMListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomConversationListTitle(final Fragment fragment, Context context, LayoutInflater inflater) {
        // The view is inflated with no parent, so the XML root's layout params are not applied
        // here.
        View view = inflater.inflate(R.layout.im_list_title, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText(R.string.im_conversation_list_title);
        ImageView img_back = (ImageView) view.findViewById(R.id.img_actionbar_icon);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This relies on the fragment still being attached to an activity when the icon is
                // clicked.
                fragment.getActivity().onBackPressed();
            }
        });
        return view;
    }
}
