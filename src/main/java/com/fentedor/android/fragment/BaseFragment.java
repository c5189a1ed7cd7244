package com.fentedor.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;

/**
 * Fragment 父类，请求交给所在的 BaseFragmentActivity
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected Bundle mBundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    public String sendRequestWithNoDialog(Requester requester, IRequestListener listener) {
        return ((BaseFragmentActivity) mContext).sendRequestWithNoDialog(requester, listener);
    }
}
