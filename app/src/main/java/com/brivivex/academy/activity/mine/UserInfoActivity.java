/*
 * Shows the signed-in user's profile and lets the user change the avatar, nickname, company and
 * major. initControls fetches the user record by the stored member id, caches the returned JSON in
 * preferences and in the application, and fills the views only when the stored account type is the
 * member type. Each tappable row starts a child screen for a result. Text edits come back through
 * onActivityResult and go straight into the views. An avatar goes from the camera or the gallery
 * into a 1:1 crop, is saved to external storage and uploaded, and the upload outcome is posted to
 * a Handler that reloads the profile on success. onBackPressed reports a result when
 * profileChanged is set, so the caller can refresh.
 */
package com.brivivex.academy.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.ChangeUserInfoActivity;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.listener.SelectPhoneListener;
import com.brivivex.academy.listener.UploadCoverListener;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    /*** 会员TYPE */
    public final static String TYPE_MEMBER = "0";

    @ViewId(R.id.im_avatar)
    private ImageView avatarView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_member_id)
    private TextView memberIdView;
    @ViewId(R.id.tv_username)
    private TextView nameView;
    @ViewId(R.id.tv_points)
    private TextView pointView;
    @ViewId(R.id.tv_username_show)
    private TextView userNameShow;
    // 公司
    @ViewId(R.id.tv_company)
    private TextView companyView;
    @ViewId(R.id.tv_major)
    private TextView majorView;
    // 修改头像部分
    @ViewId(R.id.change_pic_area)
    private RelativeLayout changePicArea;
    /**
     * Built inside the fetch success callback, so it stays null until the first successful fetch;
     * each later fetch rebuilds it.
     */
    private DisplayImageOptions options;

    private File tempFile;
    private String imagePath;
    /**
     * File Uri handed to the camera app, and later read in the CAMERA result. onSaveInstanceState
     * keeps it so it survives the activity being recreated while the camera is open.
     */
    private Uri tempuri;
    /**
     * Request codes for the avatar flow: CAMERA and PICTURE both lead into the crop screen, and
     * SCREENSHOT carries the cropped bitmap to be saved and uploaded.
     */
    private static final int CAMERA = 1;
    private static final int PICTURE = 2;
    private static final int SCREENSHOT = 3;
    private Bitmap bitmap2;
    private Bitmap bit;

    @ViewId(R.id.username_item)
    private RelativeLayout usernameItemView;
    @ViewId(R.id.minefragment_rl_unit)
    private RelativeLayout rl_unit;
    @ViewId(R.id.minefragment_rl_specialty)
    private RelativeLayout rl_specialty;
    @ViewId(R.id.iv_mine_dial)
    private ImageView iv_mine_dial;
    @ViewId(R.id.tv_mine_num)
    private TextView tv_mine_num;

    /**
     * Request codes for the three text edits; all six codes are distinct so onActivityResult can
     * switch on them.
     */
    private static final int NAME = 4;
    private static final int UNIT = 5;
    private static final int SPECIALTY = 6;
    
    /**
     * Set only by the SCREENSHOT and NAME results; onBackPressed reads it to decide whether to set
     * a result.
     */
    private boolean profileChanged = false;
    private String text;
    /**
     * Written by the upload callback before message 2 is sent, so the Handler can show the
     * server's text.
     */
    private String errMsg;
    
    private String currentType;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void readIntent() {

        // The loading dialog shown here is dismissed by initControls on the not-logged-in path and
        // in both request callbacks.
        titleView.setText(R.string.profile);
        onShowLoadingDialog();
    }

    @Override
    public void initControls(Bundle savedInstanceState) {
        if (savedInstanceState != null) {   // 拍照时界面被重建
            tempuri = savedInstanceState.getParcelable("tempuri");
        }
        // Read from preferences only while still null, so later calls such as the reload after an
        // upload keep the first value.
        if(currentType == null){
            currentType = PreferenceUtils.getString("currentType");
        }
        
        // A null or empty member id counts as not logged in. The early return stops the request
        // from being sent with an empty id after finish().
        if(PreferenceUtils.getString("memberid")==null || "".equals(PreferenceUtils.getString("memberid"))){
            Toaster.showToast(UserInfoActivity.this, "请先登录");
            onDismissLoadingDialog();
            finish();
            return;
        }
        
        

        HttpManager.getUserInfo(PreferenceUtils.getString("memberid"),new AcademyHandler(this) {

            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();

                HandleInfo result = (HandleInfo) object;

                // Caches the raw JSON string, which setPicToView later parses with Gson to get the
                // member id for the upload.
                PreferenceUtils.putString("key_login_new_info",result.getData());
                // The data must be parsed into the application first; getUserInfo on the next line
                // returns that parsed object.
                AcademyApplication.getInstance().initUserInfo(result.getData());
                final UserInfo userInfo = AcademyApplication.getInstance().getUserInfo();
                options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.oval_ic_launcher)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.oval_ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.oval_ic_launcher)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .displayer(new RoundedBitmapDisplayer(100))// 是否设置为圆角，弧度为多少
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .build();
                
                Log.e("cs_type", currentType+"");
                
                // For any type other than "0", including guests, the views keep their layout
                // defaults and only the dialog is dismissed.
                if(TYPE_MEMBER.equals(currentType)){
                    nameView.setText(userInfo.getUsername());
                    memberIdView.setText(userInfo.getMemberid());
                    pointView.setText(userInfo.getPoints());
                    companyView.setText(userInfo.getWorkplace());
                    majorView.setText(userInfo.getMajor());

                    // The same placeholder drawable is shown while loading, for an empty URI and
                    // on failure.
                    ImageLoader.getInstance().displayImage(userInfo.getAvatar(),avatarView,options);
                }
                onDismissLoadingDialog();
            }



            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target Uri so the CAMERA branch of onActivityResult can find the photo
        // after recreation.
        outState.putParcelable("tempuri", tempuri);
    }

    @Override
    protected void setListeners() {
        changePicArea.setOnClickListener(this);
        usernameItemView.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_specialty.setOnClickListener(this);
        iv_mine_dial.setOnClickListener(this);
        tv_mine_num.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 游客身份为 "1"
        if(!"1".equals(currentType)){
            // Any view id not listed here does nothing.
            switch (v.getId()) {
                case R.id.tv_back:
                    onBackPressed();
                    break;
                case R.id.change_pic_area:
                    // The dialog callbacks work as follows: the one named camera opens the gallery
                    // picker with request PICTURE, and the one named picture starts the camera
                    // through clickCamera.
                    MyDiaLog.showDialog(UserInfoActivity.this, new SelectPhoneListener() {
    
                        @Override
                        public void camera(View v) {
    
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, PICTURE);
                        }
    
                        @Override
                        public void picture(View v) {
                            clickCamera();
                        }
                    });
                    break;
                case R.id.username_item:
                    // Each text edit passes the screen title and the current text as "hint"; the
                    // new value comes back in the "data" extra.
                    Intent intent = new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class);
                    intent.putExtra("title", "昵称");
                    intent.putExtra("hint", nameView.getText().toString());
                    startActivityForResult(intent, NAME);
                    break;
                case R.id.minefragment_rl_unit:
                    Intent intent_unit = new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class);
                    intent_unit.putExtra("title", "单位");
                    intent_unit.putExtra("hint", companyView.getText().toString());
                    startActivityForResult(intent_unit, UNIT);
                    break;
                case R.id.minefragment_rl_specialty:
                    Intent intent_specialty = new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class);
                    intent_specialty.putExtra("title", "专业");
                    intent_specialty.putExtra("hint", majorView.getText().toString());
                    startActivityForResult(intent_specialty, SPECIALTY);
                    break;
                case R.id.tv_mine_num:
                      // ACTION_DIAL only opens the dialer with the fixed number filled in; the
                      // user still has to place the call. The icon below does the same.
                      Intent intent_phone = new Intent(Intent.ACTION_DIAL);		
                      Uri data = Uri.parse("tel:"+"01000000000"); 		
                      intent_phone.setData(data);		
                      startActivity(intent_phone);
                  break;
                case R.id.iv_mine_dial:
                  Intent intent_phone1 = new Intent(Intent.ACTION_DIAL);		
                  Uri data1 = Uri.parse("tel:"+"01000000000"); 		
                  intent_phone1.setData(data1);		
                  startActivity(intent_phone1);
                break;
            }
        }else{
            Toaster.showToast(UserInfoActivity.this, "您是游客身份，请先登录！");
        }
    }
    
    @Override
    public void onBackPressed() {
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // never gets Consts.UPDATEUSERINFO_TAG.
        if(profileChanged){
            setResult(Consts.UPDATEUSERINFO_TAG, new Intent());
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, so profileChanged and the views stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CAMERA:
                // The photo was written to external storage, so nothing is done unless that
                // storage is mounted.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    System.out.println("sd card unmount");
                    return;
                } else {
                    // If tempuri is null, for example after recreation with no saved state, the
                    // NullPointerException lands here and a generic error toast is shown.
                    try {
                        String path = tempuri.getPath();
                        startPhotoZoom(tempuri);
                    } catch (Exception e) {
                        Toaster.showToast(this, "未知错误");
                    }
                }

                break;

            case PICTURE:
                // The gallery returns the chosen image's Uri in the result Intent, and it goes
                // into the same crop step as a camera photo.
                Uri uri = data.getData();
                startPhotoZoom(uri);
                break;
            case SCREENSHOT:
                setPicToView(data);
                // Marked as changed as soon as the crop returns, before the upload result is
                // known.
                profileChanged = true;
                break;
            case NAME:
                text = data.getStringExtra("data");
                nameView.setText(text);
                profileChanged = true;
                break;
            // 单位
                
            case UNIT:
                // Company and major only update the view here; they do not set profileChanged.
                text = data.getStringExtra("data");
                companyView.setText(text);
                break;
                
            case SPECIALTY:
                text = data.getStringExtra("data");
                majorView.setText(text);
                break;
            default:
                break;
            }
        }
    }

    private void setPicToView(Intent picdata) {
        // The crop was started with return-data true, so the cropped bitmap arrives in the "data"
        // extra. With no extras or no bitmap, nothing happens and no dialog is shown.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                // Writes to photo.jpg, the same path clickCamera uses for the capture. By this
                // point the capture has already been cropped, so overwriting it is harmless.
                boolean saveBitmapToSDNew = saveBitmapToSDNew(photo, Environment.getExternalStorageDirectory()
                        + "/academy/picImages", "photo.jpg");
                if (!saveBitmapToSDNew) {   // 没写成时不上传旧文件
                    Toaster.showToast(this, "修改头像失败");
                    return;
                }

                File file = new File(Environment.getExternalStorageDirectory() + "/academy/picImages/photo.jpg");

                // The full user info JSON stored by initControls.
                String loginInfo = PreferenceUtils.getString("key_login_new_info");
                // The member id comes from the JSON cached by initControls, so this needs at least
                // one successful fetch first.
                UserInfo userInfo = new Gson().fromJson(loginInfo, UserInfo.class);

                // Every Handler message below dismisses this dialog.
                onShowLoadingDialog();
                HttpManager.uploadCover(userInfo.getMemberid(), new File(file.getAbsolutePath()),
                        new UploadCoverListener() {

                            @Override
                            public void onSussces(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String retCode = jsonObject.getString("retCode");
                                    // Any retCode other than "200" maps to message 2. A response
                                    // that fails JSON parsing sends message 1.
                                    if (!retCode.equals("200")) {
                                        // A missing "retCode", "data" or "errMsg" key also throws
                                        // JSONException, so those responses end as message 1, not
                                        // 2.
                                        errMsg = jsonObject.getJSONObject("data").getString("errMsg");
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        handler.sendEmptyMessage(0);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onFailure() {
                                handler.sendEmptyMessage(1);
                            }
                        });
            }
        }
    }

    /**
     * Writes bitmap to fileDir/fileName as PNG, creating the directory if needed and replacing any
     * existing file. Returns false if the file cannot be replaced or created, or compress fails or
     * compress or flush throws.
     * Errors on close do not change the result. PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public static boolean saveBitmapToSDNew(Bitmap bitmap, String fileDir, String fileName) {

        boolean saveBitmap = true;
        FileOutputStream outStream = null;

        File dirFile = new File(fileDir);
        if (!dirFile.exists()) {
            // If mkdirs fails, createNewFile below throws and the method returns false.
            dirFile.mkdirs();
        }
        // For example, fileDir ".../academy/picImages" with "photo.jpg" gives
        // ".../academy/picImages/photo.jpg", which is the path setPicToView uploads.
        File file = new File(dirFile + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }

        // If the old file could not be deleted, this block is skipped and false is returned without
        // writing.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            try {
                outStream = new FileOutputStream(file);
                saveBitmap = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                saveBitmap = false;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            return saveBitmap;
        }
        return false;
    }

    public void startPhotoZoom(Uri uri) {
        // The crop's "output" target is photocover.jpg. setPicToView uses the returned bitmap, not
        // this file.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        filePath = filePath + "/academy/picImages/photocover.jpg";
        File file = new File(filePath);
        Uri coverUri = Uri.fromFile(file);// Get the Uri of image

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// Get the type of image
        intent.putExtra("crop", "true");// Clipping
        // A 1:1 ratio with a 200 by 200 output gives a square 200-pixel avatar.
        intent.putExtra("aspectX", 1);// Clipping ratio
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// Size
        intent.putExtra("outputY", 200);

        intent.putExtra("output", coverUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// Output
                                                                              // picture
                                                                              // format

        intent.putExtra("return-data", true);
        // The result returns as SCREENSHOT and goes to setPicToView.
        startActivityForResult(intent, SCREENSHOT);
    }

    private void clickCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates the directory and an empty target file so the camera app has somewhere to write
        // the full-size photo.
        File picDir = new File(Environment.getExternalStorageDirectory() + "/academy/picImages");
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        tempFile = new File(Environment.getExternalStorageDirectory() + "/academy/picImages/photo.jpg");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Kept in a field because the camera result carries no Uri back; onActivityResult reads
        // tempuri instead.
        tempuri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Message codes: 0 means the upload succeeded, 1 means a network failure or unparsable
     * response, and 2 means the server returned a non-200 retCode with a message in errMsg. The
     * no-argument Handler runs on the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toaster.showToast(UserInfoActivity.this, "修改头像成功");
                // Refetches the profile so the new avatar URL is loaded. Passing null skips
                // restoring tempuri, and currentType is not reread because it is already set.
                initControls(null);
                onDismissLoadingDialog();
                break;
            case 1:
                Toaster.showToast(UserInfoActivity.this, "修改头像失败");
                onDismissLoadingDialog();
                break;
            case 2:
                // Shows the server message that the upload callback stored just before sending
                // this code.
                Toaster.showToast(UserInfoActivity.this, errMsg);
                onDismissLoadingDialog();
                break;
            default:
                break;
            }
        }
    };
}
