/*
 * Shows a read-only view of the filled-in attached-page form for one subject and lets the user
 * reopen it for editing. initAttached posts the subject id, and on a 200 reply initView turns each
 * returned AttachedData into a card in layout_add. setView draws one item into the card held in
 * the shared layout field according to its type code. For nested sub-items it calls itself with a
 * temporarily changed type and name. The reset button posts the subject and file ids, then opens
 * FillOutAttachedActivity with the returned form JSON under request code 14. On return, a
 * preference flag decides whether the cards are cleared and reloaded.
 */
package com.brivivex.academy.activity.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.HttpConsts;
import com.brivivex.academy.common.util.GsonUtil;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.AttachedData;
import com.brivivex.academy.model.AttachedDetailData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachedDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_back)
    private TextView backTv;
    @ViewId(R.id.tv_title)
    private TextView title;
    @ViewId(R.id.tv_opera)
    private TextView opera;
    @ViewId(R.id.attached_layout)
    private LinearLayout layout_add;
    /**
     * Sent as subjectId in both the load request and the reset request, and passed on to the edit
     * form.
     */
    private String subjectid;
    /**
     * Created in initControls; both requests use it, so neither may run before initControls.
     */
    private HttpUtils httpUtils;
    /**
     * The card currently being filled. initView replaces it for every item, and setView always
     * adds into it, so setView must not run before initView has created one.
     */
    private LinearLayout layout;
    /**
     * Read from the fileid extra; sent as fileid on reset and handed to the edit form as
     * attachfileid.
     */
    private String fileId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attacheddetail;
    }

    @Override
    protected void readIntent() {
        subjectid = getIntent().getStringExtra("subjectid");
        fileId = getIntent().getStringExtra("fileid");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        title.setText("已附页详情");
        // The header's right-hand text is turned into the reset button that onClick handles.
        opera.setVisibility(View.VISIBLE);
        opera.setText("重置");
        httpUtils = new HttpUtils();
        initAttached();
    }

    /**
     * Posts {"subjectId": id} as the json form field, under a loading dialog that both callbacks
     * dismiss. Only the string retCode "200" counts as success, and then data is parsed with Gson
     * and drawn. Any other code shows the server's msg, and a reply that is not valid JSON or
     * lacks retCode or data shows a load-failure toast.
     */
    private void initAttached() {
        RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();
        try {
            jo.put("subjectId", subjectid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("abcd", "jo : " + jo.toString());

        params.addBodyParameter("json", jo.toString());

        onShowLoadingDialog();

        httpUtils.send(HttpRequest.HttpMethod.POST, HttpConsts.CASE_URL + "/CaseManage/subject/getsubject.action", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                onDismissLoadingDialog();
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    String retCode = jo.getString("retCode");
                    if ("200".equals(retCode)) {
                        JSONObject data = jo.getJSONObject("data");
                        AttachedDetailData attachedData =
                                GsonUtil.getInstance().fromJson(data.toString(), AttachedDetailData.class);
                        // entity is the list of form items; each becomes one card.
                        initView(attachedData.entity);
                    } else {
                        Toaster.showToast(AttachedDetailActivity.this, jo.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toaster.showToast(AttachedDetailActivity.this, "内容加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onDismissLoadingDialog();
                Toaster.showToast(AttachedDetailActivity.this, "网络连接失败,请检查网络.");
            }
        });
    }

    /**
     * Builds one vertical card per item and appends it to layout_add, so a reload must clear
     * layout_add first or cards would repeat. setView draws each item once with its own name. It
     * then draws the item again for each namelist entry, with name overwritten by that entry's
     * value, so items leave this method with a changed name.
     */
    private void initView(List<AttachedData> entity) {
        for (int i = 0; i < entity.size(); i++) {
            AttachedData attached = entity.get(i);
            layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(5, 30, 5, 30);
            layout.setBackgroundResource(R.drawable.corner_shape_bg);

            setView(attached);

            if (attached.namelist != null) {
                for (int y = 0; y < attached.namelist.size(); y++) {
                    attached.name = attached.namelist.get(y).value;
                    // Types 11 to 14 draw their namelist entries inside setView, so they are
                    // skipped here. This check relies on setView restoring type after its
                    // recursive calls.
                    if (!"11".equals(attached.type) && !"12".equals(attached.type) && !"13".equals(attached.type) && !"14".equals(attached.type)) {
                        setView(attached);
                    }
                }
            }
            layout_add.addView(layout);
        }
    }

    @Override
    protected void setListeners() {
        backTv.setOnClickListener(this);
        opera.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_opera:
                initResetAttached();
                break;
        }
    }

    /**
     * Serializes an AttachedData that carries only subjectId and fileid and posts it as the json
     * field. On a 200 reply it reads data.entity.subject as the saved form JSON. Only a non-empty
     * value opens the edit form in reset mode; an empty one does nothing. Other codes show the
     * server's msg, while a malformed reply is only logged, with no toast.
     */
    private void initResetAttached() {
        RequestParams params = new RequestParams();
        AttachedData attachedData = new AttachedData();
        attachedData.subjectId = subjectid;
        attachedData.fileid = fileId;
        String json = GsonUtil.getInstance().toJson(attachedData);
        Log.e("abcd", "json : " + json);
        params.addBodyParameter("json", json);

        onShowLoadingDialog();

        httpUtils.send(HttpRequest.HttpMethod.POST, HttpConsts.CASE_URL + "/CaseManage/subject/editSubject.action", params, new RequestCallBack<String>() {
            private JSONObject dataJO;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                onDismissLoadingDialog();
                Log.e("abcd", "findSubject : " + responseInfo.result);
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    String retCode = jo.getString("retCode");
                    if ("200".equals(retCode)) {
                        dataJO = jo.getJSONObject("data");
                        // getString throws if entity or subject is missing, which ends in the
                        // catch below without navigation.
                        String subject = dataJO.getJSONObject("entity").getString("subject");

                        if (!"".equals(subject) && subject != null) {
                            Log.e("abcd", "subject : " + subject);
                            Intent intent = new Intent(AttachedDetailActivity.this, FillOutAttachedActivity.class);
                            intent.putExtra("json", subject);
                            intent.putExtra("subjectid", subjectid);
                            intent.putExtra("attachfileid", fileId);
                            intent.putExtra("type", "reset");
                            // onActivityResult reloads the cards only for this request code, 14.
                            startActivityForResult(intent, 14);
                        }
                    } else {
                        String msg = jo.getString("msg");
                        Toaster.showToast(AttachedDetailActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onDismissLoadingDialog();
                Log.e("abcd", "onFailure");
                Toaster.showToast(AttachedDetailActivity.this, "连接失败，请检查当前网络环境");
            }
        });
    }

    /**
     * True when every list value is the empty string, and also when the list has no entries. A
     * null value counts as filled because "".equals(null) is false. list itself must not be null.
     */
    private boolean listValueIsEmpty(AttachedData attached) {
        for (int i = 0; i < attached.list.size(); i++) {
            if (!"".equals(attached.list.get(i).value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws one item into layout according to its type. "1" fills placeholders in name, "2" is a
     * section title, "3" is a yes/no line with a date, and "4" to "14" list the chosen options of
     * a multiple choice. Types 11 to 14 then add follow-up lines by changing attached.type and
     * attached.name and calling this method again. An unknown type adds nothing, and a null type
     * throws.
     */
    public void setView(AttachedData attached) {
        // Local to each call, so every recursive call starts its own join. It turns true once the
        // first chosen option is written; after that, options are joined with '、'.
        boolean optionAdded = false;
        switch (attached.type) {
            case "1":
                // Each list entry's id, padded to two digits, is replaced in name by its value,
                // and the result is written back into attached.name. For example, "Name 01, age
                // 02" with entries (1, Li) and (2, empty) becomes "Name Li, age 02", because an
                // empty value leaves its placeholder in place.
                if (!listValueIsEmpty(attached)) {
                    for (int i = 0; i < attached.list.size(); i++) {
                        attached.name = replaceStr(attached.name, attached.list.get(i).id, attached.list.get(i).value);
                    }
                    Log.e("abcd", "attached.name : " + attached.name);
                    layout.addView(initTvView(attached.name));
                }
                break;
            case "2":
                layout.addView(initTitleView(attached.name));
                break;
            case "3":
                if (!listValueIsEmpty(attached)) {
                    // name must hold a '：' with text after it, or split[1] throws. Value "1" under
                    // id 01 appends yes plus the second list entry's value as the date, so the
                    // list needs at least two entries. Otherwise value "1" under 03 appends no,
                    // and if neither is set only the label is shown.
                    String contents = attached.name;
                    String[] split = contents.split("：");
                    contents =split[0]+"：   ";
                    String[] options = split[1].split("；");
                    if ("1".equals(getValue("01", attached))) {
                        contents += "是,日期为：" + attached.list.get(1).value;
                    } else if ("1".equals(getValue("03", attached))) {
                        contents += "否";
                    }
                    layout.addView(initTvView(contents));
                }
                break;
            case "4":
                // name has the form label：option；option, and each option starts with a
                // two-character id that getValue looks up. For example,
                // "Color：01Red；02Blue；03Green" with 01="1", 02="" and 03="1" shows "Color：
                // Red、Green". The line is skipped only when every option's value is empty. A value
                // such as "0" keeps the line but shows the label alone.
                String contents4 = attached.name;
                String[] split4 = contents4.split("：");
                String[] options4 = split4[1].split("；");
                boolean valueisEmpry4 = valueisEmpry(options4, attached);
                if (!valueisEmpry4) {
                    contents4 = split4[0]+"：   ";
                    for (int i = 0; i < options4.length; i++) {
                        if ("1".equals(getValue(options4[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents4 += options4[i].substring(2, options4[i].length());
                                optionAdded = true;
                            } else {
                                contents4 += "、" + options4[i].substring(2, options4[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents4));
                }
                break;
            case "5":
                // Same steps as type 4. The recursive calls of types 11 to 14 draw their choice
                // sub-lines through this case.
                String contents5 = attached.name;
                String[] split5 = contents5.split("：");
                String[] options5 = split5[1].split("；");
                boolean valueisEmpry5 = valueisEmpry(options5, attached);
                if (!valueisEmpry5) {
                    contents5 = split5[0]+"：   ";
                    for (int i = 0; i < options5.length; i++) {
                        if ("1".equals(getValue(options5[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents5 += options5[i].substring(2, options5[i].length());
                                optionAdded = true;
                            } else {
                                contents5 += "、" + options5[i].substring(2, options5[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents5));
                }
                break;
            case "6":
                // Same steps as type 4.
                String contents6 = attached.name;
                String[] split6 = contents6.split("：");
                String[] options6 = split6[1].split("；");
                boolean valueisEmpry6 = valueisEmpry(options6, attached);
                if (!valueisEmpry6) {
                    contents6 = split6[0]+"：   ";
                    for (int i = 0; i < options6.length; i++) {
                        if ("1".equals(getValue(options6[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents6 += options6[i].substring(2, options6[i].length());
                                optionAdded = true;
                            } else {
                                contents6 += "、" + options6[i].substring(2, options6[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents6));
                }
                break;
            case "7":
                // Same steps as type 4.
                String contents7 = attached.name;
                String[] split7 = contents7.split("：");
                String[] options7 = split7[1].split("；");
                boolean valueisEmpry7 = valueisEmpry(options7, attached);
                if (!valueisEmpry7) {
                    contents7 = split7[0]+"：   ";
                    for (int i = 0; i < options7.length; i++) {
                        if ("1".equals(getValue(options7[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents7 += options7[i].substring(2, options7[i].length());
                                optionAdded = true;
                            } else {
                                contents7 += "、" + options7[i].substring(2, options7[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents7));
                }
                break;
            case "8":
                // Unlike the other choice types, options come from content and the label is the
                // whole name, so name needs no '：', but content must not be null. For example,
                // name "Hobbies" with content "01Art；02Sport" and 02="1" shows "Hobbies：   Sport".
                String[] options8 = attached.content.split("；");
                boolean valueisEmpry8 = valueisEmpry(options8, attached);
                if (!valueisEmpry8) {
                    String contents8 = attached.name+"：   ";
                    for (int i = 0; i < options8.length; i++) {
                        if ("1".equals(getValue(options8[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents8 += options8[i].substring(2, options8[i].length());
                                optionAdded = true;
                            } else {
                                contents8 += "、" + options8[i].substring(2, options8[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents8));
                }
                break;
            case "9":
                // Same steps as type 4.
                String contents9 = attached.name;
                String[] split9 = contents9.split("：");
                String[] options9 = split9[1].split("；");
                boolean valueisEmpry9 = valueisEmpry(options9, attached);
                if (!valueisEmpry9) {
                    contents9 = split9[0]+"：   ";
                    for (int i = 0; i < options9.length; i++) {
                        if ("1".equals(getValue(options9[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents9 += options9[i].substring(2, options9[i].length());
                                optionAdded = true;
                            } else {
                                contents9 += "、" + options9[i].substring(2, options9[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents9));
                }
                break;
            case "10":
                // Same steps as type 4.
                String contents10 = attached.name;
                String[] split10 = contents10.split("：");
                String[] options10 = split10[1].split("；");
                boolean valueisEmpry10 = valueisEmpry(options10, attached);
                if (!valueisEmpry10) {
                    contents10 = split10[0]+"：   ";
                    for (int i = 0; i < options10.length; i++) {
                        if ("1".equals(getValue(options10[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents10 += options10[i].substring(2, options10[i].length());
                                optionAdded = true;
                            } else {
                                contents10 += "、" + options10[i].substring(2, options10[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents10));
                }
                break;
            case "11":
                String contents11 = attached.name;
                String[] split11 = contents11.split("：");
                String[] options11 = split11[1].split("；");
                boolean valueisEmpry11 = valueisEmpry(options11, attached);
                if (!valueisEmpry11) {
                    contents11 = split11[0]+"：   ";
                    for (int i = 0; i < options11.length; i++) {
                        if ("1".equals(getValue(options11[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents11 += options11[i].substring(2, options11[i].length());
                                optionAdded = true;
                            } else {
                                contents11 += "、" + options11[i].substring(2, options11[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents11));
                    // Follow-ups depend on the first list entry. If it is "1", the namelist 01
                    // text has the form line&group#group#… The part before '&' is drawn as a
                    // type-1 placeholder line and each '#' group as a type-5 choice, all resolved
                    // against this item's own list. If it is not "1", the list needs a second
                    // entry.
                    if ("1".equals(attached.list.get(0).value)) {
                        if (nameListGetValue("01", attached.namelist) != null) {
                            String[] split = nameListGetValue("01", attached.namelist).split("&");
                            attached.type = "1";
                            attached.name = split[0];
                            setView(attached);

                            attached.type = "5";
                            // The 01 text needs an '&', or split[1] throws.
                            split = split[1].split("#");
                            for (int i = 0; i < split.length; i++) {
                                attached.name = split[i];
                                setView(attached);
                            }
                            // Restoring the type matters because initView checks it after this
                            // call to skip namelist entries for types 11 to 14. name is not
                            // restored and keeps the last group.
                            attached.type = "11";
                        }
                    } else if ("1".equals(attached.list.get(1).value)) {
                        if (nameListGetValue("02", attached.namelist) != null) {

                        }
                    }
                }
                break;
            case "12":
                String contents12 = attached.name;
                String[] split12 = contents12.split("：");
                String[] options12 = split12[1].split("；");
                boolean valueisEmpry12 = valueisEmpry(options12, attached);
                if (!valueisEmpry12) {
                    contents12 = split12[0]+"：   ";
                    for (int i = 0; i < options12.length; i++) {
                        if ("1".equals(getValue(options12[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents12 += options12[i].substring(2, options12[i].length());
                                optionAdded = true;
                            } else {
                                contents12 += "、" + options12[i].substring(2, options12[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents12));
                    // When the first entry is "1", namelist 01 is split on '&' once: the first
                    // part becomes a type-1 line and the second a single type-5 choice.
                    if ("1".equals(attached.list.get(0).value)) {
                        if (nameListGetValue("01", attached.namelist) != null) {
                            String[] split = nameListGetValue("01", attached.namelist).split("&");
                            attached.type = "1";
                            attached.name = split[0];
                            setView(attached);

                            attached.type = "5";
                            attached.name = split[1];
                            setView(attached);
                            attached.type = "12";
                        }
                    } else if ("1".equals(attached.list.get(1).value)) {
                        // In this branch, namelist 02 is drawn as a type-5 choice. Then namelist
                        // 11 must exist and hold at least four '&' parts: a section title followed
                        // by three type-5 choices. Last, namelist 12 is one more choice. A missing
                        // 11 throws a NullPointerException, and a missing 12 sets name to null, so
                        // the type-5 split throws.
                        if (nameListGetValue("02", attached.namelist) != null) {
                            attached.type = "5";
                            attached.name = nameListGetValue("02", attached.namelist);
                            setView(attached);

                            String[] split = nameListGetValue("11", attached.namelist).split("&");
                            attached.type = "2";
                            attached.name = split[0];
                            setView(attached);
                            attached.type = "5";
                            attached.name = split[1];
                            setView(attached);
                            attached.type = "5";
                            attached.name = split[2];
                            setView(attached);

                            attached.type = "5";
                            attached.name = split[3];
                            setView(attached);

                            attached.name = nameListGetValue("12", attached.namelist);
                            setView(attached);
                            attached.type = "12";
                        }
                    }
                }
                break;
            case "13":
                String contents13 = attached.name;
                String[] split13 = contents13.split("：");
                String[] options13 = split13[1].split("；");
                boolean valueisEmpry13 = valueisEmpry(options13, attached);
                if (!valueisEmpry13) {
                    contents13 = split13[0]+"：   ";
                    for (int i = 0; i < options13.length; i++) {
                        if ("1".equals(getValue(options13[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents13 += options13[i].substring(2, options13[i].length());
                                optionAdded = true;
                            } else {
                                contents13 += "、" + options13[i].substring(2, options13[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents13));
                    // Same follow-up as the first branch of type 12: namelist 01 is split on '&'
                    // into a type-1 line and one type-5 choice.
                    if ("1".equals(attached.list.get(0).value)) {
                        if (nameListGetValue("01", attached.namelist) != null) {
                            String[] split = nameListGetValue("01", attached.namelist).split("&");
                            attached.type = "1";
                            attached.name = split[0];
                            setView(attached);

                            attached.type = "5";
                            attached.name = split[1];
                            setView(attached);
                            attached.type = "13";
                        }
                    } else if ("1".equals(attached.list.get(1).value)) {
                        if (nameListGetValue("02", attached.namelist) != null) {

                        }
                    }
                }
                break;
            case "14":
                String contents14 = attached.name;
                String[] split14 = contents14.split("：");
                String[] options14 = split14[1].split("；");
                boolean valueisEmpry14 = valueisEmpry(options14, attached);
                if (!valueisEmpry14) {
                    contents14 = split14[0]+"：   ";
                    for (int i = 0; i < options14.length; i++) {
                        if ("1".equals(getValue(options14[i].substring(0, 2), attached))) {
                            if (!optionAdded) {
                                contents14 += options14[i].substring(2, options14[i].length());
                                optionAdded = true;
                            } else {
                                contents14 += "、" + options14[i].substring(2, options14[i].length());
                            }
                        }
                    }
                    layout.addView(initTvView(contents14));
                    if ("1".equals(attached.list.get(0).value)) {
                        if (nameListGetValue("01", attached.namelist) != null) {
                            // Here namelist 01 is drawn whole as a type-1 placeholder line, with
                            // no '&' split.
                            attached.name = nameListGetValue("01", attached.namelist);
                            attached.type = "1";
                            setView(attached);

                            attached.type = "14";
                        }
                    } else if ("1".equals(attached.list.get(1).value)) {
                        if (nameListGetValue("02", attached.namelist) != null) {

                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            boolean edited = PreferenceUtils.getBoolean("key_attacheddetail", false);
            if (edited) {
                PreferenceUtils.putBoolean("key_attacheddetail", false);
                Toaster.showToast(this, "已附页修改成功");
                layout_add.removeAllViews();
                initAttached();
            }
        }
    }

    /**
     * Returns the value of the first entry whose id equals id exactly, with no zero-padding unlike
     * getValue, or null if there is none. namelist must not be null.
     */
    private String nameListGetValue(String id, List<AttachedData.list> namelist) {
        for (int i = 0; i < namelist.size(); i++) {
            if (id.equals(namelist.get(i).id)) {
                return namelist.get(i).value;
            }
        }
        return null;
    }

    /**
     * True when every option's two-character id maps to an empty value. Ids missing from list
     * count as empty too, because getValue returns "" for them. Each option string needs at least
     * two characters, or substring throws.
     */
    private boolean valueisEmpry(String[] split, AttachedData attached) {
        for (int i = 0; i < split.length; i++) {
            if (!"".equals(getValue(split[i].substring(0, 2), attached))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Body line: text size is in sp and padding in pixels. Selectable text lets the user copy
     * answers.
     */
    private TextView initTvView(String name) {
        TextView textview = new TextView(AttachedDetailActivity.this);
        textview.setText(name);
        textview.setTextSize(18);
        textview.setTextColor(Color.parseColor("#999999"));
        textview.setPadding(15, 5, 15, 5);
        textview.setTextIsSelectable(true);
        return textview;
    }

    /**
     * Section heading: larger blue text with 80 px of top padding to set it apart from the lines
     * above.
     */
    private TextView initTitleView(String name) {
        TextView textview = new TextView(AttachedDetailActivity.this);
        textview.setText(name);
        textview.setTextSize(23);
        textview.setTextColor(Color.parseColor("#0175bf"));
        textview.setPadding(15, 80, 15, 0);
        textview.setTextIsSelectable(true);
        return textview;
    }

    private String replaceStr(String str, String id, String value) {
        // Pads a one-character id to two digits, so id 3 replaces "03". String.replace swaps every
        // occurrence, not just the first.
        if (1 == id.length()) {
            id = "0" + id;
        }
        Log.e("abcd", "id : " + id + "     value : " + value);
        // An empty value leaves str unchanged, so the placeholder stays visible. Values are
        // substituted in list order, so a value that contains a later id's digits, such as a date
        // holding "02", is rewritten by that later replacement.
        if (!"".equals(value)) {
            return str.replace(id, value);
        } else {
            return str;
        }

    }

    /**
     * Scans list in order and returns the first entry that matches either exactly or by the padded
     * rule below. It returns "" when nothing matches, so callers cannot tell a missing id from an
     * empty answer. id needs at least two characters.
     */
    private String getValue(String id, AttachedData attached) {
        for (int i = 0; i < attached.list.size(); i++) {
            if (id.equals(attached.list.get(i).id)) {
                return attached.list.get(i).value;
            }
            // a two-digit id like "05" also matches the single-digit list id "5"
            if ("0".equals(id.substring(0, 1)) && id.substring(1, 2).equals(attached.list.get(i).id)) {
                return attached.list.get(i).value;
            }
        }
        return "";
    }
}
