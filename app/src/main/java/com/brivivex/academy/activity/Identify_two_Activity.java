/*
 * Lets a user submit certification material: a photo of a certificate, a certificate number, or
 * both. These are uploaded as a multipart POST together with the stored member id. Tapping the
 * image opens a MyDiaLog chooser. One choice writes a camera photo to a file made by clickCamera;
 * the other opens the gallery. onActivityResult then stores the local file path in path and
 * previews the image with ImageLoader. The finish button hands path and the typed number to
 * setPicToView, and after a successful upload startType decides between a dialog that leads to the
 * main screen and returning result code 9 to the caller.
 */
package com.brivivex.academy.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.HttpConsts;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.listener.SelectPhoneListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证界面
 */
public class Identify_two_Activity extends BaseActivity implements
		View.OnClickListener {

	@ViewId(R.id.iv_identify_two_goback)
	private ImageView vGoback;

	@ViewId(R.id.iv_upLoad)
	private ImageView vUpload;

	@ViewId(R.id.tv_identify_finish)
	private TextView tv_finish;

	@ViewId(R.id.tv_identify_cancel)
	private TextView tv_cansel;

	@ViewId(R.id.tv_identify_num)
	private EditText et_licence_num;

	private boolean iscreat;

	/**
	 * CAMERA and SCREENSHOT are the request codes given to startActivityForResult and matched
	 * again in onActivityResult.
	 */
	private static final int SPECIALTY = 6;
	private static final int PICTURE = 2;
	private static final int SCREENSHOT = 3; // 截图
	private static final int CAMERA = 1; // 拍照
    private static final int UNIT = 5;
	private static final int NAME = 4;

	/**
	 * Set to true whenever the upload gets any reply, before that reply is checked.
	 */
	boolean uploadReplied;

	/**
	 * A temporary filename to use,
	 */
	private File tempFile;
	/**
	 * File URI of the camera's output target. It is set by clickCamera and read when the camera
	 * result comes back.
	 */
	private Uri tempuri;
	/**
	 * Null when the launching intent has no such extra, which selects the dialog path after a
	 * successful upload.
	 */
	private String startType;
	/**
	 * Local file path of the chosen image. It stays null until an image is picked, which is how
	 * setPicToView tells that no photo was given.
	 */
	private String path;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_identify_two;
	}

	@Override
	protected void readIntent() {
		startType = getIntent().getStringExtra(
				"start_identify_intent_tag");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// tempuri is restored here so a camera result still finds its file if the activity was
		// recreated while the camera was open.
		if (savedInstanceState != null) {	// 拍照时界面被重建
			tempuri = savedInstanceState.getParcelable("tempuri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("tempuri", tempuri);
	}

	@Override
	protected void setListeners() {
		vGoback.setOnClickListener(this);
		vUpload.setOnClickListener(this);
		tv_cansel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so path keeps any image chosen earlier.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA:
				// If external storage is not mounted, nothing is shown and path stays unchanged.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					System.out.println("sd card unmount");
					return;
					}
				
				try {
					
					path = tempuri.getPath(); 
					String filePath = tempuri.toString();
					ImageLoader.getInstance().displayImage(filePath, vUpload,
							AcademyApplication.getInstance().getOptions());
				} catch (Exception e) {
					Toaster.showToast(this, "未知错误");
				}
				break;

				case SCREENSHOT:
					selectFinish(data);
					break;
				
				
			}
			
		}
	}

	private void selectFinish(Intent data) {
			try {
				Uri uri = data.getData();                              
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = AcademyApplication.getInstance().getContentResolver().query(uri, proj, null, null, null);
				if (cursor == null) {                                                            
						path = uri.getEncodedPath();  
						ImageLoader.getInstance().displayImage(uri.toString(), vUpload,
						AcademyApplication.getInstance().getOptions());          
				} else {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index); // 图片在的路径   
						cursor.close();
						ImageLoader.getInstance().displayImage("file://" + path, vUpload,
						AcademyApplication.getInstance().getOptions());                  
					} 
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
	}

	private void clickCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// The capture folder under the external storage root is created only when it is missing.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/academy/Camera");
		if (!file.exists()) {
			iscreat = file.mkdirs();
		}
		// Naming the file by the current millisecond time gives each capture a new file.
		tempFile = new File(file, System.currentTimeMillis() + ".jpg");
		if (!tempFile.exists()) {
			try {
				// The file is created in advance. A failure is only logged, and the camera is
				// still launched with this URI.
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		tempuri = Uri.fromFile(tempFile);
		// EXTRA_OUTPUT makes the camera write to tempuri, which is why the CAMERA result never
		// reads the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
		startActivityForResult(intent, CAMERA);
	}

	/**
     * 上传
     */
	private void setPicToView(String path,String num) {
		try {
			// The upload is refused only when both values are empty; either one on its own is
			// enough. ctfNo is always sent, even as an empty string.
			if(TextUtils.isEmpty(path)&&TextUtils.isEmpty(num)){
				 Toaster.showToast(this, "执业证书、职业证编号至少选择一项！");
			 }else{
			 	Log.e("cs_Directory",Environment.getExternalStorageDirectory()+"");
		            onShowLoadingDialog("数据上传中...");
					HttpUtils mHttpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("memberid", PreferenceUtils.getString("memberid"));
					params.addBodyParameter("ctfNo", num);
					if (!TextUtils.isEmpty(path)) {
						// The file part is added only when a path exists, so a number-only upload
						// carries no attachment.
						params.addBodyParameter("attachment[0]",new File(path), "multipart/form-data");
					}
					// The request is asynchronous, and its outcome is handled only in the
					// callbacks below, which dismiss the loading dialog.
					mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpConsts.CASE_URL + "/CaseManage/uploadImg/setCtfPhoto.action", params,new RequestCallBack<String>() {

						@Override
						public void onStart() {
							Log.e("abcd","onStart" );
						}
						
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							Log.e("abcd","onLoading total : " + total + " current : " + current );
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("abcd","responseInfo" + responseInfo.result);
							onDismissLoadingDialog();
							uploadReplied = true;
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								String retCode = obj.getString("retCode");
								// A code other than "200", or a reply that is not JSON, shows the
								// failure toast and stops there; the dialog is already dismissed.
								if (!"200".equals(retCode)){
									Toaster.showToast(Identify_two_Activity.this, "上传失败");
									return;
								}
							} catch (JSONException e) {
								Toaster.showToast(Identify_two_Activity.this, "上传失败");
								e.printStackTrace();
								return;
							}
							Toaster.showToast(Identify_two_Activity.this, "认证资料上传成功,请等待审核.");
							// When startType is null, only the dialog's camera callback acts: it
							// opens the main screen and finishes this one. Otherwise the caller
							// gets result code 9 and the screen closes.
							if(startType==null){
								MyDiaLog.showRegistDialog(Identify_two_Activity.this,  new SelectPhoneListener() {
									
									@Override
									public void picture(View v) {
									}
									@Override
									public void camera(View v) {
										IntentManager.startMainActivity(Identify_two_Activity.this);
										Identify_two_Activity.this.finish();
										
									}
								});
							}else{
								setResult(9,new Intent());
								finish();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows a network message and leaves path and the
							// form intact for a retry.
							onDismissLoadingDialog();
							Toaster.showToast(Identify_two_Activity.this, "网络连接失败,请检查网络.");
						}
					});
			 }
		} catch (Exception e) {
				e.printStackTrace();
		}
	   }
	   

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_identify_two_goback:
				finish();
				break;
			case R.id.iv_upLoad:
				MyDiaLog.showDialog(this, new SelectPhoneListener() {
					
					// In this chooser, the listener's picture callback launches the camera and its
					// camera callback opens the gallery.
					@Override
					public void picture(View v) {
						clickCamera();
						
					}
					
					@Override
					public void camera(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, SCREENSHOT);
						
					}
				});
				break;
			case R.id.tv_identify_cancel:
				// In the cancel dialog, picture opens the main screen without finishing this
				// activity, and camera does nothing.
				MyDiaLog.showRegistCanselDialog(this, new SelectPhoneListener() {
							@Override
							public void picture(View v) {
								IntentManager.startMainActivity(Identify_two_Activity.this);
							}
							@Override
							public void camera(View v) {

							}
						});
				break;
			case R.id.tv_identify_finish:
				// path may still be null here if no image was chosen, which setPicToView treats as
				// no photo.
				setPicToView(path,et_licence_num.getText().toString().trim());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
