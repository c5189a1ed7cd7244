/*
 * Full-screen window that lists discount notes. The constructor inflates the content and wires the
 * close button, and setData fills a list view with one title-and-content row per note.
 */
package com.fentedor.android.view.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerel.utils.ui.ViewHolder;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.window.FullScreenWindow;

import java.util.ArrayList;

public class LessonDetailDiscountWindow extends FullScreenWindow {
    private BaseFragmentActivity mActivity;

    public LessonDetailDiscountWindow(BaseFragmentActivity context) {
        super(context);
        mActivity = context;
        initView();
    }

    private ListView mListView;

    private void initView() {
        // Inflated without a parent and set as the window content before its child views are
        // looked up. The close area dismisses the window.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.lesson_discount_window, null);
        setContentView(view);
        view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView = (ListView) view.findViewById(R.id.lv_content);
    }

    /**
     * Each call builds a new adapter, so earlier data is replaced rather than merged.
     */
    public void setData(ArrayList<GetCourseDetailResBody.CostDescObj> list) {
        MyAdapter adapter = new MyAdapter();
        adapter.setData(list);
        mListView.setAdapter(adapter);
    }

    private class MyAdapter extends CommonAdapter<GetCourseDetailResBody.CostDescObj> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. Its child views are fetched
            // through ViewHolder.get on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_detail_discount_layout, parent, false);
            }
            TextView tvName = ViewHolder.get(convertView, R.id.tv_tag_name);
            TextView tvDesc = ViewHolder.get(convertView, R.id.tv_tag_desc);
            GetCourseDetailResBody.CostDescObj obj = mData.get(position);
            if (obj != null) {
                tvName.setText(obj.title);
                tvDesc.setText(obj.content);
            }
            return convertView;
        }
    }

}
