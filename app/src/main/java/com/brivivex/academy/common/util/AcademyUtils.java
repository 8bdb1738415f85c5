/*
 * Static checks of the current user's standing, based on the member id stored in preferences.
 */
package com.brivivex.academy.common.util;

import android.util.Log;

import com.brivivex.academy.common.constant.Consts;

public class AcademyUtils {

	/**
	 * 是否是会员
	 * @return
	 */
	public static boolean isMember() {
		Log.e("cs_member", PreferenceUtils.getString("memberid"));
		// equals is called on the constant, so a null stored id does not throw; it differs from
		// the visitor id and counts as a member.
		return !Consts.VISITOR_MEMBERID.equals(PreferenceUtils.getString("memberid"));
	}
	
	/**
	 * 是否是验证通过的用户，目前始终返回 false
	 * @return
	 */
	public static boolean isVerifyThrough() {
		return false;
	}
}
