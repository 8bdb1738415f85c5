// Stand-in for the Umeng update details (there never is an update here).
package com.umeng.update;

public class UpdateResponse {
}
