/*
 * Holds shared string constants naming the ISO-8859-1 and Windows-1252 character encodings.
 */
package com.selmenia.android.medoly;

public class Constant {
	
	/** 文字コード設定 */
	public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
	/** 文字コード設定 */
	public static final String ENCODING_WINDOWS_1252 = "WINDOWS-1252";
	

}
