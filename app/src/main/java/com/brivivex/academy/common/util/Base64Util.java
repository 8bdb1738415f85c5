/*
 * Converts strings to and from Base64 text with Apache Commons Codec, using UTF-8 bytes in each
 * direction.
 */
package com.brivivex.academy.common.util;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

	/**
	 * 字符编码
	 */
	public static final String ENCODING = "UTF-8";

	/**
	 * Base64 编码
	 * 
	 * @param source
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encoded(String source)
			throws UnsupportedEncodingException {
		byte[] temp = Base64.encodeBase64(source.getBytes(ENCODING));

		return new String(temp, ENCODING);
	}

	/**
	 * 分块 Base64 编码（按 76 字符换行）
	 * 
	 * @param source
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encodedSafe(String source)
			throws UnsupportedEncodingException {
		// The true flag makes the codec break output into 76-character lines, each ending in CRLF.
		byte[] temp = Base64.encodeBase64(source.getBytes(ENCODING), true);

		return new String(temp, ENCODING);
	}

	/**
	 * 解码
	 * 
	 * @param source
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String decode(String source)
			throws UnsupportedEncodingException {
		// The codec skips characters outside the Base64 alphabet, so line breaks from encodedSafe
		// do not disturb decoding.
		byte[] temp = Base64.decodeBase64(source.getBytes(ENCODING));

		return new String(temp, ENCODING);
	}

	/**
	 * For example, "name" is 4 UTF-8 bytes: one full 3-byte group plus 1 leftover byte gives 8
	 * characters ending in two "=" pad characters.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(encoded("name"));
			System.out.println(decode("bmFtZQ=="));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
