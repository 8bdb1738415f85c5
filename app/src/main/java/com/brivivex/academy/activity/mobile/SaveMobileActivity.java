/*
 * Collects three groups of case images, stores them as one local database case, uploads them to
 * the server and then opens the attached-page form for the subject the server returns. Picked
 * images are added to three path lists, each shown in its own grid, and the save button needs all
 * three lists to be non-empty. The first save turns the lists into a CaseDBData record in
 * saveLocal, writes it through DBUtils, and marks it in preferences under keys built from dataId.
 * next then checks the network, initUpload reloads the record off the UI thread, and uploadMobile
 * posts it; a reply with code 200 stores the subject id that initAttached needs. When the form
 * opened by initAttached returns, the local case and its preference keys are removed.
 */
package com.brivivex.academy.activity.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.ImageAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.constant.HttpConsts;
import com.brivivex.academy.common.db.DBUtils;
import com.brivivex.academy.common.util.GsonUtil;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.listener.OnUploadProgressListener;
import com.brivivex.academy.listener.ToolTipsListener;
import com.brivivex.academy.model.AttachedData;
import com.brivivex.academy.model.CaseDBData;
import com.brivivex.academy.model.caseDBItem;
import com.brivivex.academy.view.MyGridView;
import com.brivivex.academy.view.photopick.ImageInfo;
import com.brivivex.academy.view.photopick.PhotoPickActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveMobileActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewId(R.id.tv_title) private TextView titleView;
	
	@ViewId(R.id.im_history_add) private ImageView addHistory;
	@ViewId(R.id.discharge_add) private ImageView addDischarge;
	@ViewId(R.id.biochem_add) private ImageView addBiochem;
	/**
	 * Holds the images returned by the latest photo pick; they are appended to the list that
	 * matches the request code.
	 */
	private ArrayList<ImageInfo> pickData;
	
	@ViewId(R.id.gview_history) private MyGridView historyView;
	@ViewId(R.id.gview_discharge) private MyGridView dischargeView;
	@ViewId(R.id.gview_biochem) private MyGridView biochemView;
	
	/**
	 * Image paths per group, in pick order; each list backs its grid's adapter and is read again
	 * by saveLocal.
	 */
	private ArrayList<String> historyImgList = new ArrayList<String>();
	private ArrayList<String> dischargeImgList = new ArrayList<String>();
	private ArrayList<String> biochemImgList = new ArrayList<String>();
	/**
	 * Builds a per-screen case id by appending two random digits from 0 to 8 to the current time
	 * in units of 100 seconds; a time of 1700000000000 ms with digits 3 and 5 gives 1700000035.
	 * Every preference key for this case ends with this value.
	 */
	private int  dataId = Integer.valueOf("" + System.currentTimeMillis() / 100000 + new Random().nextInt(9) + "" + new Random().nextInt(9)+"");
	
	/**
	 * Passed from the caller's "type" extra into the saved case, and later sent as the model id
	 * when fetching the attached page.
	 */
	private String attachedType;//附页
	
	@ViewId(R.id.tv_back) private TextView backView;
	@ViewId(R.id.save) private TextView save;
	
	/**
	 * These request codes match the image type strings "1", "2" and "3" written by saveLocal and
	 * read back in uploadMobile.
	 */
	public static final int HISTORY = 1;
	public static final int DISCHARGE = 2;
	public static final int BIOCHEM = 3;
	
	
	private ImageAdapter mAdapter;
	
	private static final String SAVE_PIC_PATH;
	private static final String SAVE_REAL_PATH;
	static {
	    // Uses the external storage root when it is mounted, and the relative path "mnt/sdcard"
	    // otherwise.
	    SAVE_PIC_PATH = (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "mnt/sdcard";//保存到SD卡
	    SAVE_REAL_PATH = SAVE_PIC_PATH + "/ExampleApp/savePic";
	}
	
	/**
	 * Built by saveLocal; initAttached and the form result handler read it, so a save must happen
	 * before either runs.
	 */
	private CaseDBData dbData;
	private DBUtils dbUtils;
	private HttpUtils httpUtils;

	/**
	 * Set on the first local save so that leaving with back reports result code 1 to the caller.
	 */
	private boolean savedLocally;
	
	/**
	 * Upload progress dialog; it is closed on success, failure or back press so it is not left
	 * open when the screen finishes.
	 */
	private Dialog dialog;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_savemobile;
	}

	@Override
	protected void readIntent() {
		attachedType = getIntent().getStringExtra("type");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleView.setText(R.string.upload_case);
		httpUtils = new HttpUtils();
	}

	@Override
	protected void setListeners() {
		save.setOnClickListener(this);
		addHistory.setOnClickListener(this);
		addDischarge.setOnClickListener(this);
		addBiochem.setOnClickListener(this);
		backView.setOnClickListener(this);
		
		historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a thumbnail opens the full-screen viewer on that group's list, starting
				// at the tapped position.
				showViewpager(position, historyImgList);
			}
		});
		
		dischargeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showViewpager(position, dischargeImgList);
			}
		});
		
		biochemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showViewpager(position, biochemImgList);
			}
		});
		
		historyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press asks before removing the image, and returns true so no click
				// follows the long press.
				showToolTipsDialog(position, historyImgList, historyView);
				return true;
			}
		});
		
		dischargeView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showToolTipsDialog(position, dischargeImgList, dischargeView);
				return true;
			}
		});
		
		biochemView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showToolTipsDialog(position, biochemImgList, biochemView);
				return true;
			}
		});
	}
	
	/**
	 * Sends the whole path list and the start index to the viewer and replaces the default
	 * transition with a fade.
	 */
	private void showViewpager(int currItem, ArrayList<String> imgs) {
		Intent intent = new Intent(SaveMobileActivity.this, ArrayImageActivity.class);
		intent.putStringArrayListExtra("arrayimage", imgs);
		intent.putExtra("position", currItem);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void showToolTipsDialog(final int position, final ArrayList<String> imgs, final MyGridView caseV) {
		MyDiaLog.showToolTipsDialog(SaveMobileActivity.this, 
				"您确定要删除这张\n\n图片吗？","确定" ,"取消", new ToolTipsListener() {
					
					@Override
					public void ok(View v) {
						// Removes the image by the index captured at long-press time, then binds a
						// new adapter with 70 dp thumbnails so the grid redraws from the shortened
						// list.
						imgs.remove(position);
						caseV.setAdapter(new ImageAdapter(SaveMobileActivity.this, imgs, Utils.dip2px(SaveMobileActivity.this, 70)));
					}
					
					@Override
					public void cancel(View v) {
						
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.im_history_add:
			intent = new Intent(SaveMobileActivity.this, PhotoPickActivity.class);
	    	// Each group opens the picker allowing up to 100 images; the request code tells
	    	// onActivityResult which list receives the result.
	    	intent.putExtra("EXTRA_MAX", 100);
	    	startActivityForResult(intent, HISTORY);
			break;
		case R.id.discharge_add:
			intent = new Intent(SaveMobileActivity.this, PhotoPickActivity.class);
	    	intent.putExtra("EXTRA_MAX", 100);
	    	startActivityForResult(intent, DISCHARGE);
			break;
		case R.id.biochem_add:
			intent = new Intent(SaveMobileActivity.this, PhotoPickActivity.class);
	    	intent.putExtra("EXTRA_MAX", 100);
	    	startActivityForResult(intent, BIOCHEM);
			break;
		case R.id.save:
			Log.e("abcd", historyImgList.size() + "");
			Log.e("abcd", dischargeImgList.size() + "");
			Log.e("abcd", biochemImgList.size() + "");
			// All three groups must hold at least one image, otherwise only a toast is shown and
			// nothing is saved.
			if((historyImgList.size() != 0) && (dischargeImgList.size() != 0 )&& (biochemImgList.size() !=0)) {
				// The per-case flag stops a second press from inserting the same case into the
				// database again; once it is set, a press goes straight on to the upload step.
				if(!PreferenceUtils.getBoolean("upload_local_tag" + dataId, false)) {
					savedLocally = true;
					// saveLocal must run before addCases because it creates both dbUtils and
					// dbData.
					saveLocal();
					dbUtils.addCases(dbData);
					Log.e("abcd", "保存到本地");
					PreferenceUtils.putBoolean("upload_local_tag" + dataId, true);
					
					next();
					
				} else {//本地存了
					if(!PreferenceUtils.getBoolean("upload_local_tag" + dataId, false)) {
						initAttached();
					} else {
						next();
					}
				}
			} else {
				Toaster.showToast(this, "内容不能为空，请完善内容.");
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// isFinishing is checked first because showing or dismissing a dialog on a finishing
		// activity can throw.
		if(!(dialog == null) && !isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
		if(savedLocally) {
			setResult(1, new Intent());
		} 
		finish();
		super.onBackPressed();
	}

	
	private void uploadMobile(CaseDBData dbData) {
		// Without a member id the upload quietly stops; the visitor id only gets a login prompt.
		if(("").equals(PreferenceUtils.getString("memberid")) || PreferenceUtils.getString("memberid") == null) {
			return;
		} else if(Consts.VISITOR_MEMBERID.equals(PreferenceUtils.getString("memberid"))) {
			Toaster.showToast(this, "当前为游客状态,请先登录.");
			return;
		}
		RequestParams params = new RequestParams();
		ArrayList<String> imageList = new ArrayList<String>();
		ArrayList<String> historyList = new ArrayList<String>();
		ArrayList<String> dischargeList = new ArrayList<String>();
		ArrayList<String> biochemList = new ArrayList<String>();
		
		// Splits the stored items back into their groups by image type string; items of any other
		// type are dropped.
		for(caseDBItem item : dbData.caseDBItem) {
			switch (item.imageType) {
			case "1":
				historyList.add(item.imagePath);
				break;
			case "2":
				dischargeList.add(item.imagePath);
				break;
			case "3":
				biochemList.add(item.imagePath);
				break;
			default:
				break;
			}
		}
		
		params.addBodyParameter("name", dbData.dataId + "");
		params.addBodyParameter("uploaddate", dbData.uploadDate);
		params.addBodyParameter("memberid", PreferenceUtils.getString("memberid"));
		params.addBodyParameter("attachedType", dbData.attachedType);
		
		
		//要给服务器传递history,discharge,biochem这三个值，值为对应的imgList的size值.
		params.addBodyParameter("history", historyList.size() + "");
		params.addBodyParameter("discharge", dischargeList.size() + "");
		params.addBodyParameter("biochem", biochemList.size() + "");
		// Appends the groups in the same history, discharge, biochem order as the counts above, so
		// each index falls in the right group.
		imageList.addAll(historyList);
		imageList.addAll(dischargeList);
		imageList.addAll(biochemList);
		
		for(int i = 0; i<imageList.size(); i++) {
			String path = imageList.get(i);
			path = path.substring(7, path.length());
			Log.e("abcd", path);
			params.addBodyParameter("attachment[" + i + "]", new File(path), "multipart/form-data"); 
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpConsts.BASE_URL + "/CaseManage/uploadImg/caseUpload.action", params, 
				new RequestCallBack<String>() {

					// Receives the percentage label from the progress dialog in onStart and is
					// cleared after success or failure.
					private TextView tv;
					
					@Override
					public void onStart() {
						Log.e("abcd", "onStart");
						// The save button is disabled while the request runs so a second tap
						// cannot start a parallel upload; both callbacks enable it again.
						save.setClickable(false);
						if (!isFinishing()) {
							dialog = MyDiaLog.showUploadProgress(SaveMobileActivity.this, new OnUploadProgressListener() {
								
								@Override
								public void refrishProgress(TextView textView) {
									tv = textView;
								}
							});
						}
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.e("abcd", "onLoading total : " + total + " current : " + current);
						// Progress is current over total times 100, cut to an integer, so 512
						// bytes of 2048 shows 25%.
						double v = ((double)current / total) * 100;
						tv.setText((int)v + "%");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("abcd", "responseInfo---" + responseInfo.result);
						save.setClickable(true);
						if (!(dialog == null)) {
							try {
								if (!isFinishing() && dialog.isShowing()) {
									dialog.dismiss();
								}
							} catch (Exception e) {
								// If closing the dialog throws, the reply is not parsed at all.
								return;
							}
						}
						
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							// On code 200 the case is marked uploaded and the data.msg value is
							// stored as the subject id, which initAttached reads back from
							// preferences.
							if(jo.getString("retCode").equals("200")) {
								
								//上传成功，此时标志位存为true
								PreferenceUtils.putBoolean("upload_server_tag" + dataId, true);
								
								Log.e("abcd", "msg : " + jo.getJSONObject("data").getString("msg"));
								PreferenceUtils.putString("key_attached_subjectid" + dataId, jo.getJSONObject("data").getString("msg"));
								// The reply can arrive after the screen closed, so the button is
								// not changed in that case.
								if(isFinishing()) {
									return;   
								}
								save.setText("完善已附页");
								// From now on the save button only reopens the attached page, so
								// the images are not uploaded a second time.
								save.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										initAttached();
									}
								});
								initAttached();
							} else {
								String msg = jo.getJSONObject("data").getString("msg");
								Toaster.showToast(SaveMobileActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toaster.showToast(SaveMobileActivity.this, "上传失败");
						}
						tv = null;
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toaster.showToast(SaveMobileActivity.this, "连接服务器失败");
						Log.e("abcd", "onFailure");
						save.setClickable(true);
						if (!(dialog == null)) {
							if (!isFinishing() && dialog.isShowing()) {
								dialog.dismiss();
							} else {
								return;
							}
						}
						tv = null;
					}
				});
	}
	
	private void initAttached() {
		// The subject id exists only after a successful upload; without it the request is not
		// sent.
		if(("").equals(PreferenceUtils.getString("key_attached_subjectid" + dataId)) || PreferenceUtils.getString("key_attached_subjectid" + dataId) == null) {
			Toaster.showToast(this, "subjectId is null");
			return;
		}
		onShowLoadingDialog();
		RequestParams params = new RequestParams();
		AttachedData attachedData = new AttachedData();
		attachedData.modelId = dbData.attachedType;
		attachedData.subjectId = PreferenceUtils.getString("key_attached_subjectid" + dataId);
		// The file id is the same dataId used as the upload's name field, which links the attached
		// page to the uploaded case.
		attachedData.fileid = dbData.dataId + "";
		
		String json = GsonUtil.getInstance().toJson(attachedData);
		Log.e("abcd", "json : " + json);
		params.addBodyParameter("json", json);
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpConsts.BASE_URL + "/CaseManage/subject/findSubject.action", params, new RequestCallBack<String>() {

			private JSONObject dataJO;

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onDismissLoadingDialog();
				Log.e("abcd", "findSubject : " + responseInfo.result);
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					String retCode = jo.getString("retCode");
					if("200".equals(retCode)) {
						dataJO = jo.getJSONObject("data");
						
						// The subject string from data.entity is handed on unchanged as the form's
						// json extra; an empty subject opens nothing.
						String subject = dataJO.getJSONObject("entity").getString("subject");
						if(!"".equals(subject) && subject != null) {
							Log.e("abcd", "subject : " + subject);
							Intent intent = new Intent(SaveMobileActivity.this, FillOutAttachedActivity.class);
							intent.putExtra("json", subject);
							intent.putExtra("subjectid", PreferenceUtils.getString("key_attached_subjectid" + dataId));
							Log.e("abcd", "fileId : " + dataId);
							intent.putExtra("attachfileid", dataId + "");
							// Request code 14 is handled in onActivityResult, which ends this
							// screen.
							startActivityForResult(intent, 14);
						}
					} else {
						String msg = jo.getJSONObject("data").getString("msg");
						Toaster.showToast(SaveMobileActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e,
					String s) {
				onDismissLoadingDialog();
				Toaster.showToast(SaveMobileActivity.this, "连接失败，请检查当前网络环境");
			}
		});
	}
	
	private void next() {
		int networkType = Utils.checkNetworkType(this);
		// Wi-Fi uploads at once; any other connected network asks first.
		if(networkType == Consts.TYPE_NET_WORK_DISABLED ) {//无网络
			Toaster.showToast(this, "请检查当前网络环境.");
		} else if(networkType == Consts.TYPE_WIFI) {
			initUpload();
			
		} else {
			MyDiaLog.showToolTipsDialog(SaveMobileActivity.this, "您当前处于运营商网络环境，是\n\n否确定依然上传？", "确定", "取消", 
					new ToolTipsListener() {
				
				@Override
				public void ok(View v) {
					initUpload();
				}
				@Override
				public void cancel(View v) {
					// Declining mobile data saves the case again and closes with result code 1, so
					// the caller knows a local case exists.
					saveLocal();
					new Thread() {
						public void run() {
							// The finish is posted back to the UI thread, because setResult and
							// finish must run there.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setResult(1, new Intent());
									finish();
								}
							});
							
						};
					}.start();
				}
			});
		}
	}
	
	private void initUpload() {
		new Thread() {
			@Override
			public void run() {
				// The database read runs off the UI thread, and the upload is started back on it
				// because it touches views.
				CaseDBData caseDBData = dbUtils.dataIdFindCaseDBData(dataId);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The case can be gone if it was deleted after the local save; then
						// nothing is uploaded.
						if (caseDBData == null) {// 本地已没有这条病例
							Toaster.showToast(SaveMobileActivity.this, "病例不存在");
							return;
						}
						uploadMobile(caseDBData);
					}
				});
			}
		}.start();
	}
	
	private void saveLocal() {
		Log.e("abcd", historyImgList.size() + "");
		Log.e("abcd", dischargeImgList.size() + "");
		Log.e("abcd", biochemImgList.size() + "");
		// Creates the helper that addCases and the later dataIdFindCaseDBData lookup use.
		dbUtils = new DBUtils(this);
		
		ArrayList<caseDBItem> caseItems = new ArrayList<caseDBItem>();
		caseDBItem dbItem;
		// Each path becomes one item tagged with this case's dataId, and its type string ("1", "2"
		// or "3") matches the request codes.
		for(String path : historyImgList) {
			dbItem = new caseDBItem();
			dbItem.imagePath = path;
			dbItem.imageType = "1";
			dbItem.imageId = dataId;
			caseItems.add(dbItem);
		}
		
		for(String path : dischargeImgList) {
			dbItem = new caseDBItem();
			dbItem.imagePath = path;
			dbItem.imageId = dataId;
			dbItem.imageType = "2";
			caseItems.add(dbItem);
		}
		
		for(String path : biochemImgList) {
			dbItem = new caseDBItem();
			dbItem.imagePath = path;
			dbItem.imageId = dataId;
			dbItem.imageType = "3";
			caseItems.add(dbItem);
		}
		Log.e("abcd", caseItems.size() + "");
		// The upload date is stored as text such as 2020-01-02 13:04:05 and is sent as is in the
		// uploaddate field.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式  
		System.out.println(df.format(new Date()));
		String time = df.format(new Date());
		
		dbData = new CaseDBData();
		dbData.caseDBItem = caseItems;
		dbData.dataId = dataId;
		dbData.uploadDate = time;
		dbData.attachedType = attachedType;
		// A case with all three groups filled is marked not uploaded, otherwise not perfect; the
		// save button only gets here with all three filled.
		if(historyImgList.size() > 0 && dischargeImgList.size() > 0 && biochemImgList.size() > 0) {
			dbData.dataType = Consts.CASE_NOTUPLOADED;
		} else {
			dbData.dataType = Consts.CASE_NOTPERFECT;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("abcd", "requestCode : " + requestCode + "  resultCode : " + resultCode);
		if((requestCode == HISTORY || requestCode == DISCHARGE) || (requestCode == BIOCHEM && resultCode == RESULT_OK)) {
			if(data != null) {
				// The picker returns its selection as a serializable list of ImageInfo under
				// "data"; new paths are added after any already picked.
				pickData = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
				if(requestCode == HISTORY) {
					for(ImageInfo info : pickData) {
						historyImgList.add(info.path);
					}
					// A fresh adapter over the grown list shows the new thumbnails at 70 dp.
					historyView.setAdapter(new ImageAdapter(this, historyImgList, Utils.dip2px(this, 70)));
				} else if(requestCode == DISCHARGE) {
					for(ImageInfo info : pickData) {
						dischargeImgList.add(info.path);
					}
					dischargeView.setAdapter(new ImageAdapter(this, dischargeImgList, Utils.dip2px(this, 70)));
				} else if(requestCode == BIOCHEM) {
					for(ImageInfo info : pickData) {
						biochemImgList.add(info.path);
					}
					biochemView.setAdapter(new ImageAdapter(this, biochemImgList, Utils.dip2px(this, 70)));
				}
			}
		} else if(requestCode == 14) {
			// The form signals completion through this shared flag; it is reset so a later case
			// does not see it.
			boolean attachedDone = PreferenceUtils.getBoolean("key_attached", false);
			if(attachedDone) {
				PreferenceUtils.putBoolean("key_attached", false);
				Toaster.showToast(this, "已附页填写完毕啦");
				// Once the page is done, the local case and its per-case preference keys are
				// removed, because the server now holds the case.
				dbUtils.deleteCase(dbData.dataId);
				PreferenceUtils.clear("upload_server_tag" + dataId);
				PreferenceUtils.clear("key_attached_subjectid" + dataId);
				
				setResult(1, new Intent());
				finish();
			} else {
				// Either way the caller gets result code 1 and this screen closes.
				setResult(1, new Intent());
				finish();
			}
		}
	}
}
