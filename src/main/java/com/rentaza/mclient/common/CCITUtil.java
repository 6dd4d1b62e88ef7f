/*
 * Wraps the certificate module. Initialize runs CMW_Initialize until one call succeeds, then keeps
 * returning true. Login checks a PIN, and Finalize logs out and clears the flag. Every method is
 * synchronized on the class.
 */
package com.rentaza.mclient.common;

import com.ccit.phone.CCITPSM;

/**
 * 证书模块(手机盾)的初始化、PIN 码登录与释放
 */
public class CCITUtil {
	private static boolean isInitialized = false;

	public static synchronized boolean Initialize(String appName) {
		if (!isInitialized) {
			isInitialized = CCITPSM.CMW_Initialize(appName) == 0;
		}
		return isInitialized;
	}

	public static synchronized boolean Login(String pin) {
		return CCITPSM.CMW_Login(pin) == 0;
	}

	public static synchronized void Finalize() {
		CCITPSM.CMW_Logout();
		CCITPSM.CMW_Finalize();
		isInitialized = false;
	}
}
