// Stand-in for the AMap location SDK's error object returned by AMapLocation.getAMapException()
// (not served by any registry). Written from this app's callers only: they read getErrorCode().
package com.amap.api.location;

/**
 * 定位错误：错误码 0 表示定位成功
 */
public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 定位成功 */
	public static final int ERROR_CODE_NONE = 0;
	/** 没有可用的定位来源（没有定位权限或系统没有该 provider） */
	public static final int ERROR_CODE_NO_PROVIDER = 1;

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
