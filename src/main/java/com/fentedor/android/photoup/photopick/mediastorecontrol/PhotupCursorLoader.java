package com.fentedor.android.photoup.photopick.mediastorecontrol;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * CursorLoader 的相册版：可以选择内容变化时不重新查询
 */
public class PhotupCursorLoader extends CursorLoader {

    private final boolean mRequeryOnChange;

    public PhotupCursorLoader(Context context, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder, boolean requeryOnChange) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mRequeryOnChange = requeryOnChange;
    }

    @Override
    public void onContentChanged() {
        // Without requery the grid keeps the cursor it has while the media store changes.
        if (mRequeryOnChange) {
            super.onContentChanged();
        }
    }
}
