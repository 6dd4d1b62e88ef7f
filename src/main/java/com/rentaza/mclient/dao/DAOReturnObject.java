/*
 * Immutable result of one server call: a return code where 0 means success, a message for the
 * user, and a payload that may be converted JSON, raw bytes or null.
 */
package com.rentaza.mclient.dao;

/**
 * 服务器返回结果：code 为 0 表示成功，msg 为提示信息，res 为返回数据
 */
public class DAOReturnObject {
	private int returnCode;
	private String returnMessage;
	private Object returnObject;

	public DAOReturnObject(int returnCode, String returnMessage, Object returnObject) {
		this.returnCode = returnCode;
		this.returnMessage = returnMessage;
		this.returnObject = returnObject;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public Object getReturnObject() {
		return returnObject;
	}
}
