/*
 * Edits one profile field of the logged-in user; the "title" extra chooses which one. readIntent
 * loads the stored login JSON and the title and hint extras, and initControls shows the title and
 * pre-fills the editor. Pressing update maps the title to the request parameter username,
 * workplace or major. It takes the member id from the stored login JSON and sends the change
 * through HttpManager.setUserInfo behind a loading dialog. On success the typed text goes back to
 * the caller as the "data" extra with RESULT_OK.
 */
package com.brivivex.academy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.tv_back)
    private TextView tv_back;
    @ViewId(R.id.update_btn)
    private TextView update_btn;
    @ViewId(R.id.tv_title)
    private TextView title;
    @ViewId(R.id.updatemessage_data)
    private EditText data;
    private String titleName;
    private String text;
    private String hint;
    private String loginInfo;
    JSONObject jo;
    RequestParams requestParams;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_update;
    }

    @Override
    protected void readIntent() {
        // The stored login JSON is needed later for the member id in the update request.
        loginInfo=PreferenceUtils.getString("key_login_new_info");
        Log.e("abcdefg",loginInfo);
        Intent intent=getIntent();
        titleName = intent.getStringExtra("title");
        // The "title" extra is required, because switching on a null String throws
        // NullPointerException. Every case falls through to default, so the hint extra is read for
        // any title.
        switch (titleName){
            case "昵称":
            case "单位":
            case "专业":
            default:
                hint =intent.getStringExtra("hint");
                break;
        }
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        update_btn.setVisibility(View.VISIBLE);
        // An empty or missing title leaves the layout's own title text.
        if (titleName != null && titleName.length() != 0) {
            title.setText(titleName);
        }
        if (hint != null && hint.length() !=0) {
            // The placeholder hint "待添加" gives an empty editor instead of showing the placeholder
            // as a value.
            if (hint.equals("待添加")){
                data.setText("");
            }else{
                data.setText(hint);
            }

        }
    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        update_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both the params and the text are rebuilt on every click, the back button included, so a
        // request never carries values from an earlier attempt.
        requestParams = new RequestParams();
        text = data.getText().toString();
        switch (view.getId()){
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.update_btn:
                switch (titleName){
                    case "昵称":
                        requestParams.put("username",text);
                        break;
                    case "单位":
                        requestParams.put("workplace",text);
                        break;
                    case "专业":
                        requestParams.put("major",text);
                        break;
                }

                // The member id is parsed again from the stored login JSON on each update.
                UserInfo userInfo = new Gson().fromJson(loginInfo,UserInfo.class);
                Log.e("abcdeg",titleName);
                // Both callbacks below dismiss this dialog, whatever the outcome.
                onShowLoadingDialog("正在修改"+titleName+"请稍候...");
                HttpManager.setUserInfo(userInfo.getMemberid(),requestParams,new AcademyHandler(ChangeUserInfoActivity.this) {
                    @Override
                    protected void handleSuccessMessage(Object object) {
                        HandleInfo handleInfo= (HandleInfo) object;
                        String code=handleInfo.getRetCode();
                        try {
                            jo = new JSONObject(handleInfo.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jo = new JSONObject();  // 不是 JSON：不用上一次的回复
                        }
                        // Only retCode "200" counts as success. Otherwise the message comes from
                        // the "errMsg" key of the data JSON, or is a plain failure text.
                        if (code.equals("200")){
                            onDismissLoadingDialog();
                            Toaster.showToast(ChangeUserInfoActivity.this,"修改"+titleName+"成功");
                            Intent intent = new Intent();
                            // The result carries the text as it was when update was pressed, so
                            // the caller can show the new value.
                            intent.putExtra("data",text);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            String errMsg = "修改"+titleName+"失败";
                            try {
                            errMsg = jo.getString("errMsg");
                            } catch (JSONException e) {
                            e.printStackTrace();
                            }
                            Toaster.showToast(ChangeUserInfoActivity.this,errMsg);
                            // After a failed update the screen stays open with the typed text, so
                            // the user can edit it and send again.
                            onDismissLoadingDialog();
                            }

                    }

                    @Override
                    protected void handleError(int errorCode, String errorMsg) {
                        // An error shows its message and closes the dialog, which leaves the screen
                        // open so the user can try again.
                        Toaster.showToast(ChangeUserInfoActivity.this,errorMsg);
                        onDismissLoadingDialog();
                    }
                });
                break;

        }
    }
}
