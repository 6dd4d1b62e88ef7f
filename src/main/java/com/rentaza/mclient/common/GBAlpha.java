/*
 * Returns, for each character, the capital initial of its pinyin when the character is a level-one
 * GB2312 hanzi, and otherwise the character unchanged. StringAlpha walks the text and charAlpha
 * does the lookup by finding the interval of CODES that holds the character's two-byte code.
 */
package com.rentaza.mclient.common;

import java.io.UnsupportedEncodingException;

/**
 * 取汉字的拼音首字母：GB2312一级汉字按拼音排序，由各首字母的起始编码查出，其他字符保持原样
 */
public class GBAlpha {
	private static final char[] ALPHAS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W',
			'X', 'Y', 'Z' };
	// 各首字母第一个汉字的编码，最后一项为一级汉字结束后的编码
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
			0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	public String StringAlpha(String text) {
		StringBuilder alpha = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			alpha.append(charAlpha(text.charAt(i)));
		}
		return alpha.toString();
	}

	private char charAlpha(char ch) {
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		// ASCII and characters GB2312 cannot map encode to one byte, so they are returned as they
		// are.
		if (bytes.length != 2) {
			return ch;
		}
		// Both bytes are masked to 0..255 before they are joined big-endian, so sign extension
		// cannot corrupt the code.
		int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
		// CODES has one entry more than ALPHAS, so CODES[i + 1] stays in range. For example,
		// 0xB0C5 lies in [CODES[1], CODES[2]) and yields 'B'.
		for (int i = 0; i < ALPHAS.length; i++) {
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return ALPHAS[i];
			}
		}
		return ch;
	}
}
