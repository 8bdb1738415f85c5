/*
 * Server base URLs, each read once from a system property with a fixed default; IMAGE_UPLOAD_URL
 * is built from BASE_URL at class load.
 */
package com.brivivex.academy.common.constant;

public class HttpConsts {

	public static final String BASE_URL = System.getProperty("academy.base_url", "http://203.0.113.10:8088");
	public final static String BASE_URL_NEW = System.getProperty("academy.base_url_new", "http://203.0.113.11:8088");
	public final static String CASE_URL = System.getProperty("academy.case_url", "http://203.0.113.20:8088");

	/** wardround服务地址 */
	public final static String IMAGE_UPLOAD_URL = BASE_URL + "/ChinaStroke/wardround/Img";

}
