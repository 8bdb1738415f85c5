/*
 * Runs one page of a step-by-step form, and each page arrives as a JSON string in the launching
 * intent. The JSON is parsed twice: as an AttachedData model and as a raw JSONObject. The model's
 * type code decides which labels, date fields, radio groups, checkbox groups or two-button dialogs
 * are added to add_layout. Answers go into the model's list items, found by two-character ids cut
 * from the front of each option text. Pressing next checks the widgets that the builders stored in
 * shared fields, copies their state into the list and posts the whole model through initData. The
 * reply then redraws this page (type 2), relaunches the activity with the returned subject JSON,
 * or ends the flow on code 201.
 */
package com.brivivex.academy.activity.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.listener.ToolTipsListener;
import com.brivivex.academy.model.AttachedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillOutAttachedActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Filled in order by the type 1 builder, so index i matches attached.list index i and name
	 * segment i. A page with more than eight list items throws ArrayIndexOutOfBoundsException when
	 * the ninth box is stored.
	 */
	private EditText[] type1_edits = new EditText[8];	// 类型 1 最大能添加8个输入框，可根据具体情况改变
	private EditText type12_editText2;
	/**
	 * Replaced in the type 12 cancel path by the option segments of the follow-up text. The
	 * 16-slot array only holds until then.
	 */
	private String[] type12_contents = new String[16];
	/**
	 * Assigned only by the no-argument initEditDateView, so only type 3 pages have them.
	 */
	private RadioButton type3_checkYes,type3_checkNo;
	private String[] type1_split,type4_split;
	private AttachedData attached;
	private String subjectId;
	/**
	 * The last two characters of the type 13 date label. onClick uses it as the list id that
	 * receives the formatted date.
	 */
	private String type13_editKey;
	/**
	 * Reassigned by whichever initEditDateView overload ran last. onClick for types 11 to 14
	 * treats a null contentYear as meaning that no date row was built.
	 */
	private EditText contentYear,contentMonth,contentDay,contentHour,contentMin;
	// 单选
	private ArrayList<String> selectKeys = new ArrayList<>();
	/**
	 * Parallel to selectKeys: index i holds the button for key i. initSelectView appends to both
	 * together, and nothing clears them, so they keep growing while the same activity rebuilds its
	 * layout.
	 */
	private ArrayList<RadioButton> radios = new ArrayList<>();
	// 多选
	private ArrayList<String> multipleSelectKeys = new ArrayList<>();
	/**
	 * Parallel to multipleSelectKeys in the same way, appended together by initSelectView and
	 * never cleared. Checkboxes removed from the layout stay in this list and still count in the
	 * empty check and in setCheckBoxData.
	 */
	private ArrayList<CheckBox> multipleRadios = new ArrayList<>();
	
	/**
	 * Option segments of the dialog being shown. It is shared between showSelectDialog and its
	 * listener, and the listener reads the field at click time. A nested showSelectDialog call
	 * overwrites it before its own dialog appears, and type 4 also writes it.
	 */
	private String[] split;
	private LinearLayout type3_dateLl;
	private EditText type14_edits;
	@ViewId(R.id.attached_next_tv)
	private TextView nextTv;
	private String type11_editKey;
	private String type12_editKey1;
	private String type12_editKey2;
	@ViewId(R.id.tv_back)
	private TextView backTv;
	@ViewId(R.id.tv_title)
	private TextView titleTv;
	private String type5_name;
	@ViewId(R.id.attached_add_layout)
	private LinearLayout add_layout;
	/**
	 * Parsed from attached.titleId by Integer.valueOf, so a non-numeric id throws
	 * NumberFormatException in readIntent.
	 */
	public int titlePosition;
	/**
	 * When it equals "reset", initData posts to the edit endpoint instead of the lookup endpoint
	 * and sets the result and preference flag before sending.
	 */
	private String typeExtra;
	private String fileId;
	private HttpUtils httpUtils;
	/**
	 * Stays 0 until a type 12 dialog button is pressed, then becomes 1 for ok or 2 for cancel.
	 * onClick uses it to choose which widgets to check.
	 */
	private int type12_choice;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_filloutattached;
	}

	@Override
	protected void readIntent() {
		// Created before initView runs, because a type 2 page calls initData straight from
		// initView while readIntent is still running.
		httpUtils = new HttpUtils();
		String json = getIntent().getStringExtra("json");
		subjectId = getIntent().getStringExtra("subjectid");
		fileId = getIntent().getStringExtra("attachfileid");
		typeExtra = getIntent().getStringExtra("type");
		if("reset".equals(typeExtra)){
		}
		Log.e("abcd", "typeExtra : "+typeExtra);
		Log.e("abcd", "readIntent file : "+fileId);
		// The raw JSONObject serves lookups by option key, which return the follow-up text stored
		// under that key. The model serves the typed fields. If parsing fails, the method returns
		// before initView and the page stays empty.
		try {
			jo = new JSONObject(json);
			attached = GsonUtil.getInstance().fromJson(json, AttachedData.class);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		titlePosition = Integer.valueOf(attached.titleId);
		Log.e("abcd", "titlePosition : "+titlePosition);
		initView(attached);
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleTv.setText("已附页");
	}

	/**
	 * Raw JSON of the page currently shown. It is replaced only when a type 2 reply redraws in
	 * place.
	 */
	private JSONObject jo;
	/**
	 * Most types pack their content into name as title, then "：", then options joined by "；". Each
	 * option begins with its two-character list id. For example, "Q：01Yes；02No" gives the title
	 * "Q", the labels "Yes" and "No", and the keys "01" and "02".
	 */
	private void initView(final AttachedData attached){
		switch (attached.type) {
		case "1":		// 填空
			String name = this.attached.name;
			// Type 1 has one "；" segment per list item. Each segment is split around that item's
			// id: the text before the id goes in front of the box and the text after it goes
			// behind. For example, "A01B" with id "01" gives "A" and "B".
			type1_split = name.split("；");
			for (int i = 0; i < attached.list.size(); i++) {
				View view_type_1 = View.inflate(this, R.layout.attached_type_1, null);
				TextView type1_text = (TextView) view_type_1.findViewById(R.id.attached_type1_text);
				EditText type1_content = (EditText) view_type_1.findViewById(R.id.attached_type1_content);
				TextView type1_rearText = (TextView) view_type_1.findViewById(R.id.attached_type1_reartext);
				// Stored by the same index i so that onClick can read each box back into list item
				// i.
				type1_edits[i] = type1_content;
				String[] split = type1_split[i].split(attached.list.get(i).id);
				type1_text.setText(split[0]);
				// When the id ends the segment, split drops the trailing empty part, so the rear
				// label is hidden.
				if(split.length>1){
					type1_rearText.setText(split[1]);
				}else {
					type1_rearText.setVisibility(View.GONE);
				}
				add_layout.addView(view_type_1);
			}
			break;
		case "2":
			add_layout.addView(initTitleView(attached.name)); 
			// A type 2 page shows only a title and posts right away. onSuccess with type "2" then
			// redraws the returned page in this same activity.
			initData("2");
			break;
		case "3":
			// The date row built here comes with yes and no radios. The date block is shown only
			// while yes is checked.
			add_layout.addView(initTitleView(attached.name.split("：")[0]));
			add_layout.addView(initEditDateView());
			break;
		case "4":
			// Stored in the shared split field. Type 4 is a single-choice RadioGroup built from
			// the options after "：".
			split = attached.name.split("：");
			add_layout.addView(initTitleView(split[0]));
			type4_split = split[1].split("；");
			add_layout.addView(initSelectView(type4_split, false));
			break;
		case "5":
			// Types 5, 6 and 7 all begin with the same two-button dialog. showSelectDialog later
			// branches on attached.type for what to post.
			showSelectDialog(attached.name);
			break;
		case "6":
			showSelectDialog(attached.name);
			break;
		case "7":
			showSelectDialog(attached.name);
			break;
		case "8":
			add_layout.addView(initTitleView(attached.name));
			// Type 8 takes its checkbox options from attached.content rather than from name, and
			// uses the whole name as the title.
			String[] type8_split = attached.content.split("；");
			add_layout.addView(initSelectView(type8_split, true));
			break;
		case "9":
			String[] type9_split = attached.name.split("：");
			add_layout.addView(initTitleView(type9_split[0]+"(可多选)"));
			String[] type9_content = type9_split[1].split("；");
			add_layout.addView(initSelectView(type9_content, true));
			break;
		case "10":
			String[] split10 = attached.name.split("：");
			String[] type10_split = split10[1].split("；");
			// The first two characters of the title part are dropped before it is shown.
			add_layout.addView(initTitleView(split10[0].substring(2, split10[0].length())));
			add_layout.addView(initSelectView(type10_split, false));
			break;
		case "11":
			final String[] split11 = attached.name.split("：");
			// Types 11 to 14 share one pattern. Each button label is its "；" segment without the
			// two-character key. Pressing a button marks that key "1" in the list and looks up its
			// follow-up text in jo. A missing key (getString throws JSONException) or empty text
			// posts the page at once; otherwise the follow-up widgets are built below.
			MyDiaLog.showToolTipsDialog(this, split11[0], split11[1].split("；")[0].substring(2, split11[1].split("；")[0].length()), split11[1].split("；")[1].substring(2, split11[1].split("；")[1].length()), new ToolTipsListener() {
				String okStr,cancelStr;
				@Override
				public void ok(View v) {
					setListData(split11[1].split("；")[0].substring(0, 2), "1");
					try {
						okStr = jo.getString(split11[1].split("；")[0].substring(0, 2));
					} catch (JSONException e) {
						initData("11");
						return;
					}
					if(okStr == null || "".equals(okStr)){
						initData("11");
					}else {
						showType11(okStr);
					}
				}
				@Override
				public void cancel(View v) {
					setListData(split11[1].split("；")[1].substring(0, 2), "1");
					try {
						cancelStr = jo.getString(split11[1].split("；")[1].substring(0, 2));
					} catch (JSONException e) {
						initData("11");
						return;
					}
					if(cancelStr == null || "".equals(cancelStr)){
						initData("11");
					}else {
						showType11(cancelStr);
					}
				}
			});
			break;
		case "12":
			final String[] split12 = attached.name.split("：");
			MyDiaLog.showToolTipsDialog(this, split12[0], split12[1].split("；")[0].substring(2, split12[1].split("；")[0].length()), split12[1].split("；")[1].substring(2, split12[1].split("；")[1].length()), new ToolTipsListener() {
				private String okStr,cancelStr;
				@Override
				public void ok(View v) {
					// Set before the lookup, so onClick takes the ok branch even when the lookup
					// fails and the page is posted.
					type12_choice = 1;
					setListData(split12[1].split("；")[0].substring(0, 2), "1");
					try {
						okStr = jo.getString(split12[1].split("；")[0].substring(0, 2));
					} catch (JSONException e) {
						initData("12");
						e.printStackTrace();
						return;
					}
					if("".equals(okStr) || okStr == null){
						initData("12");
					}else {
						showType12_v1(okStr);
					}
				}
				@Override
				public void cancel(View v) {
					// Marks the cancel branch for onClick before the follow-up text is read.
					type12_choice = 2;
					setListData(split12[1].split("；")[1].substring(0, 2), "1");
					try {
						cancelStr = jo.getString(split12[1].split("；")[1].substring(0, 2));
					} catch (JSONException e) {
						initData("12");
						e.printStackTrace();
						return;
					}
					if("".equals(cancelStr) || cancelStr == null){
						initData("12");
					}else {
						// The cancel follow-up is a plain "title：options" string. showType12
						// builds its checkboxes and also attaches the handlers that react to keys
						// "11" and "12".
						String[] cancelSplit = cancelStr.split("：");
						type12_contents = cancelSplit[1].split("；");
						showType12(cancelSplit[0], cancelSplit[1].split("；"));
					}
				}
			});
			break;
		case "13":
			final String[] split13 = attached.name.split("：");
			MyDiaLog.showToolTipsDialog(this, split13[0], split13[1].split("；")[0].substring(2, split13[1].split("；")[0].length()), split13[1].split("；")[1].substring(2, split13[1].split("；")[1].length()), new ToolTipsListener() {
				String type13_str = "";
				@Override
				public void ok(View v) {
					setListData(split13[1].split("；")[0].substring(0, 2), "1");
					try {
						type13_str = jo.getString(split13[1].split("；")[0].substring(0, 2));
					} catch (JSONException e) {
						initData("13");
						return;
					}
					if(type13_str != null && !"".equals(type13_str)){
						// The type 13 follow-up is "dateLabelKK&title：options". The part before
						// "&" becomes the date row and the part after it becomes the checkbox
						// group.
						String[] split = type13_str.split("&");
						showType13(split[0],split[1]);
					}else {
						initData("13");
					}
				}
				@Override
				public void cancel(View v) {
					setListData(split13[1].split("；")[1].substring(0, 2), "1");
					try {
						type13_str = jo.getString(split13[1].split("；")[1].substring(0, 2));
					} catch (JSONException e) {
						initData("13");
						return;
					}
					if(type13_str != null && !"".equals(type13_str)){
						String[] split = type13_str.split("&");
						showType13(split[0],split[1]);
					}else {
						initData("13");
					}
				}
			});
			break;

		case "14":
			final String[] type14_sp = attached.name.split("：");
			// Type 14 follows the same dialog pattern. Its follow-up text is built by showType14,
			// and onClick later writes the answers under the fixed ids "03" and "04".
			MyDiaLog.showToolTipsDialog(this, type14_sp[0], type14_sp[1].split("；")[0].substring(2, type14_sp[1].split("；")[0].length()), type14_sp[1].split("；")[1].substring(2, type14_sp[1].split("；")[1].length()), new ToolTipsListener() {
				String okStr,cancelStr;
				@Override
				public void ok(View v) {
					setListData(type14_sp[1].split("；")[0].substring(0, 2), "1");
					try {
						okStr = jo.getString(type14_sp[1].split("；")[0].substring(0, 2));
					} catch (JSONException e) {
						initData("11");
						return;
					}
					if(okStr == null || "".equals(okStr)){
						initData("11");
					}else {
						showType14(okStr);
					}
				}
				@Override
				public void cancel(View v) {
					setListData(type14_sp[1].split("；")[1].substring(0, 2), "1");
					try {
						cancelStr = jo.getString(type14_sp[1].split("；")[1].substring(0, 2));
					} catch (JSONException e) {
						initData("11");
						return;
					}
					if(cancelStr == null || "".equals(cancelStr)){
						initData("11");
					}else {
						showType14(cancelStr);
					}
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * Expects "dateLabelXX；label04rear". The first segment loses its last two characters and
	 * becomes the date label. For example, "When03；Count04Units" gives a date row labelled "When",
	 * then a box labelled "Count" with the rear text "Units".
	 */
	private void showType14(String content) {
		String[] type14_sp2 = content.split("；");
		add_layout.addView(initEditDateView(type14_sp2[0].substring(0, type14_sp2[0].length()-2)));
		View view_type_1 = View.inflate(this, R.layout.attached_type_1, null);
		TextView type1_text = (TextView) view_type_1.findViewById(R.id.attached_type1_text);
		EditText type1_content = (EditText) view_type_1.findViewById(R.id.attached_type1_content);
		TextView type1_rearText = (TextView) view_type_1.findViewById(R.id.attached_type1_reartext);
		type14_edits = type1_content;
		// The split is on the literal "04". The text must contain it, or reading index 1 throws
		// ArrayIndexOutOfBoundsException.
		String[] type14_sp3 = type14_sp2[1].split("04");
		type1_text.setText(type14_sp3[0]);
		type1_rearText.setText(type14_sp3[1]);
		add_layout.addView(view_type_1);		
	}

	/**
	 * Expects "dateLabelKK&group#group…", where each group is "title：options". For example,
	 * "When05&Q1：06A；07B#Q2：08C" stores "05" as the date key, labels the row "When" and builds two
	 * checkbox groups. All groups share one checkbox list, so one checked box anywhere passes
	 * onClick's check.
	 */
	private void showType11(String content){
		String[] okStrs = content.split("&");
		type11_editKey = okStrs[0].substring(okStrs[0].length()-2,okStrs[0].length());
		add_layout.addView(initEditDateView(okStrs[0].substring(0, okStrs[0].length()-2)));
		String[] type11_sp11 = okStrs[1].split("#");
		for (int i = 0; i < type11_sp11.length; i++) {
			String[] type11_Str = type11_sp11[i].split("：");
			add_layout.addView(initTitleView(type11_Str[0]+"(可多选)"));
			String[] type11_selectStr = type11_Str[1].split("；");
			add_layout.addView(initSelectView(type11_selectStr, true));
		}
	}

	/**
	 * The date label's last two characters become type13_editKey, and the title gets "可多选" with no
	 * parentheses.
	 */
	private void showType13(String editTxt,
			String selects) {
		type13_editKey = editTxt.substring(editTxt.length()-2,editTxt.length());
		add_layout.addView(initEditDateView(editTxt.substring(0, editTxt.length()-2)));
		String[] split = selects.split("：");
		add_layout.addView(initTitleView(split[0]+"可多选"));
		String[] type13_content = split[1].split("；");
		add_layout.addView(initSelectView(type13_content, true));
	}

	/**
	 * Expects "dateLabelK1，labelK2RR&title：options". The piece before "，" is the date label plus
	 * its two-character key. In the second piece, the last two characters are the rear text, the
	 * two before them are the text box's list id, and the rest is its label. For example,
	 * "Count09ms" gives the label "Count", the key "09" and the rear text "ms".
	 */
	private void showType12_v1(String content) {
		String[] type12_split = content.split("&");
		String[] type12_splitEdit = type12_split[0].split("，");
		type12_editKey1 = type12_splitEdit[0].substring(type12_splitEdit[0].length()-2,type12_splitEdit[0].length());
		add_layout.addView(initEditDateView(type12_splitEdit[0].substring(0, type12_splitEdit[0].length()-2)));
		View type12_editView2 = View.inflate(FillOutAttachedActivity.this, R.layout.attached_type_1, null);
		TextView type12_editTv1 = (TextView) type12_editView2.findViewById(R.id.attached_type1_text);
		TextView type12_editTv2 = (TextView) type12_editView2.findViewById(R.id.attached_type1_reartext);
		type12_editText2 = (EditText) type12_editView2.findViewById(R.id.attached_type1_content);
		type12_editTv2.setText(type12_splitEdit[1].substring(type12_splitEdit[1].length()-2, type12_splitEdit[1].length()));
		type12_editTv1.setText(type12_splitEdit[1].substring(0, type12_splitEdit[1].length()-4));
		type12_editKey2 = type12_splitEdit[1].substring(type12_splitEdit[1].length()-4,type12_splitEdit[1].length()-2);
		add_layout.addView(type12_editView2);
		add_layout.addView(initTitleView(type12_split[1].split("：")[0]+"(可多选)"));
		String[] type12_splitSelect = type12_split[1].split("：")[1].split("；");
		add_layout.addView(initSelectView(type12_splitSelect, true));
	}
	/**
	 * After adding the new group, the loop walks the whole shared checkbox list, including earlier
	 * boxes, so every box whose key is "11" or "12" gets a handler.
	 */
	private void showType12(String title,String[] content){
		add_layout.addView(initTitleView(title+"(可多选)"));
		add_layout.addView(initSelectView(content, true));
		for (int i = 0; i < multipleSelectKeys.size(); i++) {
			setOnCheckedChange(multipleSelectKeys.get(i),multipleRadios.get(i));
		}
	}
	/**
	 * Only keys "11" and "12" get handlers, and either checking or unchecking fires them. The
	 * handler clears add_layout and rebuilds it from the text stored under that key in jo. The
	 * shared key and checkbox lists are not cleared, so the new boxes are appended after the
	 * removed ones.
	 */
	private void setOnCheckedChange(final String key,CheckBox radio) {
		if("11".equals(key)){
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					FillOutAttachedActivity.this.add_layout.removeAllViews();
					try {
						String type12_value = jo.getString(key);
						type12_v2(type12_value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if("12".equals(key)){
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					FillOutAttachedActivity.this.add_layout.removeAllViews();
					String type12_value = null;
					try {
						type12_value = jo.getString(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// getString never returns null, so null here means the lookup threw, and the
					// page is posted instead of rebuilt.
					if(type12_value == null){
						initData("12");
					}else {
						showType12(type12_value.split("：")[0], type12_value.split("：")[1].split("；"));
					}
				}
			});
		}
	}

	/**
	 * Expects at least four "&" parts: a heading, then three "title：options" groups, each shown as
	 * a separate checkbox group. Any parts after the fourth are ignored.
	 */
	private void type12_v2(String type12_value) {
		String[] type12_sp1 = type12_value.split("&");
		add_layout.addView(initTitleView(type12_sp1[0]));
		String[] type12_sp3 = type12_sp1[1].split("：");
		add_layout.addView(initTitleView(type12_sp3[0]+"(可多选)"));
		String[] type12_sp4 = type12_sp3[1].split("；");
		add_layout.addView(initSelectView(type12_sp4, true));
		
		String[] type12_sp5 = type12_sp1[2].split("：");
		add_layout.addView(initTitleView(type12_sp5[0]+"(可多选)"));
		String[] type12_sp6 = type12_sp5[1].split("；");
		add_layout.addView(initSelectView(type12_sp6, true));
		String[] type12_sp7 = type12_sp1[3].split("：");
		add_layout.addView(initTitleView(type12_sp7[0]+"(可多选)"));
		String[] type12_sp8 = type12_sp7[1].split("；");
		add_layout.addView(initSelectView(type12_sp8, true));
	}

	/**
	 * Relies on showSelectDialog having stored a follow-up text with more than two options in
	 * type5_name.
	 */
	private void showType5() {
		if(type5_name == null || "".equals(type5_name)){
			Toaster.showToast(this, "   ");
			return;
		}
		String[] type5_data = type5_name.split("：")[1].split("；");
		add_layout.addView(initTitleView(type5_name.split("：")[0]+"(可多选)"));	// 再加上多选
		add_layout.addView(initSelectView(type5_data, true));
	}
	
	/**
	 * Drives the dialog chain for types 5 to 7. Each button marks its key "1" and looks up the
	 * follow-up text. A follow-up with more than two options becomes a checkbox list; one with two
	 * options opens another dialog through a nested call. A missing or empty follow-up posts the
	 * page with the type taken from attached.type. For type 7, only the ok button sets nextId to
	 * "close" before posting.
	 */
	private void showSelectDialog(String newName) {
			// Written to the shared field so the listener below reads these segments. A nested
			// call replaces them before its own dialog opens.
			split = newName.split("：")[1].split("；");
			MyDiaLog.showToolTipsDialog(this, newName.split("：")[0], split[0].substring(2, split[0].length()), split[1].substring(2, split[1].length()), new ToolTipsListener() {
				String resultStr; 
				@Override
				public void ok(View v) {
					String left = split[0].substring(0, 2);
					setListData(left, "1");
					try {
						resultStr = jo.getString(left);
					} catch (JSONException e) {
						if("6".equals(attached.type)){
							initData("6");
							return;
						}else if ("7".equals(attached.type)) {
							attached.nextId = "close";
							initData("7");
							return;
						}
						initData("5");
						return;
					}
					if(resultStr == null || "".equals(resultStr)){
						if("6".equals(attached.type)){
							initData("6");
						}else if ("7".equals(attached.type)) {
							attached.nextId = "close";
							initData("7");
						}else {
							initData("5");
						}
					}else if(resultStr.split("：")[1].split("；").length > 2){
						type5_name = resultStr;
						showType5();
					}else {
						showSelectDialog(resultStr);
					}
				}

				@Override
				public void cancel(View v) {
					String right = split[1].substring(0, 2);
					setListData(right, "1");
					try {
						resultStr = jo.getString(right);
					} catch (JSONException e) {
						if("6".equals(attached.type)){
							initData("6");
							return;
						}
						if ("7".equals(attached.type)) {
							initData("7");
							return;
						}
						initData("5");
						return;
					}
					if(resultStr == null || "".equals(resultStr)){
						if("6".equals(attached.type)){
							initData("6");
						}else if ("7".equals(attached.type)) {
							initData("7");
						}else {
							initData("5");
						}
					}else if(resultStr.split("：")[1].split("；").length > 2){
						type5_name = resultStr;
						showType5();
					}else {
						showSelectDialog(resultStr);
					}
				}
			}
			);
	}
	/**
	 * 给 id 对应的列表项设置值
	 * 
	 * @param id
	 * @param value
	 */
	public void setListData(String id, String value) {
		// Every answer, whether from buttons, dates or text, reaches the model through this
		// method, keyed by list id.
		Log.e("abcd", "id : "+id+"\t value : "+value);
		if(id == null || value == null){
			return;
		}
		// Searches in order and updates only the first item whose id matches. An unknown id leaves
		// the list unchanged without any error.
		for (AttachedData.list item : attached.list) {
			if(item.id.equals(id)){
				item.value = value;
				return;
			}
		}
	}

	private String url;
	/**
	 * The type argument matters only in onSuccess, where "2" redraws in place and any other value
	 * relaunches the activity. Before serializing, the model's subjectId and fileid are
	 * overwritten with the values from the intent.
	 */
	private void initData(String type){
		onShowLoadingDialog();
		RequestParams params = new RequestParams();
		attached.subjectId = subjectId;
		
		Log.e("abcd", "initdata file : "+fileId);
		attached.fileid = fileId;
		String json = GsonUtil.getInstance().toJson(attached);
		Log.e("abcd", "json : "+json);
		params.addBodyParameter("json", json);
		// Both the connect timeout and the socket timeout are set to 100000 ms.
		httpUtils.configTimeout(100000);
		httpUtils.configSoTimeout(100000);
		// In reset mode, the result code and the preference flag are set before the request is
		// sent, so they stay set even if the request fails.
		if("reset".equals(typeExtra)){
			url = "/CaseManage/subject/editSubject.action";
			setResult(14, new Intent());
			PreferenceUtils.putBoolean("key_attacheddetail", true);
		}else {
			url = "/CaseManage/subject/findSubject.action";
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpConsts.CASE_URL+url, params, new RequestCallBack<String>() {
			private JSONObject dataJO;
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onDismissLoadingDialog();
				Log.e("abcd", "findSubject : "+responseInfo.result);
				try {
					// This local jo hides the field. The field is changed only through
					// FillOutAttachedActivity.this in the type 2 branch.
					JSONObject jo = new JSONObject(responseInfo.result);
					String retCode = jo.getString("retCode");
					if("200".equals(retCode)){
						dataJO = jo.getJSONObject("data");
						String subject = dataJO.getJSONObject("entity").getString("subject");
						if("".equals(subject) || subject==null){
							return ;
						}
						Log.e("abcd", "subject : "+subject);
						// add_layout is not cleared here, so the redrawn page's views are added
						// after the current ones.
						if("2".equals(type)){	// 当type为2时进入下一页
							FillOutAttachedActivity.this.jo = new JSONObject(subject);
							FillOutAttachedActivity.this.attached = GsonUtil.getInstance().fromJson(subject, AttachedData.class);
							initView(FillOutAttachedActivity.this.attached);
						}else {
							// Every type other than 2 opens a new instance of this activity with
							// the returned JSON and finishes this one.
							showPrevious(subject);	// 传进来的是json
						}
					}else if("201".equals(retCode)){	// 结束后，跳转到 已附页列表
						setResult(14, new Intent());
						if("reset".equals(typeExtra)){
							PreferenceUtils.putBoolean("key_attacheddetail", true);
						}
						else {
							PreferenceUtils.putBoolean("key_attached", true);
						}
						finish();
					}else {
						// Any other code shows the server's data.msg. If that field is missing,
						// the JSONException is caught and only logged.
						String msg = jo.getJSONObject("data").getString("msg");
						Toaster.showToast(FillOutAttachedActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				onDismissLoadingDialog();
				Log.e("abcd", "onFailure");
				Toaster.showToast(FillOutAttachedActivity.this, "连接网络失败，请检查网络.");
			}
		});
	}
	public void showNext() {
	}
	/**
	 * Passes the same subject id, file id and mode to the next instance, so every page in the
	 * chain posts with the same values.
	 */
	public void showPrevious(String json) {
		Intent intent = new Intent(this, FillOutAttachedActivity.class);
		intent.putExtra("json", json);
		intent.putExtra("subjectid", subjectId);
		intent.putExtra("attachfileid", fileId);
		intent.putExtra("type", typeExtra);
		// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's caller to the new instance. Result
		// 14, set on the last page, therefore reaches the screen that opened the first page.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
		// Called after finish so the switch to the new instance uses the custom enter and exit
		// animations.
		this.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}
	@Override
	protected void setListeners() {
		backTv.setOnClickListener(this);
		nextTv.setOnClickListener(this);
	}
	/**
	 * The next button first checks the widgets built for attached.type. On failure it shows a
	 * toast and returns without posting; on success it writes answers through setListData and then
	 * calls initData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.attached_next_tv:
			switch (attached.type) {
			// The loop bound is the number of name segments, and every box must be non-blank
			// before any value is written. The text is stored untrimmed.
			case "1":	// 类型1 填空 
					// 不能为空。
					for (int i = 0; i < type1_split.length; i++) {
						if(type1_edits[i].getText().toString().trim()==null 
								|| type1_edits[i].getText().toString().trim().equals("")){
							Toaster.showToast(this, "内容不能为空，请完善内容");
							return;
						}
					}
					for (int i = 0; i < type1_split.length; i++) {
						attached.list.get(i).value = type1_edits[i].getText().toString();
					}
					initData("1");
				break;
			case "2":
				initData("2");
				break;
			case "3":	// 如果是为是，可继续填下面的内容。
				// Type 3 needs either yes or no. Yes also needs a valid date. The values are
				// written to list items 0, 1 and 2, so the page must have at least three items.
				if(!type3_checkYes.isChecked() && !type3_checkNo.isChecked()){
					Toaster.showToast(this, "选项不能为空，请选择.");
					return;
				}
				if(type3_checkYes.isChecked()){
					if(dateEditIsEmpty(contentYear, contentMonth, contentDay, contentHour, contentMin)){
						return;
					}
				}
				setListData(attached.list.get(0).id, type3_checkYes.isChecked()?"1":"");
				if(type3_checkYes.isChecked()){
					setDateEditData(attached.list.get(1).id,contentYear, contentMonth, contentDay, contentHour, contentMin);
				}
				setListData(attached.list.get(2).id, type3_checkNo.isChecked()?"1":"");
				initData("3");
				break;
			case "4":
				// Types 4, 6 and 10 are single-choice: one checked radio passes, and every key
				// then gets "1" or an empty string.
				if(selectisEmpty(selectKeys, radios)){
					Toaster.showToast(this, "选项不能为空");
					return;
				}
				setRadioBtnData(selectKeys, radios);
				initData("4");
				break;
			case "5":
				// Types 5, 8 and 9 are multiple-choice: one checked box passes, and every box's
				// key then gets "1" or an empty string.
				if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){	// 能多选
					Toaster.showToast(this, "选项不能为空");
					return;
				}
				setCheckBoxData(multipleSelectKeys, multipleRadios);
				initData("5");
				break;
			case "6":	// 类似于5，但是 只能单选
				if(selectisEmpty(selectKeys, radios)){	//不能多选
					Toaster.showToast(this, "选项不能为空");
					return;
				}
				setRadioBtnData(selectKeys, radios);
				initData("6");
				break;
			case "7":
				// Type 7 posts without any check.
				initData("7");
				break;
			case "8":	// 多选
				if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){
					Toaster.showToast(this, "选项不能为空");
					return;
				}
				setCheckBoxData(multipleSelectKeys, multipleRadios);
				initData("8");
				break;
			case "9":	// 此处不一样，能多选
				if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){
					Toaster.showToast(this, "选项不能为空");
					return;
				}
				setCheckBoxData(multipleSelectKeys, multipleRadios);
				initData("9");
				break;
			case "10":
				if(selectisEmpty(selectKeys, radios)){
					Toaster.showToast(this, "选项不能为空");
					return;
				}
				setRadioBtnData(selectKeys, radios);
				initData("10");
				break;
			case "11":
				// When a date row exists and is invalid, nothing is posted; dateEditIsEmpty has
				// already shown the toast. The date is written before the checkbox check, so it
				// stays in the list even when that check fails.
				if(contentYear == null || !dateEditIsEmpty(contentYear, contentMonth, contentDay, contentHour, contentMin)){  
					if(contentYear != null){
						setDateEditData(type11_editKey,contentYear, contentMonth, contentDay, contentHour, contentMin);
					}
					if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){
						Toaster.showToast(this, "选项不能为空");
						return;
					}
					setRadioBtnData(selectKeys, radios);
					setCheckBoxData(multipleSelectKeys, multipleRadios);
					initData("11");
				}
				break;
			case "12":
				// 0 means no dialog button was pressed, and the page is posted without any check.
				if(type12_choice == 0){
					initData("12");
				}else if (type12_choice == 1) {
					if(contentYear != null){
						if(!dateEditIsEmpty(contentYear, contentMonth, contentDay, contentHour, contentMin)){
							setDateEditData(type12_editKey1,contentYear, contentMonth, contentDay, contentHour, contentMin);
						}else {
							return;
						}
					}
					if(type12_editText2 != null){
						setListData(type12_editKey2, type12_editText2.getText().toString().trim());
					}
					if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){
						Toaster.showToast(this, "选项不能为空");
						return;
					}
					setCheckBoxData(multipleSelectKeys, multipleRadios);
					
					initData("12");
				}else if(type12_choice == 2){
					if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){
						Toaster.showToast(this, "选项不能为空");
						return;
					}
					setCheckBoxData(multipleSelectKeys, multipleRadios);
					
					initData("12");
				}else {
					initData("12");
				}
				break;
			case "13":
				// When no date row exists, setDateEditData throws on the null fields, and the
				// catch below posts the page as it stands.
				if(contentYear != null && dateEditIsEmpty(contentYear, contentMonth, contentDay, contentHour, contentMin)){
					return;
				}
				try {
					setDateEditData(type13_editKey, contentYear, contentMonth, contentDay, contentHour, contentMin);
					if(selectMultipleisEmpty(multipleSelectKeys, multipleRadios)){
						Toaster.showToast(this, "选项不能为空");
						return;
					}
					setCheckBoxData(multipleSelectKeys, multipleRadios);
					initData("13");
				} catch (Exception e) {
					initData("13");
				}
				break;
			case "14":
				// With a date row, both the date and the text box must be filled. An empty text
				// box returns without any toast.
				if(contentYear != null) {
					if (dateEditIsEmpty(contentYear, contentMonth, contentDay, contentHour, contentMin)) {
						return;
					}
					if (type14_edits.getText().toString().trim().equals("")) {
						return;
					}
					setDateEditData("03", contentYear, contentMonth, contentDay, contentHour, contentMin);
					setListData("04", type14_edits.getText().toString().trim());
					initData("14");
				}
				else {
					initData("14");
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Walks the keys in order and stops at the first null key. Each box's checked state becomes
	 * "1" or an empty string under the matching key.
	 */
	private void setRadioBtnData(String[] keys,CheckBox[] checks){
			for (int i = 0; i < keys.length; i++) {
				if(keys[i] == null){
					break;
				}
				setListData(keys[i], checks[i].isChecked()?"1":"");
			}
		}
	/**
	 * Writes an empty string for every unchecked radio, so the posted model marks options that
	 * were not chosen, not just the chosen one.
	 */
	private void setRadioBtnData(List<String> listKey , List<RadioButton> listRadio){
		for (int i = 0; i < listKey.size(); i++) {
			if(listKey.get(i) == null){
				break;
			}
			setListData(listKey.get(i), listRadio.get(i).isChecked()?"1":"");
		}
	}
	private void setCheckBoxData(List<String> listKey , List<CheckBox> checks){
		for (int i = 0; i < listKey.size(); i++) {
			if(listKey.get(i) == null){
				break;
			}
			setListData(listKey.get(i), checks.get(i).isChecked()?"1":"");
		}
	}
	/**
	 * Returns true when no box is checked, including when the list is empty. A null entry ends the
	 * scan.
	 */
	private boolean selectMultipleisEmpty(ArrayList<String> listKey,
			ArrayList<CheckBox> checks) {
		for (int i = 0; i < checks.size(); i++) {
			if(checks.get(i) == null){
				break;
			}
			if(checks.get(i).isChecked()){
				return false;
			}
		}
		return true;
	}
	private boolean selectisEmpty(ArrayList<String> listKey,
			ArrayList<RadioButton> listRadio) {
		for (int i = 0; i < listRadio.size(); i++) {
			if(listRadio.get(i) == null){
				break;
			}
			if(listRadio.get(i).isChecked()){
				return false;
			}
		}
		return true;
	}
	/**
	 * Joins the five trimmed fields with the unit characters, giving the form "yyyy年M月d日H时m分".
	 */
	private void setDateEditData(String editKey,EditText contentYear, EditText contentMonth, EditText contentDay,
			EditText contentHour, EditText contentMin) {
		setListData(editKey, contentYear.getText().toString().trim()+"年"+
				contentMonth.getText().toString().trim()+"月"+
				contentDay.getText().toString().trim()+"日"+
				contentHour.getText().toString().trim()+"时"+
				contentMin.getText().toString().trim()+"分");
	}

	/**
	 * Returns true after showing a toast when the date is invalid. The year must be exactly four
	 * characters after trimming. Month, day, hour and minute must be non-empty and must not start
	 * with "0", so "9" passes while "09" and "0" fail. No numeric range is checked.
	 */
	private boolean dateEditIsEmpty(EditText contentYear, EditText contentMonth,
			EditText contentDay, EditText contentHour, EditText contentMin) {
		if(contentYear.getText().toString().equals("") || contentMonth.getText().toString().equals("")
				|| contentDay.getText().toString().equals("") || contentHour.getText().toString().trim().equals("") 
				||	contentMin.getText().toString().trim().equals("")){
			Toaster.showToast(this, "输入有误");
			return true;
		}
		if(4 != contentYear.getText().toString().trim().length() || 
				contentMonth.getText().toString().trim().length() < 1 ||
				contentDay.getText().toString().trim().length() < 1 ||
				contentHour.getText().toString().trim().length() < 1 ||
				contentMin.getText().toString().trim().length() < 1){
			Toaster.showToast(this, "输入有误");
			return true;
		}
		if(
			"0".equals(contentMonth.getText().toString().trim().substring(0,1)) ||
			"0".equals(contentDay.getText().toString().trim().substring(0,1)) ||
			"0".equals(contentHour.getText().toString().trim().substring(0,1)) ||
			"0".equals(contentMin.getText().toString().trim().substring(0,1))
			){
			Toaster.showToast(this, "日期格式有误\t(月日时分不能使用0开头)");
			return true;
		}
		return false;
	}
	/**
	 * 初始化type_3布局
	 */
	private View initEditDateView() {
		// Assigns all the shared date fields and the yes and no radios. Checking yes shows the
		// date block and unchecking it hides the block again.
		View view_type_3 = View.inflate(this, R.layout.attached_type_3, null);
		contentYear = (EditText) view_type_3.findViewById(R.id.attached_type3_year);
		contentMonth = (EditText) view_type_3.findViewById(R.id.attached_type3_month);
		contentDay = (EditText) view_type_3.findViewById(R.id.attached_type3_day);
		contentHour = (EditText) view_type_3.findViewById(R.id.attached_type3_time);
		contentMin = (EditText) view_type_3.findViewById(R.id.attached_type3_what);
		type3_checkYes = (RadioButton) view_type_3.findViewById(R.id.attached_check_yes);
		type3_checkNo = (RadioButton) view_type_3.findViewById(R.id.attached_check_no);
		type3_dateLl = (LinearLayout) view_type_3.findViewById(R.id.attached_type3_datell); 
		type3_checkYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				type3_dateLl.setVisibility(isChecked ? View.VISIBLE:View.GONE);
			}
		});
		return view_type_3;
	}
	/**
	 * 初始化type_14布局
	 */
	private View initEditDateView(String editHint) {
		// Forces the date block visible and hides both radios. It leaves type3_checkYes and
		// type3_checkNo untouched and sets only the shared date fields.
		View type14_editView = View.inflate(this, R.layout.attached_type_3, null);
		type14_editView.findViewById(R.id.attached_type3_datell).setVisibility(View.VISIBLE);
		type14_editView.findViewById(R.id.attached_check_yes).setVisibility(View.GONE);
		type14_editView.findViewById(R.id.attached_check_no).setVisibility(View.GONE);
		TextView type14_editText = (TextView) type14_editView.findViewById(R.id.attached_type3_text);
		contentYear = (EditText) type14_editView.findViewById(R.id.attached_type3_year);
		contentMonth = (EditText) type14_editView.findViewById(R.id.attached_type3_month);
		contentDay = (EditText) type14_editView.findViewById(R.id.attached_type3_day);
		contentHour = (EditText) type14_editView.findViewById(R.id.attached_type3_time);
		contentMin = (EditText) type14_editView.findViewById(R.id.attached_type3_what);
		type14_editText.setText(editHint+"(24小时制)");
		return type14_editView;
	}
	/**
	 * 初始化selectview
	 * @param split
	 */
	private View initSelectView(String[] split, boolean multiple) 
	{
		// The loop counts from the current list size up to size plus option count, so i - index
		// always runs from 0. For example, with three keys already stored and two new options, i
		// is 3 and 4 and reads split[0] and split[1]. Each option's first two characters become
		// its key, so any option shorter than two characters throws.
		LinearLayout radioGrop;
		if(multiple){
			// Checkboxes sit in a plain LinearLayout, so each one toggles on its own.
			radioGrop = new LinearLayout(this);
			radioGrop.setOrientation(LinearLayout.VERTICAL);
			int length = multipleSelectKeys.size()+split.length;
			int index = multipleSelectKeys.size();
			for (int i = multipleSelectKeys.size(); i < length; i++) {
				CheckBox radioButton = new CheckBox(this);
				radioButton.setText(split[i-index].substring(2, split[i-index].length()));
				radioButton.setTextSize(20);
				radioButton.setTextColor(Color.parseColor("#0175bf"));
				radioButton.setPadding(10, 10, 10, 10);
				multipleRadios.add(radioButton);
				multipleSelectKeys.add(split[i-index].substring(0,2));
				radioGrop.addView(radioButton);
			}
		}else {
			// Radios sit in a RadioGroup, which keeps exactly one of them checked at a time.
			radioGrop = new RadioGroup(this);
			radioGrop.setOrientation(LinearLayout.VERTICAL);
			int length = selectKeys.size()+split.length;
			int index = selectKeys.size();
			for (int i = selectKeys.size(); i < length; i++) {
				RadioButton radioButton = new RadioButton(this);
				radioButton.setText(split[i-index].substring(2, split[i-index].length()));
				radioButton.setTextSize(20);
				radioButton.setTextColor(Color.parseColor("#0175bf"));
				radioButton.setPadding(10, 10, 10, 10);
				radios.add(radioButton);
				selectKeys.add(split[i-index].substring(0, 2));
				radioGrop.addView(radioButton);
			}
		}
		return radioGrop;
	}
	private void initEditView() {
	}
	/**
	 * 初始化Type_2 布局	// 主要是标题样式
	 */
	private View initTitleView(String title) {
		// Every title, prompt and group heading on these pages uses this one layout.
		View titleView = View.inflate(this, R.layout.attached_type_2, null);
		TextView type2_title = (TextView) titleView.findViewById(R.id.attched_title_text);
		type2_title.setText(title);
		return titleView;
	}
}
