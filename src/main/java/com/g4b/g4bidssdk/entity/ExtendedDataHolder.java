/*
 * Process-wide singleton map: putExtra stores an object under a name and getExtra returns it, with
 * every access synchronized so that different threads see the same entries.
 */
package com.g4b.g4bidssdk.entity;

import java.util.HashMap;

/**
 * 页面间传递大数据（如图片字节），代替Intent的extra
 */
public class ExtendedDataHolder {
    private static final ExtendedDataHolder instance = new ExtendedDataHolder();
    private final HashMap<String, Object> extras = new HashMap<>();

    public static ExtendedDataHolder getInstance() {
        return instance;
    }

    public synchronized void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    public synchronized boolean hasExtra(String name) {
        return extras.containsKey(name);
    }

    /**
     * A missing name and a stored null both return null here; hasExtra tells them apart.
     */
    public synchronized Object getExtra(String name) {
        return extras.get(name);
    }
}
