/*
 * Shows the patient-case screen with three tabs: cases that are only on the device and not
 * uploaded, cases that are not complete, and cases already uploaded. The two local tabs are filled
 * from DBUtils by initLocalCaseData, which splits the stored cases with dataClassiFication. The
 * uploaded tab is filled page by page from the server by initUploadData; the shared fields page
 * and refreshType choose whether a response replaces that list or is appended to it. onClick
 * switches tabs through setVisibility and gates case upload on the stored login type, and
 * onActivityResult reloads both sources when an editing or verification screen returns.
 */
package com.brivivex.academy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.Identify_two_Activity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mobile.SaveMobileActivity;
import com.brivivex.academy.activity.mobile.UpdateMobileActivity;
import com.brivivex.academy.adapter.MobileListAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.constant.HttpConsts;
import com.brivivex.academy.common.db.DBUtils;
import com.brivivex.academy.common.util.Base64Util;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.listener.OnSelectedDiagnosisListener;
import com.brivivex.academy.listener.ToolTipsListener;
import com.brivivex.academy.model.CaseDBData;
import com.brivivex.academy.model.CaseDBDatas;
import com.brivivex.academy.view.refresh.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动病人
 */
public class ListMobileFragment extends BaseFragment implements View.OnClickListener {

	@ViewId(R.id.tv_title)
	private TextView titleView;
	@ViewId(R.id.tv_back)
	private TextView backView;
	@ViewId(R.id.upload_case)
	private TextView uploadCase;

	@ViewId(R.id.mobilecheck_tv_notuploaded)
	private TextView notUploaded;
	@ViewId(R.id.mobilecheck_tv_notperfect)
	private TextView notPerfect;
	@ViewId(R.id.mobilecheck_tv_Uploaded)
	private TextView uploaded;

	@ViewId(R.id.fl_notuploaded)
	private FrameLayout fl_notUploaded;
	@ViewId(R.id.fl_notperfect)
	private FrameLayout fl_notPerfect;

	@ViewId(R.id.fl_uploaded)
	private FrameLayout fl_uploaded;

	@ViewId(R.id.iv_Side_Pull_Button)
	private ImageView iv_Side_Pull_Button;

	@ViewId(R.id.notupload_lv)
	private RefreshListView notupload_lv;
	/**
	 * Adapter for the not-uploaded tab; it is created on the first load and only given fresh data
	 * on later loads, so its long-click listener is attached once.
	 */
	private MobileListAdapter notUploadedAdapter;

	@ViewId(R.id.notperfect_lv)
	private RefreshListView notperfect_lv;
	private MobileListAdapter notPerfectAdapter;

	@ViewId(R.id.uploaded_lv)
	private RefreshListView uploaded_lv;
	private MobileListAdapter uploadAdapter;
	/**
	 * Latest full result of dbUtils.findCaseList(), which is then split into notUploadedData and
	 * notPerfectData.
	 */
	private ArrayList<CaseDBData> caseList;
	private DBUtils dbUtils;

	/**
	 * Holds the tab picked in onClick only until setVisibility reads it; setVisibility resets it
	 * to 0 afterwards.
	 */
	private int dataType = 0;
	private static final int NOTUPLOADED = 1;
	private static final int NOTPERFECT = 2;
	private static final int UPLOADED = 3;

	/**
	 * One client shared by the list, delete and verification requests in this fragment.
	 */
	HttpUtils httpUtils = new HttpUtils();

	/**
	 * These three lists back the three adapters; the two local lists are cleared and refilled in
	 * place, while uploadedData may be replaced by a list taken from a server response.
	 */
	private ArrayList<CaseDBData> notUploadedData = new ArrayList<CaseDBData>();
	private ArrayList<CaseDBData> notPerfectData = new ArrayList<CaseDBData>();
	private ArrayList<CaseDBData> uploadedData = new ArrayList<CaseDBData>();

	/**
	 * refreshType = 0 表示第一次进来加载数据，此时page为1 refreshType =
	 * 1表示下拉刷新数据，此时page为1 refreshType = 2表示上拉加载更多数据，此时page增大（page++）
	 */
	private int refreshType = 0;
	/**
	 * Page number sent to the server as the "start" value; it is reset to 1 on a full reload and
	 * incremented for each load-more.
	 */
	private int page = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mobilecheck;
	}

	@Override
	protected void readIntent() {

	}

	/**
	 * Sets up the title, the one-time intro dialog and the three lists, then performs the first
	 * load with isReFlesh true so that both local and server data are read.
	 */
	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleView.setText("病历");
		// The flag is written before the dialog is shown, so the dialog appears only on the first
		// visit even if the user leaves the screen straight away.
		if (!PreferenceUtils.getBoolean("key_notmobile_tag", false)) {
			PreferenceUtils.putBoolean("key_notmobile_tag", true);
			MyDiaLog.showNewMobile(getActivity());
		}
		iv_Side_Pull_Button.setVisibility(View.VISIBLE);
		backView.setVisibility(View.GONE);
		// The two local lists come from the database and have pull-refresh and load-more turned
		// off; the uploaded list keeps pull-refresh, and load-more is switched on later once a
		// full page has arrived.
		notupload_lv.setPullLoadEnable(false);
		notupload_lv.setPullRefreshEnable(false);
		notperfect_lv.setPullLoadEnable(false);
		notperfect_lv.setPullRefreshEnable(false);
		uploaded_lv.setPullLoadEnable(false);
		uploaded_lv.setRefreshTime(Utils.getTime());
		dbUtils = new DBUtils(getActivity());
		initLocalCaseData(true);
	}

	/**
	 * Reloads the local cases and rebinds the two local adapters; when isReFlesh is true it also
	 * restarts the uploaded list at page 1. The count and per-case loops only write to the log.
	 */
	private void initLocalCaseData(boolean isReFlesh) {
		Long count = dbUtils.getCount();
		Log.e("abcd", "count : " + count);
		Long imgCount = dbUtils.getImgCount();
		Log.e("abcd", "image count : " + imgCount);
		caseList = dbUtils.findCaseList();
		for (CaseDBData caseDBData : caseList) {
			Log.e("abcde", "data : " + caseDBData.dataId + "\t"
					+ caseDBData.uploadDate + "\t" + caseDBData.caseDBItem.size() + "\t"
					+ caseDBData.dataType);
		}
		// Must run before the adapters are created or updated, because it refills the two lists
		// those adapters show.
		dataClassiFication(caseList);
		// The first call builds the adapter and its long-click delete; later calls reuse the same
		// adapter and just push the refilled list.
		if (notPerfectAdapter == null) {
			notPerfectAdapter = new MobileListAdapter(getActivity(),
					notPerfectData, notperfect_lv);
			notperfect_lv.setAdapter(notPerfectAdapter);
			notperfect_lv
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							MyDiaLog.showToolTipsDialog(
									getActivity(),
									"您确定要删除此条\n\n内容吗？",
									"确定",
									"取消",
									new ToolTipsListener() {

										@Override
										public void ok(View v) {
											// The list position is one higher than the index into
											// notPerfectData, so position - 1 is used for both the
											// database delete and the in-memory removal; the row
											// is removed from the database first and then from the
											// list shown.
											dbUtils.deleteCase(notPerfectData
													.get(position - 1).dataId);
											notPerfectData
													.remove(position - 1);
											notPerfectAdapter
													.setData(notPerfectData);
											notPerfectAdapter
													.notifyDataSetChanged();
										}

										@Override
										public void cancel(View v) {

										}
									});
							return true;
						}
					});
		} else {
			notPerfectAdapter.setData(notPerfectData);
			notPerfectAdapter.notifyDataSetChanged();
		}

		// Same create-once-then-update scheme as the not-complete tab, with delete again using
		// position - 1 into notUploadedData.
		if (notUploadedAdapter == null) {
			notUploadedAdapter = new MobileListAdapter(getActivity(),
					notUploadedData, notupload_lv);
			notupload_lv.setAdapter(notUploadedAdapter);
			notupload_lv
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							MyDiaLog.showToolTipsDialog(
									getActivity(),
									"您确定要删除此条\n\n内容吗？",
									"确定",
									"取消",
									new ToolTipsListener() {

										@Override
										public void ok(View v) {
											dbUtils.deleteCase(notUploadedData
													.get(position - 1).dataId);
											notUploadedData
													.remove(position - 1);
											notUploadedAdapter
													.setData(notUploadedData);
											notUploadedAdapter
													.notifyDataSetChanged();
										}

										@Override
										public void cancel(View v) {

										}
									});
							return true;
						}
					});
		} else {
			notUploadedAdapter.setData(notUploadedData);
			notUploadedAdapter.notifyDataSetChanged();
		}

		// Only a full refresh resets paging and asks the server; with no stored memberid (empty
		// string) the server list is left unchanged.
		if (isReFlesh) {
			page = 1;
			if (!"".equals(PreferenceUtils.getString("memberid"))
					&& PreferenceUtils.getString("memberid") != null) {
				initUploadData(PreferenceUtils.getString("memberid"),
						String.valueOf(page), "10");
			}
		}
	}

	/**
	 * Asks the server for one page of uploaded cases and merges it into uploadedData according to
	 * refreshType: 0 first load, 1 pull-refresh, 2 load-more. Each completed path calls
	 * onMessageLoad so the list's refresh and load-more indicators stop.
	 */
	private void initUploadData(String memberid, String start, String length) {
		String type = PreferenceUtils.getString("key_login_type");
		Log.e("abcd", "type : " + type);
		// Only a login type of login_audit_yes_type_tag sends the request; any other type goes to
		// the else branch, which just stops the indicators.
		if ("login_audit_yes_type_tag".equals(type)) {
			RequestParams params = new RequestParams();

			try {
				JSONObject jo = new JSONObject();
				jo.put("memberid", memberid);
				jo.put("start", start);
				jo.put("length", length);
				// The three values travel as one JSON string in a body field named "json"; a
				// failure while building it leaves that field out and the request is still sent.
				params.addBodyParameter("json", jo.toString());
			} catch (Exception e) {
			}
			Log.e("abcd", "params : " + memberid + "\t" + start + "\t" + length);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					HttpConsts.CASE_URL + "/CaseManage/imgGet/getCaseInCode.action",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("abcd", "responseInfo----- : "
									+ responseInfo.result);
							CaseDBDatas datas = new Gson().fromJson(
									responseInfo.result, CaseDBDatas.class);

							Log.e("abcd",
									"datas : "
											+ (datas.data == null || datas.data.CaseDBDatas == null ? null : datas.data.CaseDBDatas.size()));
							// Any retCode other than "200" is shown to the user as-is, and the
							// list is left unchanged.
							if (!"200".equals(datas.retCode)) {
								Toaster.showToast(getActivity(), datas.retCode);
								onMessageLoad();
							}else{
								// The imagePath of every item in every returned case is decoded
								// with Base64Util before use; an item whose decode throws keeps
								// its encoded value.
								for (int i = 0; i < datas.data.CaseDBDatas
										.size(); i++) {
									for (int y = 0; y < datas.data.CaseDBDatas
											.get(i).caseDBItem.size(); y++) {
										try {
											datas.data.CaseDBDatas.get(i).caseDBItem
													.get(y).imagePath = Base64Util
													.decode(datas.data.CaseDBDatas
															.get(i).caseDBItem
															.get(y).imagePath);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}
								// On the first load an empty page leaves the list and adapter
								// untouched; a non-empty first page, or any refresh or load-more,
								// goes on to update the list.
								if (refreshType == 0
										&& datas.data.CaseDBDatas.size() == 0) {
									onMessageLoad();
								} else {
									// Pull-refresh: the previous list is cleared and replaced by
									// the response list, so the tab shows only page 1 again.
									if (refreshType == 1) {
										refreshType = 0;
										uploadedData.clear();
										uploadedData = datas.data.CaseDBDatas;
										onMessageLoad();
									} else if (refreshType == 2) {
										refreshType = 0;
										// Load-more returned nothing: page is stepped back so the
										// next load-more asks for the same page number again; for
										// example, page 3 returning empty sets page back to 2, and
										// the next load-more requests 3 once more.
										if (datas.data.CaseDBDatas.size() == 0) {
											// 没获取到数据，不加载aapter; 页码退回, 停止加载
											page--;
											onMessageLoad();
											return;
										}
										uploadedData.addAll(datas.data.CaseDBDatas);
										onMessageLoad();
									} else {
										// First load with data: the response list becomes
										// uploadedData directly, without an onMessageLoad call.
										uploadedData = datas.data.CaseDBDatas;
									}
									// Load-more is offered only once at least one full page of 10
									// cases is held; for example, 7 cases on page 1 keeps it off.
									if (uploadedData.size() >= 10) {
										uploaded_lv.setPullLoadEnable(true);
									}
									// The first non-empty response builds the uploaded adapter and
									// its click and long-click handlers; later responses only hand
									// over the new list.
									if (uploadAdapter == null) {
										uploadAdapter = new MobileListAdapter(
												getActivity(), uploadedData, uploaded_lv);
										uploaded_lv.setAdapter(uploadAdapter);
										uploaded_lv
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position, long id) {
														Intent intent = new Intent(
																getActivity(),
																UpdateMobileActivity.class);
														CaseDBData caseDBData = uploadedData
																.get(position - 1);
														intent.putExtra("casedbdata",
																caseDBData);
														startActivityForResult(
																intent, 1);
													}
												});
										uploaded_lv
												.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
													@Override
													public boolean onItemLongClick(
															AdapterView<?> parent,
															View view,
															int position, long id) {
														return true;

													}
												});
										uploaded_lv.setAdapter(uploadAdapter);
										uploaded_lv
												.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

													@Override
													public boolean onItemLongClick(
															AdapterView<?> parent,
															View view,
															final int position,
															long id) {
														// On confirm, the case is deleted on the server
														// through deleteFile; the local list shrinks only
														// after the server reports success.
														MyDiaLog.showToolTipsDialog(
																getActivity(),
																"您确定要删除此条\n\n内容吗？",
																"确定",
																"取消",
																new ToolTipsListener() {

																	@Override
																	public void ok(
																			View v) {
																		deleteFile(
																				position,
																				PreferenceUtils
																						.getString("memberid"),
																				uploadedData
																						.get(position - 1).dataId
																						+ "");
																	}

																	@Override
																	public void cancel(
																			View v) {

																	}
																});
														return true;
													}
												});
									} else {
										uploadAdapter.setData(uploadedData);
										uploadAdapter.notifyDataSetChanged();
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							// A network failure shows a toast and stops the indicators, keeping
							// whatever the uploaded list already shows.
							Toaster.showToast(getActivity(), "网络连接失败，请检查网络");
							onMessageLoad();
						}
					});
		} else {// 未认证不请求, 也要停止刷新
			// Unverified accounts make no request, but a pull-refresh or load-more still has to be
			// ended here or its indicator would keep spinning.
			onMessageLoad();
		}

	}

	/**
	 * Deletes an uploaded case on the server, sending the memberid and the case dataId as the
	 * name; position is the clicked list position, so position - 1 indexes uploadedData.
	 */
	private void deleteFile(final int position, String memberid,
			String filename) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("memberid", memberid);
		requestParams.addBodyParameter("name", filename);
		Log.e("abcd", "deleteFile filename : " + filename + "    memberid : "
				+ memberid);
		onShowLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				HttpConsts.CASE_URL + "/CaseManage/uploadImg/delFolder.action", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onDismissLoadingDialog();
						Log.e("abcd", "deleteFile : " + responseInfo.result);
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							String retCode = jo.getString("retCode");
							// Only retCode "200" removes the row; any other code, or a body that
							// is not valid JSON, leaves uploadedData as it was.
							if ("200".equals(retCode)) {
								Log.e("abcd", "position : " + position);
								uploadedData.remove(position - 1);
								uploadAdapter.setData(uploadedData);
								uploadAdapter.notifyDataSetChanged();
								Toaster.showToast(getActivity(), "删除文件夹成功");
							} else {
								Toaster.showToast(getActivity(), "删除文件夹失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onDismissLoadingDialog();
						Toaster.showToast(getActivity(), "网络连接时间，请检查网络。");
					}
				});
	}

	/**
	 * Splits the cases into the two local tabs by dataType: only the value NOTUPLOADED (1) goes to
	 * notUploadedData, and every other value, including 0 or 3, goes to notPerfectData. Both lists
	 * are cleared first, so calling it again does not duplicate entries.
	 */
	private void dataClassiFication(ArrayList<CaseDBData> cases) {
		notUploadedData.clear();
		notPerfectData.clear();
		for (CaseDBData dbData : cases) {
			(dbData.dataType == NOTUPLOADED ? notUploadedData : notPerfectData).add(dbData);
		}
	}

	/**
	 * Binds the buttons to onClick and sets the item and refresh handlers that exist for the whole
	 * life of the view; the uploaded list's click and long-click handlers are set later, when its
	 * adapter is built.
	 */
	@Override
	protected void setListeners() {
		uploadCase.setOnClickListener(this);
		notUploaded.setOnClickListener(this);
		notPerfect.setOnClickListener(this);
		iv_Side_Pull_Button.setOnClickListener(this);
		uploaded.setOnClickListener(this);
		// Opens the chosen local case for editing with request code 1, using position - 1 into
		// notUploadedData.
		notupload_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								UpdateMobileActivity.class);
						CaseDBData caseDBData = notUploadedData.get(position - 1);
						intent.putExtra("casedbdata", caseDBData);
						startActivityForResult(intent, 1);
					}
				});
		notperfect_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								UpdateMobileActivity.class);
						intent.putExtra("casedbdata",
								notPerfectData.get(position - 1));
						startActivityForResult(intent, 1);
					}
				});
		// Pull-refresh sets page to 1 and refreshType to 1 (replace the list); load-more
		// increments page and sets refreshType to 2 (append). initUploadData reads both fields
		// when the response arrives.
		uploaded_lv
				.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {

					@Override
					public void onRefresh() {
						page = 1;
						refreshType = 1;
						initUploadData(PreferenceUtils.getString("memberid"),
								String.valueOf(page), "10");
					}

					@Override
					public void onLoadMore() {
						page++;
						refreshType = 2;
						initUploadData(PreferenceUtils.getString("memberid"),
								String.valueOf(page), "10");
					}
				});
	}

	/**
	 * Ends any running pull-refresh or load-more on the uploaded list and updates its shown
	 * refresh time; every path of initUploadData ends here, except a non-empty first load.
	 */
	private void onMessageLoad() {
		uploaded_lv.stopRefresh();
		uploaded_lv.stopLoadMore();
		uploaded_lv.setRefreshTime(Utils.getTime());
	}

	/**
	 * Opens the case-creation screen with request code 1, passing the chosen diagnosis code as the
	 * "type" extra.
	 */
	private void showSelectedDiagnosis(String type) {
		Intent intent = new Intent(getActivity(), SaveMobileActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1);
	}

	/**
	 * Upload is gated by the stored login type; the three tab labels show one panel and hide the
	 * other two; the side button opens the drawer of the hosting MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_case:
			String type = PreferenceUtils.getString("key_login_type");
			if (type == null) {
				Toaster.showToast(getActivity(), "type=null");
			} else {
				if ("login_visitor_type_tag".equals(type)) {
					Toaster.showToast(getActivity(), "您当前为游客状态，请先登陆吧~");
				} else if ("login_audit_no_type_tag".equals(type) || "login_audit_not_type_tag".equals(type)) {
					// For an account not yet marked verified, the server is asked for the current
					// status, and the stored login type is updated from its answer before acting.
					RequestParams requestParams = new RequestParams();
					JSONObject jo = new JSONObject();
					try {
						jo.put("memberid",
								PreferenceUtils.getString("memberid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestParams.addBodyParameter("json", jo.toString());
					Log.e("abcd",
							"memberid : "
									+ PreferenceUtils.getString("memberid"));
					onShowLoadingDialog();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							HttpConsts.CASE_URL + "/CaseManage/user/isVerify.action", requestParams,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									onDismissLoadingDialog();
									try {
										Log.e("abcd", responseInfo.result);
										JSONObject jo = new JSONObject(
												responseInfo.result)
												.getJSONObject("data");
										String verify = jo.getString("verify");
										Log.e("abcd", "verify : " + verify);
										// verify "2" marks the account as verified and opens the
										// diagnosis choice at once; "1" means the material is
										// still under review; "0" means nothing has been submitted
										// yet.
										if ("2".equals(verify)) {
											PreferenceUtils.putString("key_login_type", "login_audit_yes_type_tag");
											showUploadMobile();
										} else if ("1".equals(verify)) {
											Toaster.showToast(
													getActivity(),
													"您上传的认证还未通过审核,请等待审核通过后在上传病历.");
											PreferenceUtils.putString(
													"key_login_type",
													"login_audit_no_type_tag");
										} else if ("0".equals(verify)) {
											PreferenceUtils.putString("key_login_type", "login_audit_not_type_tag");
											// The second label, "上传", is passed where the delete
											// dialogs pass their cancel text, so the verification
											// screen is started from cancel() and ok() does
											// nothing.
											MyDiaLog.showToolTipsDialog(
													getActivity(),
													"您当前尚未上传认证资料,是否现在上\n\n传认证资料?",
													"取消",
													"上传",
													new ToolTipsListener() {

														@Override
														public void ok(View v) {

														}

														@Override
														public void cancel(
																View v) {
															Intent intent = new Intent(
																	getActivity(),
																	Identify_two_Activity.class);
															intent.putExtra(
																	"start_identify_intent_tag",
																	"");
															getActivity()
																	.startActivityForResult(
																			intent,
																			Consts.START_IDENTIFY_TAG);
														}
													});
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(HttpException e, String s) {
									onDismissLoadingDialog();
									Toaster.showToast(getActivity(), "网络连接失败，请检查网络");
								}
							});
				} else if ("login_audit_yes_type_tag".equals(type)) {
					showUploadMobile();
				}
			}
			break;
		case R.id.mobilecheck_tv_notuploaded:
			// The chosen tab is stored in dataType before setVisibility, which needs it to color
			// the labels; the first argument is the panel to show.
			dataType = NOTUPLOADED;
			setVisibility(fl_notUploaded, fl_notPerfect, fl_uploaded);
			break;
		case R.id.mobilecheck_tv_notperfect:
			dataType = NOTPERFECT;
			setVisibility(fl_notPerfect, fl_notUploaded, fl_uploaded);
			break;
		case R.id.mobilecheck_tv_Uploaded:
			dataType = UPLOADED;
			setVisibility(fl_uploaded, fl_notUploaded, fl_notPerfect);
			break;
		case R.id.iv_Side_Pull_Button:
			((MainActivity) getActivity()).openDrawer();
			break;
		}
	}

	/**
	 * Asks which diagnosis the new case is for and maps the choice to the code sent to
	 * SaveMobileActivity: hematencephalon 3, cerebralinfarction 4, TLA 2, SAH 1.
	 */
	private void showUploadMobile() {
		MyDiaLog.showSelectedDiagnosis(getActivity(),
				new OnSelectedDiagnosisListener() {

					@Override
					public void hematencephalon(View v) {
						showSelectedDiagnosis("3");// 脑出血:3
					}

					@Override
					public void cerebralinfarction(View v) {
						showSelectedDiagnosis("4");// 脑梗死:4
					}

					@Override
					public void TLA(View v) {
						showSelectedDiagnosis("2");
					}

					@Override
					public void SAH(View v) {
						showSelectedDiagnosis("1");
					}
				});
	}

	/**
	 * Expects exactly three layouts: the first is made visible and the other two are hidden, with
	 * each visibility changed only when it differs.
	 */
	public void setVisibility(FrameLayout... fl) {
		if (fl[0].getVisibility() != View.VISIBLE) {
			fl[0].setVisibility(View.VISIBLE);
		}
		if (fl[1].getVisibility() != View.GONE) {
			fl[1].setVisibility(View.GONE);
		}
		if (fl[2].getVisibility() != View.GONE) {
			fl[2].setVisibility(View.GONE);
		}
		// Highlights the label of the tab held in dataType and resets the other two labels; with
		// dataType 0 the label colors stay as they were.
		switch (dataType) {
		case NOTUPLOADED:
			notUploaded.setTextColor(getResources().getColor(R.color.white));
			notPerfect.setTextColor(getResources().getColor(R.color.text_blue));
			uploaded.setTextColor(getResources().getColor(R.color.text_blue));

			notUploaded.setBackgroundResource(R.drawable.ic_tab_selected);
			notPerfect.setBackgroundResource(R.drawable.bg_selection);
			uploaded.setBackgroundResource(R.drawable.bg_selection);
			// The tab choice is consumed here, so dataType is back at 0 after every tab switch.
			dataType = 0;
			break;
		case NOTPERFECT:
			notPerfect.setTextColor(getResources().getColor(R.color.white));
			notUploaded.setTextColor(getResources().getColor(R.color.text_blue));
			uploaded.setTextColor(getResources().getColor(R.color.text_blue));

			notPerfect.setBackgroundResource(R.drawable.ic_tab_selected);
			notUploaded.setBackgroundResource(R.drawable.bg_selection);
			uploaded.setBackgroundResource(R.drawable.bg_selection);

			dataType = 0;
			break;
		case UPLOADED:
			uploaded.setTextColor(getResources().getColor(R.color.white));
			notUploaded.setTextColor(getResources().getColor(R.color.text_blue));
			notPerfect.setTextColor(getResources().getColor(R.color.text_blue));

			uploaded.setBackgroundResource(R.drawable.ic_tab_selected);
			notUploaded.setBackgroundResource(R.drawable.bg_selection);
			notPerfect.setBackgroundResource(R.drawable.bg_selection);

			dataType = 0;
			break;
		}
	}

	/**
	 * Refreshes the screen when a launched screen returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("abcd", "requestCode : " + requestCode + "     resultCode : "
				+ resultCode);
		// Request code 1 is used by the edit and create screens; a result code of 1 from them
		// reloads local cases and the first server page.
		if (resultCode == 1 && requestCode == 1) {
			initLocalCaseData(true);
		} else if (Consts.START_IDENTIFY_TAG == requestCode || Consts.START_IDENTIFY_TAG == resultCode) {
			initLocalCaseData(true);
			showUploadMobile();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
