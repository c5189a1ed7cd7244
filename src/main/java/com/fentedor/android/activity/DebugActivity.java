/*
 * Developer tool screen: a grid of menu cells from R.array.menu_list, each with a live status
 * line. Position 0 switches the API host through HttpConfig. Position 1 picks a test account and
 * hands its login name and password back to the launching activity through setResult, then
 * finishes. Position 2 opens StudyRecordActivity and position 3 flips the analytics setting in
 * shared preferences. After each change the adapter is notified, so MenuListItemView.setItemData
 * rereads the current HttpConfig, cached user name and analytics switcher.
 */
package com.fentedor.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualerel.netframe.serv.gateway.Protocol;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.entity.debug.DebugAccount;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.HttpConfig;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug模式用于开发调试的工具
 */
public class DebugActivity extends BaseFragmentActivity {
    /**
     * mApiList, mProtocols and mDomains are parallel arrays: selectApi uses the chosen dialog
     * index into all three, so they must keep the same length and order.
     */
    private String[] mApiList = {"http://mobileapi.example/",
            "http://mobileapi.qa.example/",
            "http://203.0.113.10:8008/",};

    private Protocol[] mProtocols = new Protocol[]{Protocol.HTTP, Protocol.HTTP, Protocol.HTTP,};

    private String[] mDomains = new String[]{"mobileapi.example",
            "mobileapi.qa.example",
            "203.0.113.10:8008",};

    @Bind(R.id.gv_menu)
    GridView gvMenu;
    /**
     * The order of the menu entries matters: positions 0 to 3 are tied to the click switch and to
     * setItemData.
     */
    private String[] mMenuList;
    public MenuAdapter mMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);
        updateMiddleTitle("测试工具");
        mMenuList = getResources().getStringArray(R.array.menu_list);
        mMenuAdapter = new MenuAdapter();
        gvMenu.setAdapter(mMenuAdapter);
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position past 3 does nothing on click.
                switch (position) {
                    case 0:
                        selectApi();
                        break;
                    case 1:
                        selectUser();
                        break;
                    case 2:
                        Intent i = new Intent(DebugActivity.this, StudyRecordActivity.class);
                        startActivity(i);
                        break;
                    case 3:
                        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();
                        // Writes "0" when getAnalyticsSwitcher() currently reports true and "1"
                        // otherwise. It commits before notifying, so the redrawn status line reads
                        // the switcher afterwards.
                        sp.putString("ad_analytics",TalkingDataClient.getInstance().getAnalyticsSwitcher()?"0":"1");
                        sp.commitValue();
                        mMenuAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }


    /**
     * The dialog lists mApiList. Choosing index arg1 sets the domain and protocol from that same
     * index; e.g. the second item sets mDomains[1] with Protocol.HTTP. Blank URLs are ignored, and
     * the refresh updates the Interface status line.
     */
    private void selectApi() {
        new AlertDialog.Builder(this).setTitle("接口选择").setItems(mApiList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                String url = mApiList[arg1];
                if (!TextUtils.isEmpty(url)) {
                    HttpConfig.getInstance().setDomain(mDomains[arg1]);
                    HttpConfig.getInstance().setProtocol(mProtocols[arg1]);
                    mMenuAdapter.notifyDataSetChanged();
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * Index checked in the account dialog, where -1 means nothing chosen. As a field it survives
     * between dialogs, so reopening the dialog pre-checks the last choice.
     */
    int selectPosition = -1;

    private void selectUser() {
        final List<DebugAccount> accounts = readDebugAccounts(getApplicationContext());
        // Each label is the login name directly followed by its description, in the same order as
        // accounts, so a dialog index maps straight to an account.
        String[] accountsString = new String[accounts.size()];
        for (int i = 0; i < accountsString.length; i++) {
            accountsString[i] = accounts.get(i).loginName+accounts.get(i).desc;
        }
        new AlertDialog.Builder(this).setTitle("账户选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(accountsString, selectPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping a row only records the index; the account is applied when the
                        // confirm button is pressed.
                        selectPosition = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // With no row checked, a toast asks the user to choose; otherwise the
                        // chosen account is returned and the activity finishes.
                        if(selectPosition != -1){
                            setDebugAccount(accounts.get(selectPosition));
                        }else{
                            UiKit.showToast("请选择账户！",mActivity);
                        }
                        mMenuAdapter.notifyDataSetChanged();
                    }
                })
                .setCancelable(true).show();
    }



    /**
     * Passes the account's credentials under "account" and "password" with RESULT_OK to the
     * activity that started this one for a result. A null account leaves the screen open.
     */
    private void setDebugAccount(DebugAccount account) {
        if (account != null) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("account", account.loginName);
            bundle.putString("password", account.password);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Seven built-in test accounts. The third argument is the parenthesised label that selectUser
     * appends to the login name.
     */
    List<DebugAccount> createDefaultDebugAccounts() {
        List<DebugAccount> debugAccounts = new ArrayList<>();
        debugAccounts.add(new DebugAccount("13800000001", "PASSWORD_PLACEHOLDER", "(家长-测试甲-10)"));
        debugAccounts.add(new DebugAccount("13800000002", "PASSWORD_PLACEHOLDER", "(家长-测试乙-10)"));
        debugAccounts.add(new DebugAccount("13800000003", "PASSWORD_PLACEHOLDER", "(老师-测试丙-10)"));
        debugAccounts.add(new DebugAccount("13800000004", "PASSWORD_PLACEHOLDER", "(托教家长-测试丁-10)"));
        debugAccounts.add(new DebugAccount("13800000005", "PASSWORD_PLACEHOLDER", "(美术家长-测试戊-10)"));
        debugAccounts.add(new DebugAccount("13800000006", "PASSWORD_PLACEHOLDER", "(美术老师-测试己-10)"));
        debugAccounts.add(new DebugAccount("13800000007", "PASSWORD_PLACEHOLDER", "(托教美术家长-测试庚-10)"));

        return debugAccounts;
    }

    /**
     * Returns only the built-in list from createDefaultDebugAccounts.
     */
    public List<DebugAccount> readDebugAccounts(Context context) {
        // 默认写死的测试账户
        List<DebugAccount> debugAccounts = createDefaultDebugAccounts();
        return debugAccounts;
    }

    /**
     * Holds the two text views of one menu cell so setItemData can reach them without lookups.
     */
    class ViewHolder {
        public TextView tv_name, tv_state;
    }

    // Menu Item view
    class MenuListItemView extends RelativeLayout {
        ViewHolder viewHolder = new ViewHolder();

        /**
         * Builds the cell in code: the name sits at the top left and the status text sits at the
         * parent's bottom, hidden until setItemData shows it.
         */
        public MenuListItemView(Context context) {
            super(context);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewHolder.tv_name = new TextView(context);
            viewHolder.tv_name.setTextSize(15);
            viewHolder.tv_name.setTextColor(getResources().getColor(R.color.main_secondary));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which switches the ALIGN_PARENT_BOTTOM rule on.
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            viewHolder.tv_state = new TextView(context);
            viewHolder.tv_state.setTextSize(12);
            // Long status values, such as a full interface address, are cut to four lines with a
            // trailing ellipsis.
            viewHolder.tv_state.setMaxLines(4);
            viewHolder.tv_state.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.tv_state.setLayoutParams(params2);
            viewHolder.tv_state.setVisibility(View.GONE);

            viewHolder.tv_name.setLayoutParams(params1);
            addView(viewHolder.tv_name);
            addView(viewHolder.tv_state);
            setBackgroundColor(getResources().getColor(R.color.white));
        }

        /**
         * Only positions 0 to 3 set and show the status line. For example, position 0 joins the
         * protocol's value and the domain with "://".
         */
        void setItemData(String menu, int position) {
            viewHolder.tv_name.setText(menu);
            switch (position) {
                case 0:
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("Interface：" + HttpConfig.getInstance().protocol().getValue() + "://" + HttpConfig.getInstance().domain());
                    break;
                case 1:
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("User：" + MemoryCache.Instance.getName());
                    break;
                case 2:
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("Version：2.4.0");
                    break;
                case 3:
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("开关：" + (TalkingDataClient.getInstance().getAnalyticsSwitcher()?"开":"关"));
                    break;
            }
        }

    }

    // Adapter

    public class MenuAdapter extends BaseAdapter {

        /**
         * Serves mMenuList by position; the item id is the position itself.
         */
        @Override
        public int getCount() {
            return mMenuList.length;
        }

        @Override
        public Object getItem(int arg0) {
            return mMenuList[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New cells get 10dp padding on every side and a height of a quarter of the screen
                // width, e.g. 270 px on a 1080 px wide screen. Recycled cells keep these settings.
                convertView = new MenuListItemView(mActivity);
                convertView.setPadding(DimenUtils.dip2px(getApplicationContext(), 10),
                        DimenUtils.dip2px(getApplicationContext(), 10),
                        DimenUtils.dip2px(getApplicationContext(), 10),
                        DimenUtils.dip2px(getApplicationContext(), 10));
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dm.widthPixels / 4));
            }
            // Guards the array lookup before binding the cell's texts.
            if (mMenuList.length > 0)
                ((MenuListItemView) convertView).setItemData(mMenuList[position], position);
            return convertView;
        }
    }
}
