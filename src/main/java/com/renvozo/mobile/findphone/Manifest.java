/*
 * Holds the custom permission name string the app uses, as a constant.
 */
package com.renvozo.mobile.findphone;

public final class Manifest { 
    public static final class permission {
        public static final String findphone="getui.permission.GetuiService.com.meitu.mobile.findphone";
    }
}
