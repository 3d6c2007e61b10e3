/*
 * Wraps a CacheManager and forwards each operation to it unchanged, so callers use NewsStore while
 * CacheManager does the work. Instances come from the public constructor, or from getInstance and
 * create, which return the store held by a CacheManager through its getStore.
 */
package com.obmevel.news.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obmevel.news.cache.CacheManager;

import java.util.List;
import java.util.Map;

/**
 * 对 CacheManager 的封装，所有调用都直接转发给它。
 */
public class NewsStore {
    /**
     * The CacheManager every method forwards to, fixed at construction.
     */
    private final CacheManager store;

    public NewsStore(CacheManager store) {
        this.store = store;
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return NewsStore
     */
    public static NewsStore getInstance(Context context) {
        // Obtains the CacheManager for context and returns the NewsStore it holds, rather than
        // building a new wrapper.
        return CacheManager.getInstance(context).getStore();
    }

    /**
     * 创建对象
     *
     * @param context 上下文
     * @param bundle  传递的数据
     * @return NewsStore
     */
    public static NewsStore create(Context context, String id, String name, String label, Bundle bundle) {
        // Passes id, name, label and bundle to CacheManager.create and returns that manager's
        // store.
        return CacheManager.create(context, id, name, label, bundle).getStore();
    }

    public long getTimestamp() {
        return store.getTimestamp();
    }

    public List<Bundle> query(String id, String name) {
        return store.query(id, name);
    }

    public Map<String, Object> fetch(String id, String name, boolean top) {
        return store.fetch(id, name, top);
    }

    public void show(Activity activity, String id, String name) {
        store.show(activity, id, name);
    }

    /**
     * 处理 bundle，不返回结果
     */
    public void save(Bundle bundle) {
        // Calls the same handle method as update, but with false, and drops its result.
        store.handle(bundle, false);
    }

    public void remove(String id) {
        store.remove(id);
    }

    public void put(String id, String name, Bundle bundle) {
        store.put(id, name, bundle);
    }

    public void putValue(String id, String name, Object value) {
        store.putValue(id, name, value);
    }

    /**
     * 处理 bundle，并返回结果
     */
    public Bundle update(Bundle bundle) {
        // Same handle call as save, but with true, returning the Bundle it produces.
        return store.handle(bundle, true);
    }

    public void delete(String id) {
        store.delete(id);
    }

    public void putAll(String id, String name, Bundle bundle) {
        store.putAll(id, name, bundle);
    }

    public int count(String id) {
        return store.count(id);
    }

    public String getAppId() {
        return store.getAppId();
    }

    public String getUrl() {
        return store.getUrl();
    }

    public void saveBundle(Bundle bundle) {
        store.saveBundle(bundle);
    }

    public String getName() {
        return store.getName();
    }

    public String getLabel() {
        return store.getLabel();
    }

    public String getVersion() {
        return store.getVersion();
    }

}
