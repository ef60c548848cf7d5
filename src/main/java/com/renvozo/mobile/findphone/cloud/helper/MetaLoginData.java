package com.renvozo.mobile.findphone.cloud.helper;

/**
 * The data that a login step hands to the next one.
 */
public class MetaLoginData {
}
