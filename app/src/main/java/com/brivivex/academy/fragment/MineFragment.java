/*
 * Builds the user's "mine" tab, whose content depends on the member id and verify flag stored in
 * PreferenceUtils. initControls sets up the verification reminder, starts a Umeng update check
 * that only toggles a badge, and then calls initData. For a visitor id, initData sends profile
 * taps to the login screen. For a real member it fetches the user info, caches it in preferences
 * and AcademyApplication, and binds the name and avatar. initData runs again when onStart sees the
 * key_update_useractivity flag, or when the profile editor returns. onClick serves as the shared
 * listener for the rows registered in setListeners.
 */
package com.brivivex.academy.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mine.UserInfoActivity;
import com.brivivex.academy.activity.mobile.MobileActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.UserInfo;
import com.brivivex.academy.view.BadgeView;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.change_info_arrowbg)
    private TextView infoArrowBgView;
    @ViewId(R.id.change_info_arrow)
    private ImageView infoArrowView;
    @ViewId(R.id.mobile_center_item)
    private RelativeLayout mobileArea;
    @ViewId(R.id.message_center_item)
    private RelativeLayout messageCenterArea;
    @ViewId(R.id.iv_Side_Pull_Button)
    private ImageView iv_Side_Pull_Button;
    @ViewId(R.id.mine_im_avatar)
    private ImageView avatarView;
    @ViewId(R.id.tv_user_name)
    private TextView userName;
    @ViewId(R.id.version_update)
    private RelativeLayout updateArea;
    @ViewId(R.id.mine_workplace)
    private TextView workplaceView;
    @ViewId(R.id.set)
    private RelativeLayout setArea;
    @ViewId(R.id.mine_updversion_badge)
    private BadgeView versionBadge;
    @ViewId(R.id.rl_collect_mine)
    private RelativeLayout mCollect;
    @ViewId(R.id.authenticate_remind)
    private TableLayout authenticate_remind;//未认证提醒
    @ViewId(R.id.tv_rect)
    private TextView tv_rect;//认证中提醒

    /**
     * Rebuilt on each successful profile fetch and passed to ImageLoader. It shows the same
     * drawable while loading, for an empty URI and on failure, caches in memory and on disk, and
     * rounds the bitmap with a radius of 100.
     */
    private DisplayImageOptions options;
    private String currentType;


    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void readIntent() {

    }

    /**
     * Configures the header, the verification reminder and the update badge before loading the
     * profile through initData.
     */
    @Override
    protected void initControls(Bundle savedInstanceState) {
        backView.setVisibility(View.GONE);
        titleView.setText(R.string.user);
        iv_Side_Pull_Button.setVisibility(View.VISIBLE);
        String verify = PreferenceUtils.getString("verify");
        PreferenceUtils.getString("memberid");
        Log.e("cs_ver",verify+";");
        // A verify value of "0" keeps the reminder tappable, which leads to the identify screen
        // through onClick. "1" shows the under-review text and removes the tap. "2" hides the
        // reminder. Any other value, including null, leaves the layout's defaults.
        if("0".equals(verify)) {
            authenticate_remind.setOnClickListener(MineFragment.this);
        }else if("1".equals(verify)){
            tv_rect.setText("医生身份正在审核中，请耐心等待！");
            authenticate_remind.setOnClickListener(null);
        }else if("2".equals(verify)){
            authenticate_remind.setVisibility(View.GONE);
        }

        //检测版本更新
        versionBadge.setVisibility(View.GONE);
        // Auto popup is turned off so this background check shows no dialog; the listener below
        // only shows or hides the badge.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        versionBadge.setVisibility(View.VISIBLE);
                        break;
                    case 1: // has no update
                        versionBadge.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // The result arrives later through the listener, so the badge may appear after the profile
        // is already shown.
        UmengUpdateAgent.update(getActivity());
        initData();
    }

    /*初始化用户信息*/
    private void initData() {
        // A null or empty id ends in the "please log in" toast, and nothing is bound.
        String memberid = PreferenceUtils.getString("memberid");
        if (memberid != null && !"".equals(memberid)) {
            // Visitors get a toast, and the workplace text, arrow and avatar all lead to showLogin
            // instead of the profile editor.
            if (Consts.VISITOR_MEMBERID.equals(memberid)) {//游客登陆
                Toaster.showToast(getActivity(), "您当前是游客登录");
                workplaceView.setVisibility(View.VISIBLE);
                workplaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLogin();
                    }
                });
                infoArrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLogin();
                    }
                });
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLogin();
                    }
                });
            } else {//用户登陆
                // Both handlers dismiss this dialog, so it closes whether the request succeeds or
                // fails.
                onShowLoadingDialog();
                HttpManager.getUserInfo(memberid, new AcademyHandler(getActivity()) {
                    @Override
                    protected void handleSuccessMessage(Object object) {
                        onDismissLoadingDialog();
                        HandleInfo info = (HandleInfo) object;
                        // The raw data is stored first and then parsed by initUserInfo, so
                        // getUserInfo on the next line returns the freshly fetched user.
                        PreferenceUtils.putString("key_login_new_info", info.getData());
                        AcademyApplication.getInstance().initUserInfo(info.getData());
                        UserInfo user = AcademyApplication.getInstance().getUserInfo();

                        options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.logoooo)
                                .showImageForEmptyUri(R.drawable.logoooo)
                                .showImageOnFail(R.drawable.logoooo).cacheInMemory(true)
                                .displayer(new RoundedBitmapDisplayer(100)).cacheOnDisk(true)
                                .build();

                        Log.e("cs_type", "" + currentType);
                        infoArrowView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                                startActivityForResult(intent, Consts.UPDATEUSERINFO_TAG);

                            }
                        });
                        avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                                startActivityForResult(intent, Consts.UPDATEUSERINFO_TAG);

                            }
                        });
                        // The arrow background goes through this fragment's onClick. It reaches
                        // the same UserInfoActivity request as the arrow and the avatar, so all
                        // three feed onActivityResult with UPDATEUSERINFO_TAG.
                        infoArrowBgView.setOnClickListener(MineFragment.this);
                        workplaceView.setVisibility(View.VISIBLE);
                        workplaceView.setText("已登录");

                        // "".equals(null) is false, so a null name passes the first test and is
                        // caught by the null check. Both null and "" fall back to the default
                        // name.
                        if (!"".equals(user.getUsername()) && null != user.getUsername()) {
                            userName.setText(user.getUsername());
                        } else {
                            userName.setText("中国卒中会员");
                        }

                        // A null or empty avatar URI shows the placeholder because of
                        // showImageForEmptyUri in options.
                        ImageLoader.getInstance().displayImage(
                                user.getAvatar(), avatarView, options);
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMsg) {
                        onDismissLoadingDialog();
                    }
                });
            }
        } else {
            Toaster.showToast(getActivity(), "请先登录");
        }
    }

    /*游客登陆,跳转登录页*/
    private void showLogin() {

        // The activity, not the fragment, starts the login screen with request code 2, so the
        // result goes to the host activity's onActivityResult. The extra is a single space under
        // mine_start_login_tag.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("mine_start_login_tag", " ");
        getActivity().startActivityForResult(intent, 2);
    }

    /**
     * The flag is cleared before initData runs, so each time another screen sets it, the profile
     * reloads only once.
     */
    public void onStart() {
        if (PreferenceUtils.getBoolean("key_update_useractivity", false)) {
            PreferenceUtils.putBoolean("key_update_useractivity", false);
            initData();
        }
        super.onStart();
    }

    @Override
    protected void setListeners() {
        messageCenterArea.setOnClickListener(this);
        setArea.setOnClickListener(this);
        updateArea.setOnClickListener(this);
        iv_Side_Pull_Button.setOnClickListener(this);
        mobileArea.setOnClickListener(this);
        mCollect.setOnClickListener(this);
    }

    /**
     * Both codes must equal UPDATEUSERINFO_TAG before the profile reloads. A cancelled editor or
     * any other result code leaves the screen unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("abcd", "requestCode : " + requestCode + "    resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (Consts.UPDATEUSERINFO_TAG == requestCode && Consts.UPDATEUSERINFO_TAG == resultCode) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casts the host to MainActivity; the drawer button works only when this fragment sits
            // in that activity.
            case R.id.iv_Side_Pull_Button:
                ((MainActivity) getActivity()).openDrawer();
                break;

            case R.id.change_info_arrowbg:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivityForResult(intent, Consts.UPDATEUSERINFO_TAG);
                break;
            case R.id.rl_collect_mine:
                IntentManager.startMyCollectActivity(getActivity());
                break;
            case R.id.mobile_center_item:
                toMobileCheckActivity();
                break;
            case R.id.message_center_item:
                IntentManager.startMessageActivity(getActivity());
                break;
            case R.id.set:
                IntentManager.startSettingActivity(getActivity(), 0);
                break;

            // A manual check registers its own listener, replacing the badge listener from
            // initControls, and shows a loading dialog that the listener closes.
            case R.id.version_update:
                onShowLoadingDialog();
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent
                        .setUpdateListener(new UmengUpdateListener() {
                            @Override
                            public void onUpdateReturned(int updateStatus,
                                                         UpdateResponse updateInfo) {
                                onDismissLoadingDialog();
                                switch (updateStatus) {
                                    case 0: // has update
                                        // When an update exists, the Umeng dialog is shown and the
                                        // current version is toasted as well. Other statuses only
                                        // close the loading dialog.
                                        UmengUpdateAgent.showUpdateDialog(
                                                getActivity(), updateInfo);
                                        Toaster.showToast(getActivity(), "当前版本号：" + getVersion());
                                        break;
                                    case 1: // has no update
                                        Toaster.showToast(getActivity(), "已是最新版本\n当前版本号：" + getVersion());
                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
                UmengUpdateAgent.update(getActivity());
                break;

            // This case fires only when initControls registered the reminder, which happens only
            // for verify "0".
            case R.id.authenticate_remind://去认证
                IntentManager.startIdentify_two_Activity(getActivity());
                break;
            default:
                break;
        }
    }

    /*
        版本号
    */
    public String getVersion() {
        // Returns the installed versionName from PackageManager. On any exception it returns a
        // failure message instead, so the toasts always have text to show.
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "获取版本号失败！";
        }
    }

    /*上传device_token*/
    private void toMobileCheckActivity() {
        // Sends the Umeng registration id with the stored member id and the fixed value "3". The
        // mobile screen opens only after the upload succeeds; on error the dialog closes and the
        // user stays here.
        String device_token = UmengRegistrar.getRegistrationId(getActivity());
        String memberid = PreferenceUtils.getString("memberid");

        Log.e("cs1", memberid + ":" + device_token);

        onShowLoadingDialog();
        HttpManager.putPhoneToken(memberid, device_token, "3", new AcademyHandler(getActivity()) {

            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();

                startActivity(new Intent(getActivity(), MobileActivity.class));
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
            }
        });
    }
}
