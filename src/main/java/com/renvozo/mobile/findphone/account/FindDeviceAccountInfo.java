/*
 * Adds no fields or behaviour; builds an AccountInfo whose uid stays null.
 */
package com.renvozo.mobile.findphone.account;

public class FindDeviceAccountInfo extends AccountInfo {

	public FindDeviceAccountInfo(String acessToken, String phoneNum,
			String passWord) {
		super(acessToken, phoneNum, passWord);
	}
	
	
}
