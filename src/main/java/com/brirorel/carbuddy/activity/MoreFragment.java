/*
 * Builds the "more" tab: a user header showing login and VIP state, a message icon badged with the
 * count of unprocessed messages, and two menu lists whose rows open management or utility screens.
 * refreshLogin and refreshMessage fill the header and badge from UserUtil and the LitePal
 * RecMessage table. They run when the view is created, and again when a profile, login, VIP or
 * message-list screen started for a result returns RESULT_OK. refreshLogin also runs when the
 * fragment is shown again after being hidden. Screens are started through mContext, which holds
 * the attached context from onAttach until onDetach.
 */
package com.brirorel.carbuddy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.MoreAdapter;
import com.brirorel.carbuddy.model.RecMessage;
import com.brirorel.carbuddy.model.UserInfo;
import com.brirorel.carbuddy.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import q.rorbin.badgeview.QBadgeView;

public class MoreFragment extends Fragment {
    private ListView more_listview, more_listview1;
    private Toolbar toolbar;
    private ImageView iv_user_info, iv_user_head, iv_vip_head, iv_message;
    private TableRow bt_login, tr_vip;
    /**
     * Set in onAttach and cleared in onDetach; the click handlers build their intents with it.
     */
    private Context mContext;
    private TextView tv_login_remark, tv_user_name, tv_vip, tv_vip_days;
    private TableLayout tl_vip;
    /**
     * Created lazily by the first refreshMessage call and reused, so the badge is bound to
     * iv_message only once.
     */
    private QBadgeView badgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        more_listview = view.findViewById(R.id.more_listview);
        more_listview1 = view.findViewById(R.id.more_listview1);
        bt_login = view.findViewById(R.id.bt_login);
        iv_user_head = view.findViewById(R.id.iv_user_head);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_login_remark = view.findViewById(R.id.tv_login_remark);
        tl_vip = view.findViewById(R.id.tl_vip);
        tr_vip = view.findViewById(R.id.tr_vip);
        tv_vip = view.findViewById(R.id.tv_vip);
        tv_vip_days = view.findViewById(R.id.tv_days);
        iv_vip_head = view.findViewById(R.id.iv_vip_head);
        iv_user_info = view.findViewById(R.id.iv_user_info);
        iv_message = view.findViewById(R.id.iv_message);
        // Both refreshes run only after every view lookup above, since they write into those
        // views; when the user is not logged in, refreshLogin opens the login screen and finishes
        // the host activity.
        refreshLogin();
        refreshMessage();

        // Read once here; the VIP visibility check and the driver-row check below use this
        // snapshot, so a later change of user type is seen only when the view is recreated.
        final UserInfo userinfo = UserUtil.getUserInfo(this.getContext());
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageListActivity.class);
                // Request code 4 makes onActivityResult refresh the message badge on RESULT_OK.
                startActivityForResult(intent, 4);
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open their profile with request 1; others open login with
                // request 2; either refreshes the header on RESULT_OK.
                if (UserUtil.check_login(getContext())) {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivityForResult(intent,1);
                }
                else {
                    Intent intent = new Intent(getContext(), WxLoginActivity.class);
                    startActivityForResult(intent,2);
                }
            }
        });
        // A user type of 1 hides the VIP table; any other value shows it.
        if (userinfo.getUser_type() == 1) {
            tl_vip.setVisibility(View.GONE);
        }
        else {
            tl_vip.setVisibility(View.VISIBLE);
        }
        tr_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(mContext, MyVipActivity.class);
                // The "type" extra tells MyVipActivity whether this is a renewal ("renew") or a
                // first purchase ("new"); request 3 refreshes the header on return.
                if (UserUtil.check_vip(getContext())) {
                    intent.putExtra("type", "renew");
                }
                else {
                    intent.putExtra("type", "new");
                }
                startActivityForResult(intent, 3);
            }
        });
        // Icons and titles are parallel arrays: index i pairs iconIds[i] with titles[i], and the
        // loop runs over iconIds.length, so titles needs at least as many entries (10 each here).
        int iconIds[] = {R.drawable.ic_add_driver, R.drawable.ic_car, R.drawable.ic_drivercar,R.drawable.ic_station, R.drawable.ic_location,
                R.drawable.ic_upkeep, R.drawable.ic_income, R.drawable.ic_consume, R.drawable.ic_repair, R.drawable.ic_payment};
        // Same pairing for the second list, with 5 entries in each array.
        int iconIds1[] = {R.drawable.ic_setting, R.drawable.ic_backup1, R.drawable.ic_cal, R.drawable.ic_qq_online, R.drawable.ic_about};
        String titles[] = {"驾驶员", "车辆", "驾驶员/车辆", "加油站", "保养门店", "保养项目", "收入项目", "支出项目", "维修项目", "支付方式"};
        String titles1[] = {"设置", "备份/恢复", "费用计算器", "咨询反馈","关于"};
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < iconIds.length; i++) {
            // Each row is a map with an "image" resource id and a "title" string, handed to
            // MoreAdapter.
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", iconIds[i]);
            listItem.put("title", titles[i]);
            listItems.add(listItem);
        }
        for (int i = 0; i < iconIds1.length; i++) {
            Map<String, Object> listItem1 = new HashMap<String, Object>();
            listItem1.put("image", iconIds1[i]);
            listItem1.put("title", titles1[i]);
            listItems1.add(listItem1);
        }
        MoreAdapter adapter = new MoreAdapter(view.getContext(), listItems);
        new Intent(mContext, CommonListActivity.class);
        more_listview.setAdapter(adapter);
        more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Shared by positions 5 to 9, which all open CommonListActivity with event "list"
                // and differ only in the "type" extra.
                Intent intent = new Intent(mContext, CommonListActivity.class);
                // Positions follow the order of titles, so position 3 is "加油站" and opens
                // StationListActivity with type "refuel"; reordering the arrays requires
                // reordering these cases.
                switch (position) {
                    case 0:
                        // User type 1 gets a no-permission toast instead of the driver list,
                        // matching the check that hides the VIP table.
                        if (userinfo.getUser_type() == 1) {
                            Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent1 = new Intent(mContext, DriverListActivity.class);
                            startActivity(intent1);
                        }
                        break;
                    case 1:
                        Intent intent1 = new Intent(mContext, CarListActivity.class);
                        intent1.putExtra("event", "list");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mContext, DriverBindCarActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(mContext, StationListActivity.class);
                        intent3.putExtra("event", "list");
                        intent3.putExtra("type", "refuel");
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(mContext, SiteListActivity.class);
                        intent4.putExtra("event", "list");
                        startActivity(intent4);
                        break;
                    case 5:
                        intent.putExtra("type", "upkeep");
                        intent.putExtra("event", "list");
                        startActivity(intent);
                        break;
                    case 6:
                        intent.putExtra("type", "income");
                        intent.putExtra("event", "list");
                        startActivity(intent);
                        break;
                    case 7:
                        intent.putExtra("type", "expend");
                        intent.putExtra("event", "list");
                        startActivity(intent);
                        break;
                    case 8:
                        intent.putExtra("type", "repair");
                        intent.putExtra("event", "list");
                        startActivity(intent);
                        break;
                    case 9:
                        intent.putExtra("type", "payment");
                        intent.putExtra("event", "list");
                        startActivity(intent);
                        break;
                }
            }
        });

    MoreAdapter adapter1 = new MoreAdapter(view.getContext(), listItems1);
    new Intent(mContext, CommonListActivity.class);
    more_listview1.setAdapter(adapter1);
    more_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            new Intent(mContext, CommonListActivity.class);
            // Positions follow titles1: 0 settings, 1 backup/restore, 2 cost calculator, 3
            // feedback, 4 about.
            switch (position) {
                case 0:
                    Intent intent1 = new Intent(mContext, SettingActivity.class);
                    startActivity(intent1);
                    break;
                case 1:
                    Intent intent2 = new Intent(mContext, BackupRecoveryActivity.class);
                    startActivity(intent2);
                    break;
                case 2:
                    Intent intent3 = new Intent(mContext, CostCalculatorActivity.class);
                    startActivity(intent3);
                    break;
                case 3:
                    Intent intent4 = new Intent(mContext, FeedbackActivity.class);
                    startActivity(intent4);
                    break;
                case 4:
                    Intent intent5 = new Intent(mContext, AboutActivity.class);
                    startActivity(intent5);
                    break;
            }
        }
    });
    return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("resultCode",String.valueOf(resultCode));
        // Only RESULT_OK refreshes anything; a cancelled return leaves the header and badge as
        // they were.
        if(resultCode == Activity.RESULT_OK){  //resultCode为回传的标记
            // Requests 1, 2 and 3 (profile, login, VIP) can change login or VIP state, so they
            // redraw the header.
            if (requestCode == 1 || requestCode ==2 || requestCode ==3){
                refreshLogin();
            }
            if (requestCode == 4) {
                refreshMessage();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
//如果fragment 隐藏则不动作
        if (!hidden)
        {
            // Showing the fragment again refreshes the header only; the badge is refreshed only
            // after the message list returns.
            refreshLogin();
        }
    }

    private boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshLogin() {
        // Logged in: the head image is loaded with Glide, the nickname and user id are shown, and
        // the VIP row shows either the VIP text with remaining days or an upgrade prompt.
        if (UserUtil.check_login(getContext())) {
            UserInfo userInfo = UserUtil.getUserInfo(getContext());
            Glide.with(this)
                    .load(userInfo.getHeadimgurl())
                    .into(iv_user_head);
            tv_user_name.setText(userInfo.getNickname());
            tv_login_remark.setText("用户ID:" + UserUtil.getUserid(getContext()));
            iv_user_info.setVisibility(View.VISIBLE);
            if (UserUtil.check_vip(getContext())) {
                tv_vip.setText(UserUtil.getVipText(userInfo.getVip_type()));
                tv_vip_days.setText("剩余" + UserUtil.getVipDays(getContext()) + "天");
                iv_vip_head.setVisibility(View.VISIBLE);
            }
            else {
                tv_vip.setText(getResources().getString(R.string.text_new_vip));
                tv_vip_days.setText("立即升级");
                iv_vip_head.setVisibility(View.GONE);
            }
        } else {
            // Logged out: the header is reset to defaults, then the login screen is started and
            // the host activity finished, so this tab stays visible only while a user is logged
            // in.
            tv_user_name.setText("点击登录");
            tv_login_remark.setText(R.string.text_user_login_remark);
            iv_user_info.setVisibility(View.INVISIBLE);
            iv_user_head.setImageResource(R.drawable.ic_user);
            tv_vip.setText(getResources().getString(R.string.text_new_vip));
            tv_vip_days.setText("");
            iv_vip_head.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), WxLoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void refreshMessage() {
        // Counts stored messages whose process is still 0; MessageReceiveActivity saves opened
        // messages with process 1, so they drop out of this count.
        List<RecMessage> messages = LitePal.where("process = ?", "0").find(RecMessage.class);
        int count = messages.size();
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity());
            badgeView.bindTarget(iv_message)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setExactMode(false);
        }
        // Runs on every call, so the badge always shows the count from the latest query.
        badgeView.setBadgeNumber(count);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that click handlers and intents can use the host context while the fragment is
        // attached.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that the fragment no longer holds the host context after it is
        // detached.
        mContext = null;
    }

}
