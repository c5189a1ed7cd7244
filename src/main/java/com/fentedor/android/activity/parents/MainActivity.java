/*
 * An activity whose onCreate only hands off to BaseFragmentActivity and sets no layout of its own.
 */
package com.fentedor.android.activity.parents;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fentedor.android.fragment.BaseFragmentActivity;

public class MainActivity extends BaseFragmentActivity {

    private RecyclerView mRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
