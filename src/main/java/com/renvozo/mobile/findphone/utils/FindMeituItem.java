package com.renvozo.mobile.findphone.utils;

public class FindMeituItem {

	/**
	 * Key Value的拆分字符
	 */
	public static final String KEY_VALUE_SPLIT = ":";
	
	/**手机是不是老API**/
	public static final String IS_PRE_API="is_pre_api";
	
	/**
	 * 键值
	 */
	String mKey;

	/**
	 * Value值
	 */
	String mValue;
	

	/**
	 * 构造方法
	 * 
	 * @param key
	 * @param value
	 */
	public FindMeituItem(String key, String value) {
		this.mKey = key;
		this.mValue = value;
	}

	/**
	 * 返回到指定位置的格式 [key:value]
	 * */
	public String toFindMeituItem() {
		return mKey + KEY_VALUE_SPLIT + mValue;
	}

}
