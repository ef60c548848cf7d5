package com.renvozo.mobile.findphone.cloud.utils;

import java.util.HashMap;

/**
 * A map whose puts chain.
 */
public class EasyMap<K, V> extends HashMap<K, V> {

    public EasyMap<K, V> easyPut(K key, V value) {
        put(key, value);
        return this;
    }

    /** Puts the value only when it is not null. */
    public EasyMap<K, V> easyPutOpt(K key, V value) {
        if (value != null) {
            put(key, value);
        }
        return this;
    }
}
