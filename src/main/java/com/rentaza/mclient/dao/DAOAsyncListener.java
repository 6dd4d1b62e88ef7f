/*
 * Callback for server requests: MServerDAO calls onSuccess for return code 0 and onError
 * otherwise. setProgressMessage does nothing unless a subclass overrides it.
 */
package com.rentaza.mclient.dao;

/**
 * 异步访问服务器的回调，在主线程中执行
 */
public abstract class DAOAsyncListener {
	public abstract void onSuccess(DAOReturnObject returnObject);

	public abstract void onError(DAOReturnObject returnObject);

	public void setProgressMessage(String message) {
	}
}
