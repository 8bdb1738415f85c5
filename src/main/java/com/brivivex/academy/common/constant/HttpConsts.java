package com.brivivex.academy.common.constant;

public class HttpConsts {

	public static final String BASE_URL = "http://203.0.113.10:8088";
	public final static String BASE_URL_NEW = "http://203.0.113.11:8088";

	/** wardround服务地址 */
	public final static String IMAGE_UPLOAD_URL = "http://203.0.113.10:8088" + "/ChinaStroke/wardround/Img";

}
