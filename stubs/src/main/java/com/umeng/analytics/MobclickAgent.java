// Stand-in for the Umeng analytics agent: nothing is counted.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }
}
