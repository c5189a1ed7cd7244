/*
 * Shows one message as HTML with a page title, text title and time, all read from intent extras.
 * getBundle and startThisActivity build and send those extras, and initBundle must run before
 * initView. Images in the HTML are loaded asynchronously. imageGetter returns a cached drawable or
 * a placeholder and starts a download. When a download succeeds, the image is scaled to the screen
 * width less 30dp, stored in mImgMap, and the HTML is parsed again so imageGetter can return the
 * cached image.
 */
package com.fentedor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerel.lib.picasso.Callback;
import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.picasso.ImageLoader;

import java.util.HashMap;

public class MessageCenterDetailActivity extends BaseActionBarActivity {
    private static final String EXTRA_STRING_CONTENT = "content";
    private static final String EXTRA_STRING_TIME = "time";
    private static final String EXTRA_STRING_TITLE = "title";
    private static final String EXTRA_STRING_TEXT_TITLE = "text_title";
    private TextView mTextView;
    private TextView mTimeTextView;
    private String mContent;
    private String mTime;
    private String mPageTitle;
    private String mTextTitle;
    /**
     * Cache of downloaded images keyed by their img source URL; imageGetter reads it and
     * DownLoadImg fills it.
     */
    private HashMap<String, Drawable> mImgMap;

    /**
     * Html.fromHtml calls this once for each img tag during every parse.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;

            if (!TextUtils.isEmpty(source)) {
                if (mImgMap.containsKey(source)) {
                    drawable = mImgMap.get(source);
                } else {
                    // A source that is not yet cached starts a new download on every parse until
                    // it succeeds, since failures add nothing to the cache.
                    DownLoadImg(source);

                    // 给一个默认图片
                    drawable = getDefaultDrawable();
                }
            } else {
                // 给一个默认图片
                drawable = getDefaultDrawable();
            }

            return drawable;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        initBundle();
        initView();
    }


    public static void startThisActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, MessageCenterDetailActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * @return bundle
     */
    public static Bundle getBundle(String content, String time, String title, String textTitle) {
        Bundle b = new Bundle();
        b.putString(EXTRA_STRING_CONTENT, content);
        b.putString(EXTRA_STRING_TIME, time);
        b.putString(EXTRA_STRING_TITLE, title);
        b.putString(EXTRA_STRING_TEXT_TITLE, textTitle);
        return b;
    }

    private void initBundle() {
        Intent intent = getIntent();
        mContent = intent.getStringExtra(EXTRA_STRING_CONTENT);
        mTime = intent.getStringExtra(EXTRA_STRING_TIME);
        mPageTitle = intent.getStringExtra(EXTRA_STRING_TITLE);
        mTextTitle = intent.getStringExtra(EXTRA_STRING_TEXT_TITLE);
    }

    private void initView() {
        setActionBarTitle(mPageTitle);
        mTextView = (TextView) getView(R.id.tv_content);
        mTimeTextView = (TextView) getView(R.id.tv_time);
        // An empty or missing time hides the time view rather than showing blank text.
        if (TextUtils.isEmpty(mTime)) {
            mTimeTextView.setVisibility(View.GONE);
        } else {
            mTimeTextView.setText(mTime);
        }
        // Must be created before the first fromHtml call, because imageGetter reads it during the
        // parse.
        mImgMap = new HashMap<String, Drawable>();
        mTextView.setText(Html.fromHtml(mContent, imageGetter, null));

        TextView textTitleView = (TextView) getView(R.id.tv_text_title);
        textTitleView.setText(mTextTitle);
    }

    /**
     * Bounds are set to the image's own size because a drawable inside HTML text draws at its
     * bounds, and empty bounds would make it invisible.
     */
    private Drawable getDefaultDrawable() {
        Drawable drawable = getResources().getDrawable(R.mipmap.bg_photo_default);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * An off-screen ImageView is used only as the load target; its drawable is read once loading
     * succeeds.
     */
    public void DownLoadImg(final String url) {
        final ImageView imageView = new ImageView(this);
        ImageLoader.getInstance().displayImage(url, imageView, new Callback() {
            @Override
            public void onSuccess() {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && mActivity != null && mTextView != null) {
                    // The available width is the screen width less 30dp. For example, a 1080px
                    // screen at density 3 gives 1080 - 90 = 990.
                    int width = mActivity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dip2px(mActivity, 30.0F);
                    int height = drawable.getIntrinsicHeight();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    // Integer scaling: a 1980x1000 image gives 1000*990/1980 = 500, so the bounds
                    // become 990x500. An image no wider than the limit keeps its own size.
                    height = height * width / drawableWidth;
                    if (drawableWidth > width) {
                        drawable.setBounds(0, 0, width, height);
                    } else {
                        drawable.setBounds(0, 0, drawableWidth, drawable.getIntrinsicHeight());
                    }
                    mImgMap.put(url, drawable);
                    // Posting the re-parse to the view's thread makes imageGetter find the cached
                    // drawable and rebuild the text with it.
                    mTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && mTextView != null) {
                                mTextView.setText(Html.fromHtml(mContent, imageGetter, null));
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {

            }
        }, -1);
    }
}
