/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.ui.multi.lightservice;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.kit.common.IMBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "maxCount" pictures of the device's gallery (over the limit it shows "max_toast").
 * RESULT_OK carries the chosen files' paths in EXTRA_RESULT.
 */
public class MultiPickGalleryActivity extends IMBaseActivity {

    public static final String EXTRA_MAX_COUNT = "maxCount";
    public static final String EXTRA_MAX_TOAST = "max_toast";
    public static final String EXTRA_RESULT = "result_list";

    private final List<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private Button mSendButton;
    private int mMaxCount;
    private String mMaxToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        mMaxToast = getIntent().getStringExtra(EXTRA_MAX_TOAST);
        loadPaths();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(mPaths.isEmpty() ? "没有图片" : "选择图片");
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> names = new ArrayList<>();
        for (String path : mPaths) {
            names.add(new File(path).getName());
        }
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getChosen().size() > mMaxCount) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(MultiPickGalleryActivity.this,
                            TextUtils.isEmpty(mMaxToast) ? "最多选择" + mMaxCount + "张图片" : mMaxToast,
                            Toast.LENGTH_SHORT).show();
                }
                updateSendButton();
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mSendButton = new Button(this);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = getChosen();
                if (chosen.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, chosen));
                }
                finish();
            }
        });
        root.addView(mSendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateSendButton();
        setContentView(root);
    }

    private void loadPaths() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    mPaths.add(path);
                }
            }
        } catch (SecurityException e) {
            // 没有读取存储卡权限：列表为空
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private ArrayList<String> getChosen() {
        ArrayList<String> chosen = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(mPaths.get(i));
            }
        }
        return chosen;
    }

    private void updateSendButton() {
        mSendButton.setText("发送(" + getChosen().size() + "/" + mMaxCount + ")");
    }
}
