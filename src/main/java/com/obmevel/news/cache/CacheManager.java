/*
 * Holds Bundles in memory under an id and a name; each pair keeps a list in insertion order. A
 * separate bundle supplies the url. put replaces a list, putAll and putValue write into its last
 * Bundle, and handle appends one. query, fetch, count and show only read. Every write goes through
 * touch, so getTimestamp gives the time of the last change. The synchronized methods share one
 * lock, the manager itself.
 */
package com.obmevel.news.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.obmevel.news.storage.NewsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps Bundles in memory, in entries per id and name (oldest first), for an app id with its own
 * name, label and bundle. NewsStore is its public face.
 */
public class CacheManager {
    /**
     * Only getInstance sets this; managers made by create are separate and never become the
     * instance.
     */
    private static CacheManager instance;

    private final Context context;
    private final String appId;
    private final String name;
    private final String label;
    private Bundle bundle;
    private long timestamp;
    private NewsStore store;
    /**
     * LinkedHashMap at both levels, so ids and names iterate in the order they were first written.
     */
    private final Map<String, Map<String, List<Bundle>>> entries = new LinkedHashMap<>();

    private CacheManager(Context context, String appId, String name, String label, Bundle bundle) {
        this.context = context;
        this.appId = appId;
        this.name = name;
        this.label = label;
        this.bundle = bundle;
        touch();
    }

    /** The app's one manager, made on first use with the package name and the app's label. */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context, so the lasting instance holds no activity.
            Context app = context.getApplicationContext();
            String label = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
            instance = new CacheManager(app, app.getPackageName(), app.getPackageName(), label, new Bundle());
        }
        return instance;
    }

    public static CacheManager create(Context context, String id, String name, String label, Bundle bundle) {
        return new CacheManager(context, id, name, label, bundle);
    }

    public synchronized NewsStore getStore() {
        if (store == null) {
            store = new NewsStore(this);
        }
        return store;
    }

    private void touch() {
        timestamp = System.currentTimeMillis();
    }

    private List<Bundle> entriesOf(String id, String name) {
        // Creates the inner map and the list on first use, so every writer can append without
        // checking.
        return entries.computeIfAbsent(id, key -> new LinkedHashMap<>())
                .computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** The newest entry of the id and name, made when there is none. */
    private Bundle newest(String id, String name) {
        List<Bundle> list = entriesOf(id, name);
        // Keeps putAll and putValue working on a pair with no entries, which then start from a
        // fresh empty Bundle.
        if (list.isEmpty()) {
            list.add(new Bundle());
        }
        return list.get(list.size() - 1);
    }

    /** The entries of the id and name become this one. */
    public synchronized void put(String id, String name, Bundle bundle) {
        List<Bundle> list = entriesOf(id, name);
        // A list of three entries becomes one, a copy of the argument, so later changes to the
        // argument do not reach it.
        list.clear();
        list.add(new Bundle(bundle));
        touch();
    }

    /** Merges the bundle into the newest entry. */
    public synchronized void putAll(String id, String name, Bundle bundle) {
        newest(id, name).putAll(bundle);
        touch();
    }

    /** Sets the value under the key name in the newest entry. */
    public synchronized void putValue(String id, String name, Object value) {
        Bundle entry = newest(id, name);
        // The key is the name itself. A value that is neither Parcelable nor Serializable fails
        // the cast with ClassCastException, while null passes the cast and is stored.
        if (value instanceof Parcelable) {
            entry.putParcelable(name, (Parcelable) value);
        } else {
            entry.putSerializable(name, (Serializable) value);
        }
        touch();
    }

    public synchronized List<Bundle> query(String id, String name) {
        // Returns copies, so callers can change what they get without touching the stored entries.
        // An unknown id or name gives an empty list and creates nothing.
        List<Bundle> copies = new ArrayList<>();
        Map<String, List<Bundle>> byName = entries.get(id);
        if (byName != null && byName.containsKey(name)) {
            for (Bundle entry : byName.get(name)) {
                copies.add(new Bundle(entry));
            }
        }
        return copies;
    }

    /** The values of the entries, newer over older, or of the newest entry alone when top. */
    public synchronized Map<String, Object> fetch(String id, String name, boolean top) {
        List<Bundle> list = query(id, name);
        Map<String, Object> values = new LinkedHashMap<>();
        // With three entries and top, i starts at 2. Without top, the keys of entries 0, 1 and 2
        // are written in turn, so later ones win. An empty list gives max(0, -1) = 0, and the loop
        // does not run.
        for (int i = top ? Math.max(0, list.size() - 1) : 0; i < list.size(); i++) {
            Bundle entry = list.get(i);
            for (String key : entry.keySet()) {
                values.put(key, entry.get(key));
            }
        }
        return values;
    }

    public synchronized int count(String id) {
        int count = 0;
        Map<String, List<Bundle>> byName = entries.get(id);
        if (byName != null) {
            // Sums over all names of the id: two names holding 2 and 3 entries give 5.
            for (List<Bundle> list : byName.values()) {
                count += list.size();
            }
        }
        return count;
    }

    public synchronized void remove(String id) {
        // The timestamp moves only when the id existed.
        if (entries.remove(id) != null) {
            touch();
        }
    }

    public void delete(String id) {
        remove(id);
    }

    /**
     * Adds the bundle as the newest entry under its own "id" and "name" values; gives that entry
     * back when asked.
     */
    public synchronized Bundle handle(Bundle bundle, boolean result) {
        Bundle entry = new Bundle(bundle);
        // Null id or name values are accepted as keys, since LinkedHashMap allows null.
        entriesOf(bundle.getString("id"), bundle.getString("name")).add(entry);
        touch();
        return result ? new Bundle(entry) : null;
    }

    /** A dialog listing the values of the entry, one "key: value" line each. */
    public void show(Activity activity, String id, String name) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> value : fetch(id, name, true).entrySet()) {
            text.append(value.getKey()).append(": ").append(value.getValue()).append('\n');
        }
        // trim drops the final newline; an unknown pair shows an empty message.
        new AlertDialog.Builder(activity).setTitle(name).setMessage(text.toString().trim()).show();
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        // The url comes from the bundle given at creation or in the last saveBundle, never from
        // the entries.
        return bundle == null ? null : bundle.getString("url");
    }

    public String getVersion() {
        try {
            // Read from the package manager on each call; null when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized void saveBundle(Bundle bundle) {
        this.bundle = bundle;
        touch();
    }
}
