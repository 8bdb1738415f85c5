/*
 * Shows one case's images in three grids grouped by image type, lets the user add, view and delete
 * them, and drives the upload of the case followed by the filling of its attached page. readIntent
 * supplies the CaseDBData, initData splits its items into three per-type lists, and refrishData
 * rebuilds the path lists and grid adapters from those lists. Every edit path runs on two pieces
 * of state: dataType, copied from the case, and the per-case "upload_server_tag" preference. Local
 * cases are edited in the database, CASE_UPLOADED cases through server requests, and a case whose
 * tag is set refuses image edits. Uploading runs next, then uploadMobile, then initAttached, then
 * FillOutAttachedActivity under request 14, whose result deletes the local case; imagesChanged
 * becomes result code 1 on leaving.
 */
package com.brivivex.academy.activity.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(R.id.update_case_im_history_add)
	private ImageView addHistory;

	@ViewId(R.id.update_case_discharge_add)
	private ImageView addDischarge;

	@ViewId(R.id.update_case_biochem_add)
	private ImageView addBiochem;

	@ViewId(R.id.update_case_gview_history)
	private MyGridView historyCase;

	@ViewId(R.id.update_case_gview_discharge)
	private MyGridView dischargeCase;

	@ViewId(R.id.update_case_gview_biochem)
	private MyGridView biochemCase;

	@ViewId(R.id.tv_back)
	private TextView backView;

	@ViewId(R.id.updatemobile_next)
	private TextView next_txt; // 下一步

	@ViewId(R.id.tv_title)
	private TextView titleView;

	/**
	 * Last batch returned by the photo picker. The server-upload success callback rebuilds items
	 * from this field rather than from its own argument, so it must still hold the batch that was
	 * sent.
	 */
	private ArrayList<ImageInfo> pickData;

	/**
	 * Copied from dbData.dataId in initControls. It is stamped as imageId on every image added
	 * locally and is the key passed to dbUtils.updateType.
	 */
	private int dataId;

	private CaseDBData dbData;
	private DBUtils dbUtils;
	private HttpUtils httpUtils;
	private Dialog dialog;
	/**
	 * Chooses between the local-database path and the server path for adding and deleting images.
	 * Only equality with Consts.CASE_UPLOADED is tested anywhere here.
	 */
	private int dataType = 0;

	/**
	 * Path lists fed to the grid adapters and to the full-screen viewer. refrishData rebuilds them
	 * from the item lists below in the same order, so a grid position indexes both.
	 */
	private ArrayList<String> historyImgList = new ArrayList<String>();
	private ArrayList<String> dischargeImgList = new ArrayList<String>();
	private ArrayList<String> biochemImgList = new ArrayList<String>();

	/**
	 * Per-type item lists that hold the items shown in the grids. Long-click deletes remove from
	 * these by grid position, and refrishType counts them to decide the case's stored type.
	 */
	private ArrayList<caseDBItem> historyImgData = new ArrayList<caseDBItem>();
	private ArrayList<caseDBItem> dischargeImgData = new ArrayList<caseDBItem>();
	private ArrayList<caseDBItem> biochemImgData = new ArrayList<caseDBItem>();
	/**
	 * Set by every successful add or delete and read on leaving, where it turns into setResult(1).
	 */
	private boolean imagesChanged;
	private List<caseDBItem> caseItem;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_updatemobile;
	}

	@Override
	protected void readIntent() {
		// initControls reads dataType and dataId from this object right away, so the activity
		// needs this extra to start.
		dbData = (CaseDBData) getIntent().getSerializableExtra("casedbdata");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleView.setText("病历详情");
		httpUtils = new HttpUtils();
		dataType = dbData.dataType;
		dataId = dbData.dataId;
		// initData only reads dbData and sets adapters, so it can run before dbUtils is created on
		// the next line.
		initData();
		dbUtils = new DBUtils(this);
		// The label depends on the per-case server tag: without it the button starts the case
		// upload, with it the button opens the attached page.
		if (!PreferenceUtils.getBoolean("upload_server_tag" + dbData.dataId,
				false)) {
			next_txt.setText("上传病历");
		} else {
			next_txt.setText("完善已附页");
		}

		// Cases already marked CASE_UPLOADED override either label set above.
		if (dataType == Consts.CASE_UPLOADED) {
			next_txt.setText("已附页详情");
		}

	}

	private void initData() {
		// Items whose imageType is not "1", "2" or "3" land in no list and never appear in any
		// grid.
		caseItem = dbData.caseDBItem;
		for (caseDBItem dbItem : caseItem) {
			if ("1".equals(dbItem.imageType)) {
				historyImgData.add(dbItem);
			} else if ("2".equals(dbItem.imageType)) {
				dischargeImgData.add(dbItem);
			} else if ("3".equals(dbItem.imageType)) {
				biochemImgData.add(dbItem);
			}
		}
		refrishData();
	}

	private void refrishData() {

		// Clearing first lets this run after every edit without duplicating paths. For example,
		// two history items plus one newly added item give a three-entry list, not five.
		historyImgList.clear();
		dischargeImgList.clear();
		biochemImgList.clear();

		for (caseDBItem dbItem : historyImgData) {
			historyImgList.add(dbItem.imagePath);
		}
		for (caseDBItem dbItem : dischargeImgData) {
			dischargeImgList.add(dbItem.imagePath);
		}
		for (caseDBItem dbItem : biochemImgData) {
			biochemImgList.add(dbItem.imagePath);
		}

		// Each call installs a fresh ImageAdapter with a 70dp cell size converted to pixels,
		// instead of notifying the existing adapter.
		historyCase.setAdapter(new ImageAdapter(this, historyImgList, Utils
				.dip2px(this, 70)));
		dischargeCase.setAdapter(new ImageAdapter(this, dischargeImgList, Utils
				.dip2px(this, 70)));
		biochemCase.setAdapter(new ImageAdapter(this, biochemImgList, Utils
				.dip2px(this, 70)));
	}

	@Override
	protected void setListeners() {

		addHistory.setOnClickListener(this);
		addDischarge.setOnClickListener(this);
		addBiochem.setOnClickListener(this);
		backView.setOnClickListener(this);

		next_txt.setOnClickListener(this);

		// A tap opens the viewer on the tapped index of that grid's path list.
		historyCase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showViewpager(position, historyImgList);
			}
		});
		dischargeCase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showViewpager(position, dischargeImgList);
			}
		});
		biochemCase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showViewpager(position, biochemImgList);
			}
		});

		// Long-click handlers return true so the press is consumed and no click follows. Each
		// handler passes its own item list and grid so the delete edits the right group.
		historyCase.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showToolTipsDialog("1", position, historyImgData, historyCase);
				return true;
			}
		});
		dischargeCase
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						showToolTipsDialog("2", position, dischargeImgData,
								dischargeCase);
						return true;
					}
				});
		biochemCase.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showToolTipsDialog("3", position, biochemImgData, biochemCase);
				return true;
			}
		});

	}

	private void showToolTipsDialog(final String type, final int position,
			final ArrayList<caseDBItem> images, final MyGridView caseV) {
		// The checks run in a fixed order. A set server tag blocks every delete. An uploaded case
		// whose item has no server id (0) can't be deleted remotely. Other uploaded-case items go
		// through the server, and local cases are deleted from the database directly.
		if (PreferenceUtils.getBoolean("upload_server_tag" + dbData.dataId,
				false)) {
			Toaster.showToast(UpdateMobileActivity.this, "完善已附页后才可修改图片哦~~");
		} else if (dataType == Consts.CASE_UPLOADED && images.get(position).id == 0) {// 刚添加的图片还没有服务器id
			Toaster.showToast(UpdateMobileActivity.this, "请返回刷新病历后再删除这张图片");
		} else if (dataType == Consts.CASE_UPLOADED) {
			// The server path removes nothing locally until deleteImage gets a "200" response.
			MyDiaLog.showToolTipsDialog(UpdateMobileActivity.this,
					"您确定要删除这张\n\n图片吗？", "确定", "取消", new ToolTipsListener() {

						@Override
						public void ok(View v) {
							deleteImage(position, "" + images.get(position).id,
									images, caseV);
						}

						@Override
						public void cancel(View v) {
						}
					});
		} else {
			MyDiaLog.showToolTipsDialog(UpdateMobileActivity.this,
					"您确定要删除这张\n\n图片吗？", "确定", "取消", new ToolTipsListener() {

						@Override
						public void ok(View v) {
							// Local delete: the database row is dropped by item id, then the list
							// entry at the same position. Only this grid's adapter is rebuilt,
							// from a path list made on the spot.
							dbUtils.deleteImage(images.get(position).id);
							images.remove(position);
							ArrayList<String> imgList = new ArrayList<String>();
							for (caseDBItem dbItem : images) {
								imgList.add(dbItem.imagePath);
							}
							caseV.setAdapter(new ImageAdapter(
									UpdateMobileActivity.this, imgList, Utils
											.dip2px(UpdateMobileActivity.this,
													70)));
							imagesChanged = true;
						}

						@Override
						public void cancel(View v) {
						}
					});
		}

	}

	/**
	 * Posts the server image id and keeps the loading dialog up until either callback dismisses
	 * it. position and images are the values captured at long-click time.
	 */
	private void deleteImage(final int position, String imageId,
			final ArrayList<caseDBItem> images, final MyGridView caseV) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("imgId", imageId);
		onShowLoadingDialog();
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						HttpConsts.BASE_URL + "/CaseManage/uploadImg/delCaseImg.action",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								onDismissLoadingDialog();
								try {
									JSONObject json_data = new JSONObject(
											responseInfo.result);
									String retCode = json_data
											.getString("retCode");
									// retCode is compared as a string. On "200" the local row and
									// list entry are removed just as the local delete path does,
									// so both copies stay in step.
									if ("200".equals(retCode)) {

										imagesChanged = true;
										Toaster.showToast(
												UpdateMobileActivity.this, "删除成功");
										dbUtils.deleteImage(images.get(position).id);
										images.remove(position);
										ArrayList<String> imgList = new ArrayList<String>();
										for (caseDBItem dbItem : images) {
											imgList.add(dbItem.imagePath);
										}
										caseV.setAdapter(new ImageAdapter(
												UpdateMobileActivity.this,
												imgList, Utils
														.dip2px(
																UpdateMobileActivity.this,
																70)));
									} else {
										Toaster.showToast(
												UpdateMobileActivity.this, "删除失败");

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								onDismissLoadingDialog();
								Toaster.showToast(UpdateMobileActivity.this,
										"网络连接失败，请检查网络。");

								Log.e("abcd", "onFailure");
							}

						});
	}

	/**
	 * Hands the whole path list and the start index to ArrayImageActivity, with a fade transition.
	 */
	private void showViewpager(int currItem, ArrayList<String> imgs) {
		Intent intent = new Intent(this, ArrayImageActivity.class);
		intent.putStringArrayListExtra("arrayimage", imgs);
		intent.putExtra("position", currItem);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// The case type is saved before super.onBackPressed finishes the activity, so the caller
		// sees the updated type.
		refrishType();
		if (imagesChanged) {
			setResult(1);
		}
		super.onBackPressed();
		dialog = null;
	}

	public void refrishType() {
		// Uploaded cases keep their type. A local case becomes CASE_NOTUPLOADED only when all
		// three groups are non-empty; for example, 2 history, 0 discharge and 1 biochem images
		// give CASE_NOTPERFECT.
		if (dataType != Consts.CASE_UPLOADED) {
			if (historyImgData.size() > 0 && dischargeImgData.size() > 0
					&& biochemImgData.size() > 0) {
				dbUtils.updateType(dataId, Consts.CASE_NOTUPLOADED);
			} else {
				dbUtils.updateType(dataId, Consts.CASE_NOTPERFECT);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The title back button repeats onBackPressed's steps so both exits save the type and
		// report changes the same way.
		case R.id.tv_back:
			refrishType();
			if (imagesChanged) {
				setResult(1);
			}
			finish();
			break;
		// The request code equals the image type ("1" to "3"), and onActivityResult maps it back
		// to the matching list.
		case R.id.update_case_im_history_add:
			showAddImageIntent(1);
			break;
		case R.id.update_case_discharge_add:
			showAddImageIntent(2);
			break;
		case R.id.update_case_biochem_add:
			showAddImageIntent(3);
			break;

		// Uploaded cases open the attached-page details by dbData.id. Unsent cases start the
		// upload. Cases already sent but with the attached page unfinished go straight to
		// initAttached.
		case R.id.updatemobile_next:
			if (dataType == Consts.CASE_UPLOADED) {
				Intent intent = new Intent(this,
						AttachedDetailActivity.class);
				intent.putExtra("subjectid", dbData.id + "");
				startActivity(intent);
			} else if (!PreferenceUtils.getBoolean("upload_server_tag"
					+ dbData.dataId, false)) {
				next();
			} else {
				initAttached();
			}
			break;

		default:
			break;
		}

	}

	// 检查网络后上传病历
	private void next() {

		// Images added or deleted locally during this screen go to the database but not into
		// dbData.caseDBItem, so the case is reloaded. uploadMobile then sends exactly what is
		// stored.
		CaseDBData stored = dbUtils.idFindCaseDBData(dbData.id);
		if (stored == null) {// 本地已没有这条病例
			Toaster.showToast(this, "病例不存在");
			return;
		}
		dbData = stored;
		// Wi-Fi uploads immediately, no network stops with a toast, and any other network type
		// asks for confirmation first.
		int type = Utils.checkNetworkType(this);
		if (type == Consts.TYPE_NET_WORK_DISABLED) {
			Toaster.showToast(this, "连接失败，请检查当前网络环境.");
		} else if (type == Consts.TYPE_WIFI) {
			uploadMobile(dbData);
		} else {
			MyDiaLog.showToolTipsDialog(UpdateMobileActivity.this,
					"您当前处于运营商网络环境，是\n\n否确定依然上传？", "确定", "取消", new ToolTipsListener() {

						@Override
						public void ok(View arg0) {
							uploadMobile(dbData);
						}

						@Override
						public void cancel(View arg0) {

						}
					});
		}

	}

	private void showAddImageIntent(int requesCode) {
		Intent intent = new Intent(this, PhotoPickActivity.class);
		// Caps one pick at 100 images.
		intent.putExtra("EXTRA_MAX", 100);
		startActivityForResult(intent, requesCode);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("abcd", "requestCode : " + requestCode + "  resultCode : "
				+ resultCode);

		if (requestCode == 1 || requestCode == 2
				|| (requestCode == 3 && resultCode == RESULT_OK)) {
			System.gc();
			// A null result Intent leaves everything unchanged.
			if (data != null) {
				pickData = (ArrayList<ImageInfo>) data
						.getSerializableExtra("data");
				// While the server tag is set, the picked images are dropped with only a toast.
				if (PreferenceUtils.getBoolean("upload_server_tag"
						+ dbData.dataId, false)) {
					Toaster.showToast(UpdateMobileActivity.this, "完善已附页后才可添加图片哦~~");
				} else if (dataType == Consts.CASE_UPLOADED) {
					if (requestCode == 1) {
						uploadImage("1", pickData,
								PreferenceUtils.getString("memberid"), ""
										+ dbData.dataId);
					} else if (requestCode == 2) {
						uploadImage("2", pickData,
								PreferenceUtils.getString("memberid"), ""
										+ dbData.dataId);
					} else if (requestCode == 3) {
						uploadImage("3", pickData,
								PreferenceUtils.getString("memberid"), ""
										+ dbData.dataId);
					}

				} else {
					// For local cases, each picked image becomes a database row straight away,
					// with imageId set to dataId and the type from the request code. A single
					// refrishData call after the loop redraws all three grids.
					if (requestCode == 1) {
						for (ImageInfo info : pickData) {
							caseDBItem dbItem = new caseDBItem();
							dbItem.imageId = dataId;
							dbItem.imageType = "1";
							dbItem.imagePath = info.path;
							dbUtils.addImage(dbItem);
							historyImgData.add(dbItem);
						}
					} else if (requestCode == 2) {
						for (ImageInfo info : pickData) {
							caseDBItem dbItem = new caseDBItem();
							dbItem.imageId = dataId;
							dbItem.imageType = "2";
							dbItem.imagePath = info.path;
							dbUtils.addImage(dbItem);
							dischargeImgData.add(dbItem);
						}
					} else if (requestCode == 3) {
						for (ImageInfo info : pickData) {
							caseDBItem dbItem = new caseDBItem();
							dbItem.imageId = dataId;
							dbItem.imageType = "3";
							dbItem.imagePath = info.path;
							dbUtils.addImage(dbItem);
							biochemImgData.add(dbItem);
						}
					}

					refrishData();
					imagesChanged = true;
				}

			}

		}

		else if (requestCode == 14) {
			// Request 14 returns from FillOutAttachedActivity. The "key_attached" flag is reset
			// once read, so it cannot carry over to the next case. Only when it was set is the
			// local case deleted, its three per-case preferences cleared and result 1 returned;
			// the screen closes either way.
			boolean attachedDone = PreferenceUtils.getBoolean("key_attached", false);
			if (attachedDone) {
				PreferenceUtils.putBoolean("key_attached", false);
				Toaster.showToast(UpdateMobileActivity.this, "已附页填写完毕啦");
				dbUtils.deleteCase(dbData.dataId);
				// 上传服务器标记
				PreferenceUtils.clear("upload_server_tag" + dbData.dataId);
				PreferenceUtils.clear("key_attached_subjectid" + dbData.dataId);
				// 上传本地标记
				PreferenceUtils.clear("upload_local_tag" + dbData.dataId);
				setResult(1, new Intent());
				finish();
			} else {
				finish();
			}

		}
	}

	// 上传服务器
	private void uploadImage(String type, List<ImageInfo> infos,
			String memberid, String fileName) {
		// Sends the type, member id and case dataId as form fields, plus one attachment part per
		// picked image numbered from attachment[0].
		RequestParams params = new RequestParams();

		params.addBodyParameter("imgType", type);
		params.addBodyParameter("memberid", memberid);
		params.addBodyParameter("name", fileName);

		for (int i = 0; i < infos.size(); i++) {
			String imagePath = infos.get(i).path;
			// The first seven characters of each stored path are dropped before building the File,
			// so every path must carry a seven-character prefix.
			imagePath = imagePath.substring(7, imagePath.length());
			Log.e("abcd", imagePath);
			params.addBodyParameter("attachment[" + i + "]", new File(
					imagePath), "multipart/form-data");
		}

		onShowLoadingDialog();
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						HttpConsts.BASE_URL + "/CaseManage/uploadImg/caseUpdate.action",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								onDismissLoadingDialog();

								Log.e("abcd", "uploadImage : "
										+ responseInfo.result);

								try {
									JSONObject json_data = new JSONObject(
											responseInfo.result);
									String retCode = json_data
											.getString("retCode");
									// Only a "200" response adds items. They are built from
									// pickData and get no database row here, because the server
									// now holds them.
									if ("200".equals(retCode)) {
										if ("3".equals(type)) {
											for (ImageInfo info : pickData) {
												caseDBItem dbItem = new caseDBItem();
												dbItem.imageId = dataId;
												dbItem.imageType = "3";
												dbItem.imagePath = info.path;
												biochemImgData.add(dbItem);
											}
										} else if ("2".equals(type)) {
											for (ImageInfo info : pickData) {
												caseDBItem dbItem = new caseDBItem();
												dbItem.imageId = dataId;
												dbItem.imageType = "2";
												dbItem.imagePath = info.path;
												dischargeImgData.add(dbItem);
											}
										} else if ("1".equals(type)) {
											for (ImageInfo info : pickData) {
												caseDBItem dbItem = new caseDBItem();
												dbItem.imageId = dataId;
												dbItem.imageType = "1";
												dbItem.imagePath = info.path;
												historyImgData.add(dbItem);
											}
										}
										refrishData();
										imagesChanged = true;
										Toaster.showToast(
												UpdateMobileActivity.this,
												"添加图片成功");
									} else {
										// On any other code the toast shows the retCode value
										// itself.
										Toaster.showToast(
												UpdateMobileActivity.this,
												json_data.getString("retCode"));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								Log.e("abcd", "onLoading total : " + total
										+ " current : " + current);
							}

							@Override
							public void onStart() {
								Log.e("abcd", "onStart");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								onDismissLoadingDialog();
								Toaster.showToast(UpdateMobileActivity.this,
										"网络连接失败，请检查网络。");
							}

						});
	}

	@Override
	protected void onDestroy() {
		// Dismisses the upload progress dialog if the activity is destroyed while it is still
		// held.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 上传病历
	 */
	private void uploadMobile(final CaseDBData dbData) {
		// The visitor member id cannot upload and gets a login prompt instead.
		if (Consts.VISITOR_MEMBERID.equals(PreferenceUtils.getString("memberid"))) {
			Toaster.showToast(UpdateMobileActivity.this, "请先登录");
		} else {
			RequestParams params = new RequestParams();
			ArrayList<String> imageList = new ArrayList<String>();
			ArrayList<String> historyList = new ArrayList<String>();
			ArrayList<String> dischargeList = new ArrayList<String>();
			ArrayList<String> biochemList = new ArrayList<String>();

			// Types other than "1" to "3" are skipped. The three lists are later joined in a fixed
			// order, and their counts are sent alongside. For example, 2 history, 1 discharge and
			// 3 biochem images become attachment[0..1], attachment[2] and attachment[3..5].
			for (caseDBItem item : dbData.caseDBItem) {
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
				}
			}
			// The upload is refused unless every group has at least one image, which matches the
			// rule refrishType uses for CASE_NOTUPLOADED.
			if (historyList.size() == 0 || dischargeList.size() == 0
					|| biochemList.size() == 0) {
				Toaster.showToast(UpdateMobileActivity.this, "内容不能为空，请完善内容.");
			} else {
				params.addBodyParameter("name", dbData.dataId + "");
				params.addBodyParameter("uploaddate", dbData.uploadDate);
				params.addBodyParameter("memberid",
						PreferenceUtils.getString("memberid"));
				params.addBodyParameter("attachedType", dbData.attachedType);
				params.addBodyParameter("history", historyList.size() + "");
				params.addBodyParameter("discharge", dischargeList.size() + "");
				params.addBodyParameter("biochem", biochemList.size() + "");
				imageList.addAll(historyList);
				imageList.addAll(dischargeList);
				imageList.addAll(biochemList);

				for (int i = 0; i < imageList.size(); i++) {
					String imagePath = imageList.get(i);
					imagePath = imagePath.substring(7, imagePath.length());
					Log.e("abcd", imagePath);
					params.addBodyParameter("attachment[" + i + "]", new File(
							imagePath), "multipart/form-data");
				}

				httpUtils
						.send(HttpRequest.HttpMethod.POST,
								HttpConsts.BASE_URL + "/CaseManage/uploadImg/caseUpload.action",
								params, new RequestCallBack<String>() {

									// The progress TextView is handed back through the dialog's
									// listener and stays null until then, so onLoading checks it
									// before writing.
									private TextView tv;

									@Override
									public void onStart() {
										Log.e("abcd", "onStart");
										// The progress dialog is only shown while the activity is
										// not finishing, and it is kept in the dialog field so
										// onDestroy can dismiss it.
										if (!isFinishing()) {
											dialog = MyDiaLog
													.showUploadProgress(
															UpdateMobileActivity.this,
															new OnUploadProgressListener() {

																@Override
																public void refrishProgress(
																		TextView tView) {
																	tv = tView;
																}
															});
										}
									}

									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
										Log.e("abcd", "onLoading total : "
												+ total + " current : " + current);
										// Integer percent of bytes sent; for example, current 512
										// of total 2048 gives 25.0, shown as "25%".
										double v = ((double) current / (double) total) * 100;
										if (tv != null) {
											tv.setText((int) v + "%");
										}
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										Log.e("abcd", "responseInfo---"
												+ responseInfo.result);
										if (dialog != null) {
											try {
												if (!isFinishing()
														&& dialog.isShowing()) {
													dialog.dismiss();
												}
											} catch (Exception e) {
												return;
											}
										}

										try {
											JSONObject json_data = new JSONObject(
													responseInfo.result);
											// On "200" the server tag is set, and the subject id
											// from data.msg is stored under the case's key. The
											// chain then continues straight into initAttached with
											// the button relabelled.
											if (json_data.getString("retCode")
													.equals("200")) {
												// 更改上传服务器的状态
												PreferenceUtils
														.putBoolean(
																"upload_server_tag"
																		+ dbData.dataId,
																true);
												PreferenceUtils
														.putString(
																"key_attached_subjectid"
																		+ dbData.dataId,
																json_data
																		.getJSONObject(
																				"data")
																		.getString(
																				"msg"));
												next_txt.setText("完善已附页");
												// 副页
												initAttached();
											} else {
												String msg = json_data
														.getString("msg");
												Toaster.showToast(
														UpdateMobileActivity.this,
														msg);
											}
										} catch (JSONException e) {
											Log.e("abcd", "JSONException : " + e.getMessage());
											e.printStackTrace();
										}
										// The TextView is dropped once the response is handled so
										// no later progress call writes to the closed dialog.
										tv = null;

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										Toaster.showToast(
												UpdateMobileActivity.this,
												"连接服务器失败");
										Log.e("abcd", "onFailure");
										if (dialog != null) {
											try {
												if (!isFinishing()
														&& dialog.isShowing()) {
													dialog.dismiss();
												}
											} catch (Exception e) {
												return;
											}
										}
										tv = null;
									}

								});
			}
		}

	}

	private void initAttached() {

		// Needs a stored subject id for this case, which only a successful uploadMobile writes.
		// Otherwise nothing is sent and a toast appears.
		if (!"".equals(PreferenceUtils.getString("key_attached_subjectid"
				+ dbData.dataId))
				&& PreferenceUtils.getString("key_attached_subjectid"
						+ dbData.dataId) != null) {
			onShowLoadingDialog();
			RequestParams params = new RequestParams();
			AttachedData attachedData = new AttachedData();
			attachedData.modelId = dbData.attachedType;
			attachedData.subjectId = PreferenceUtils
					.getString("key_attached_subjectid" + dbData.dataId);
			attachedData.fileid = dbData.dataId + "";
			// The request body is one JSON field built from the attached type as modelId, the
			// stored subject id and the case dataId as fileid.
			String json = GsonUtil.getInstance().toJson(attachedData);
			Log.e("abcd", "json : " + json);
			params.addBodyParameter("json", json);
			httpUtils
					.send(HttpRequest.HttpMethod.POST,
							HttpConsts.BASE_URL + "/CaseManage/subject/findSubject.action",
							params, new RequestCallBack<String>() {
								private JSONObject dataJO;

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									onDismissLoadingDialog();
									Log.e("abcd",
											"findSubject : "
													+ responseInfo.result);
									try {
										JSONObject json_data = new JSONObject(
												responseInfo.result);
										String retCode = json_data
												.getString("retCode");
										if ("200".equals(retCode)) {
											dataJO = json_data
													.getJSONObject("data");
											// The entity's subject text is passed on to
											// FillOutAttachedActivity. An empty subject opens
											// nothing, and the loading dialog is already
											// dismissed.
											String subject = dataJO.getJSONObject("entity").getString("subject");
											if (!"".equals(subject)&& subject != null) {
												Log.e("abcd", "subject : "
														+ subject);

												Intent intent = new Intent(
														UpdateMobileActivity.this,
														FillOutAttachedActivity.class);
												intent.putExtra("json", subject);
												intent.putExtra("subjectid",
														PreferenceUtils
																.getString("key_attached_subjectid"
																		+ dbData.dataId));
												Log.e("abcd", "fileId : " + dbData.dataId);
												intent.putExtra("attachfileid", dbData.dataId + "");
												// Request code 14 is what onActivityResult checks to
												// finish the case once the attached page is done.
												startActivityForResult(intent,
														14);
											}
											
										} else {
											String msg = json_data
													.getString("msg");
											Toaster.showToast(
													UpdateMobileActivity.this,
													msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									onDismissLoadingDialog();
									Log.e("abcd", "onFailure");
									Toaster.showToast(UpdateMobileActivity.this,
											"网络连接失败，请检查网络.");
								}
							});
		} else {
			Toaster.showToast(UpdateMobileActivity.this, "subjectId==null");
		}

	}
}
