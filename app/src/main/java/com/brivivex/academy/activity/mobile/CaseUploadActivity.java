/*
 * Collects a case theme, detail text and optional photos, then publishes them in two stages. The
 * upload tap checks both text fields and posts the case through HttpManager.addCase; when the
 * reply holds a tid, uploadImage sends each picked photo under that tid on a background thread.
 * Photos picked in the picker are kept in pickData by onActivityResult and read later by the
 * background task, so a pick must land before the upload tap to be included. The loading dialog
 * opened before addCase stays up through the image uploads and closes only when they end or the
 * case post fails.
 */
package com.brivivex.academy.activity.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.ImageAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.constant.HttpConsts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.http.ImageUpload;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.CaseData;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.MyGridView;
import com.brivivex.academy.view.photopick.ImageInfo;
import com.brivivex.academy.view.photopick.PhotoPickActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a case from a theme and detail text, then uploads any picked photos under the tid the
 * server returns.
 */
public class CaseUploadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.gview_case)
    private MyGridView caseView;
    @ViewId(R.id.im_add)
    private ImageView addView;
    @ViewId(R.id.tv_upload)
    private TextView uploadView;
    @ViewId(R.id.edit_theme)
    private EditText themeEdit;
    @ViewId(R.id.edit_detail)
    private EditText detailEdit;

    private CaseData mData;
    private ImageAdapter mAdapter;
    /**
     * Photos from the latest picker result; null until a pick returns, in which case uploadImage
     * uploads nothing and the screen still closes with the success toast.
     */
    private ArrayList<ImageInfo> pickData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_upload;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.upload_case);
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        addView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.im_add:
                // Request code 0 is what onActivityResult checks to recognise this picker's
                // result.
                Intent intent = new Intent(this, PhotoPickActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_upload:
                String theme = themeEdit.getText().toString();
                // The theme is checked before the detail, so only the first missing field is
                // reported.
                if (TextUtils.isEmpty(theme)) {
                    Toaster.show(this, R.string.input_case_sort);
                    return;
                }

                String detail = detailEdit.getText().toString();
                if (TextUtils.isEmpty(detail)) {
                    Toaster.show(this, R.string.input_case_detail);
                    return;
                }
                
                // With no network the tap does nothing further and shows no message.
                if (Utils.isNetworkConnected(this)) {
                    onShowLoadingDialog();
                    // On success the dialog is not dismissed here, because uploadImage dismisses
                    // it after the last image; only the failure branches below close it directly.
                    HttpManager.addCase(new AcademyHandler(this) {
						
						@Override
						protected void handleSuccessMessage(Object object) {
							HandleInfo handleInfo = (HandleInfo) object;
							try {
								JSONObject data = new JSONObject(handleInfo.getData());

								// Images can be uploaded only once the server has returned the new
								// case's tid.
								if (data.has("tid")) {
									// An empty tid value still reaches uploadImage, where the
									// TextUtils check skips every upload, so the case counts as
									// uploaded with no images.
									String tid = data.optString("tid");
									uploadImage(tid);
								} else {
									onDismissLoadingDialog();
									Toaster.showToast(CaseUploadActivity.this, "上传失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								onDismissLoadingDialog();
								Toaster.showToast(CaseUploadActivity.this, "上传失败");
							}
						}
						
						@Override
						protected void handleError(int arg0, String arg1) {
							 // A failed case post only closes the dialog; the screen and its
							 // inputs stay, so the user can tap upload again.
							 onDismissLoadingDialog();
						}
					}, AcademyApplication.getInstance().getUserInfo().getMemberid(), theme, detail);
                }
                break;
        }
    }

    private void uploadImage(final String tid) {
        // Images go up one after another inside a single doInBackground call. The failed flag is
        // written there and read in onPostExecute, which runs on the main thread after the loop
        // ends.
        new AsyncTask<Void, Void, Void>() {
            // 有图片读不出或没传上
            private boolean failed;

            @Override
            protected Void doInBackground(Void... params) {
                if (pickData != null && pickData.size() > 0 && !TextUtils.isEmpty(tid)) {
                    for (int i = 0; i < pickData.size(); i++) {
                        ImageInfo item = pickData.get(i);

                        // Each picked image is re-saved as a PNG temp file named by its index, so
                        // names repeat across uploads and earlier files are overwritten.
                        Bitmap image = Utils.getImage(ImageInfo.getLocalPath(item.path));
                        Utils.savePngAtTemp(image, "image_upload_tmp_" + i);

                        File file = ImageInfo.getLocalFile(Consts.TEMP_FILE_PATH + "image_upload_tmp_" + i);

                	 // When decoding the picked file gives a null bitmap, no request is sent and
                	 // reply stays null, which the check below turns into a failure. The "0" and
                	 // tid are passed to the case image endpoint under HttpConsts.CASE_URL.
                	 String reply = image == null ? null : ImageUpload.uploadFile("0", tid, file, HttpConsts.CASE_URL + "/ChinaStroke/wardround/Img");
                	 try {
                	     // a reply that refuses the image counts as not sent
                	     if (reply == null || !"200".equals(new JSONObject(reply).optString("retCode"))) {
                	         failed = true;
                	     }
                	 } catch (JSONException e) {
                	     failed = true;
                	 }
                    }
                    
                }
                return null;
            }
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				onDismissLoadingDialog();
	            // RESULT_OK is returned even when some images failed, since the case itself was
	            // already created; the toast then tells the two outcomes apart.
	            setResult(RESULT_OK);
	            onBackPressed();
	            
	            if (failed) {
	                Toaster.showToast(CaseUploadActivity.this, "图片上传失败");
	            } else {
	                Toaster.show(CaseUploadActivity.this, R.string.upload_success);
	            }
			}
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the photo picker started in onClick.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // A new pick replaces the earlier selection instead of adding to it.
                pickData = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
                ArrayList<String> imgList = new ArrayList<String>();
                for (ImageInfo item : pickData) {
                    imgList.add(item.path);
                }
                // Thumbnails are sized at 70 dp, converted to pixels for the current screen
                // density.
                caseView.setAdapter(new ImageAdapter(this, imgList, Utils.dip2px(this, 70)));
            }
        }

    }

    /**
     * Grid taps never reach this method, because setListeners registers no item listener on
     * caseView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
    }

}
