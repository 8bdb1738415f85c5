/*
 * Static values shared across the app: tags for login and settings flows, case upload states,
 * network type codes, page sizes, search type codes, attachment and article type strings, APN
 * names and storage paths. Many string and int values repeat under different names, so a
 * comparison only sees the value, not which constant was meant. ON_DEBUG, ON_TEST_MODEl and
 * PREFERRED_APN_URI are not final and can be reassigned at run time. Everything else is fixed when
 * the class loads.
 */
package com.brivivex.academy.common.constant;

import android.net.Uri;
import android.os.Environment;

public class Consts {

	// 启动页标识
	public static final int START_IDENTIFY_TAG = 9;

	// 个人中心主页面登录标识
	public static final String MINE_START_LOGIN_TAG = "mine_start_login_tag";

	// 切换账号返回
	public static final int SETTING_SWITCH_ACCOUNT_TAG = 0;

	// 退出账号返回
	public static final int SETTING_LOGOUT_TAG = 1;

	// 更新账号信息
	public static final int UPDATEUSERINFO_TAG = 2;

	// 游客账号标识
	public static final String VISITOR_MEMBERID = "cas062630000";

	// 登录时游客账号标识
	public static final String LOGIN_VISITOR_TYPE_TAG = "login_visitor_type_tag";

	// 登录时认证通过标识
	public static final String LOGIN_AUDIT_YES_TYPE_TAG = "login_audit_yes_type_tag";

	// 登录时认证拒绝标识
	public static final String LOGIN_AUDIT_NOT_TYPE_TAG = "login_audit_not_type_tag";

	// 登录时未认证标识
	public static final String LOGIN_AUDIT_NO_TYPE_TAG = "login_audit_no_type_tag";

	// 判断上传图片路径是本地还是服务器
	public static final String UPLOAD_LOCAL_TAG = "upload_local_tag";
	/**
	 * The local and server tags are distinct strings, so one extra can tell which source an upload
	 * image path comes from.
	 */
	public static final String UPLOAD_SERVER_TAG = "upload_server_tag";

	// 判断案例上传类型
	public static final int CASE_NOTUPLOADED = 1;
	/**
	 * The three case upload states are the distinct values 1, 2 and 3.
	 */
	public static final int CASE_NOTPERFECT = 2;
	public static final int CASE_UPLOADED = 3;

	// 判断免责声明是安卓端访问
	public static final int ANDROID_DEV_TYPE = 3;

	// 案例首页的分页页码
	public static final String CASE_LIBRARY_CURRRENTPAGE = "case_library_currentpage";

	/**
	 * Network codes never collide: 0 means no network, 4 wifi and 17 unknown, and 5 to 16 run
	 * carrier by carrier as wap, net, 2G wap, 2G net (for example 5, 6, 7, 8, then 9 to 12).
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;// 网络不可用

	public static final int TYPE_CT_WAP = 5;// 电信wap
	public static final int TYPE_CT_NET = 6;// 电信net
	public static final int TYPE_CM_WAP = 9;// 移动wap
	public static final int TYPE_CM_NET = 10;// 移动net
	public static final int TYPE_CU_WAP = 13;// 联通wap
	public static final int TYPE_CU_NET = 14;// 联通net
	public static final int TYPE_WIFI = 4;// wifi
	public static final int TYPE_OTHER = 17;// 未知

	/**
	 * 2G电信wap接入
	 */
	public static final int TYPE_CT_WAP_2G = 7;

	/**
	 * 2G电信net接入
	 */
	public static final int TYPE_CT_NET_2G = 8;

	/**
	 * 2G移动wap接入
	 */
	public static final int TYPE_CM_WAP_2G = 11;

	/**
	 * 2G移动net接入
	 */
	public static final int TYPE_CM_NET_2G = 12;

	/**
	 * 2G联通wap接入
	 */
	public static final int TYPE_CU_WAP_2G = 15;

	/**
	 * 2G联通net接入
	 */
	public static final int TYPE_CU_NET_2G = 16;

	/**
	 * The default page size is 20; training lessons, system messages and the training directory
	 * use 10.
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	public static final int TRAIN_LESSON_PAGE_SIZE = 10;

	public static final int SYSMESSAGE_PAGE_SIZE = 10;

	public static final int TRAIN_DIRETORY_PAGE_SIZE = 10;

	/**
	 * These search types are ints (2, 4, 5, 7), unlike the type strings "1" and "2" that
	 * SearchNewAdapter compares.
	 */
	public static final int SEARCH_TYPE_ARTICLE = 2;

	public static final int SEARCH_TYPE_TRAIN = 4;

	public static final int SEARCH_TYPE_VIDEO_ARTICLE = 7;

	public static final int SEARCH_TYPE_VIDEO = 5;

	public static final String AUDIO_DOWNLOAD_TEMP = ".temp";// 下载中的临时文件后缀名

	public static final String AUDIO_DOWNLOAD_SUF = ".suf";// 下载后的临时文件后缀名

	/**
	 * Each ATTACHED_TYPE_n string is exactly its own number, from "1" to "14".
	 */
	public static final String ATTACHED_TYPE_1 = "1";

	public static final String ATTACHED_TYPE_2 = "2";

	public static final String ATTACHED_TYPE_3 = "3";

	public static final String ATTACHED_TYPE_4 = "4";

	public static final String ATTACHED_TYPE_5 = "5";

	public static final String ATTACHED_TYPE_6 = "6";

	public static final String ATTACHED_TYPE_7 = "7";

	public static final String ATTACHED_TYPE_8 = "8";

	public static final String ATTACHED_TYPE_9 = "9";

	public static final String ATTACHED_TYPE_10 = "10";

	public static final String ATTACHED_TYPE_11 = "11";

	public static final String ATTACHED_TYPE_12 = "12";

	public static final String ATTACHED_TYPE_13 = "13";

	public static final String ATTACHED_TYPE_14 = "14";

	/**
	 * PERMISSION_FORBIDDEN and ARTICLE_CATEGORY share "0"; the three article levels are "1" to
	 * "3".
	 */
	public static final String PERMISSION_FORBIDDEN = "0";

	public static final String ARTICLE_CATEGORY = "0";

	public static final String ARTICLE_FIRST_LV = "1";

	public static final String ARTICLE_SECOND_LV = "2";

	public static final String ARTICLE_THIRD_LV = "3";

	/**
	 * BIOCHEM, ATTACHPAGER, CEREBRALINFARCTION, HEMATENCEPHALON, DISCHARGE, HISTORY, SAH and TLA
	 * all reuse the strings "1" to "4", so equal values here do not mean the same thing.
	 */
	public static final String BIOCHEM = "3";

	public static final String ATTACHPAGER = "4";

	public static final String CEREBRALINFARCTION = "4";

	public static final String HEMATENCEPHALON = "3";

	// 出院
	public static final String DISCHARGE = "2";

	public static final String HISTORY = "1";

	public static final String SAH = "1";

	public static final String TLA = "2";

	/**
	 * APN names are all lower case, so any name compared against them must be lower-cased first.
	 */
	public static final String WAP_3G = "3gwap";

	public static final String NET_3G = "3gnet";

	public static final String CMNET = "cmnet";

	public static final String CMWAP = "cmwap";

	public static final String CTNET = "ctnet";

	public static final String CTWAP = "ctwap";

	public static final String UNINET = "uninet";

	public static final String UNIWAP = "uniwap";

	/**
	 * Both prefixes end in a slash, so a relative file path is appended directly.
	 */
	public static final String SDCARD_PATH_PREFIX = "file:///mnt/sdcard/";

	public static final String ASSET_PATH_PREFIX = "file:///android_asset/";

	/**
	 * Content URI of the telephony provider's preferred APN entry.
	 */
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	public static final String TEMP_NAME = "temp.jpg";

	public static final String SHARE_CACHE_NAME = "share_tmp.png";

	/**
	 * A file-name prefix only; a suffix must be added to give each upload its own temporary name.
	 */
	public static final String IMAGE_UPLOAD_TMP_PRE = "image_upload_tmp_";

	/** 超时时间 */
	public static final int TIMEOUT = 30000;

	public static final int INTERVAL = 2000;

	/** 联网方式 && log开关 */
	public static boolean ON_DEBUG = false;

	public static boolean ON_TEST_MODEl = false;

	/**
	 * Built once at class load from the external storage directory. Every path below extends it
	 * and ends in a slash, so a file name can be appended directly.
	 */
	public static final String MAIN_FILE_PATH = Environment.getExternalStorageDirectory() + "/ChineseAcademy/academy/";

	public static final String TEMP_FILE_PATH = MAIN_FILE_PATH + "temp/";

	/**
	 * For example, the avatar cache resolves to <external
	 * storage>/ChineseAcademy/academy/temp/avatar.png.
	 */
	public static final String AVATAR_CACHE_FILE = TEMP_FILE_PATH + "avatar.png";// 头像缓存文件

	public static final String ARTICLE_FILE_PATH = MAIN_FILE_PATH + "download/article/";

}
