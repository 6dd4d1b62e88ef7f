package com.ccit.phone;

/**
 * Stand-in for the certificate device's SDK (a phone shield holding the user's certificate).
 * The real device is not available here: this class keeps the state the client drives
 * (initialized or not) and checks every PIN against DEVICE_PIN.
 * Each call answers 0 on success and -1 on failure.
 */
public class CCITPSM {
	/** The PIN of this stand-in device; any other PIN is refused. */
	public static final String DEVICE_PIN = "123456";

	private static String appName;

	public static synchronized int CMW_Initialize(String name) {
		appName = name;
		return 0;
	}

	public static synchronized int CMW_ImportCert(String pin) {
		return appName != null && DEVICE_PIN.equals(pin) ? 0 : -1;
	}

	public static synchronized int CMW_Login(String pin) {
		return appName != null && DEVICE_PIN.equals(pin) ? 0 : -1;
	}

	public static synchronized int CMW_Logout() {
		return 0;
	}

	public static synchronized int CMW_Finalize() {
		appName = null;
		return 0;
	}
}
