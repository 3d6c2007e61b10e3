/*
 * Tests NewsStore, a store of Bundles keyed by an id and a name, against the Robolectric
 * application. The first test uses the getInstance singleton with the direct put, merge, count,
 * show and remove calls. The second uses create and the Bundle-driven save, update and saveBundle
 * calls, where the id and name are read from inside the Bundle.
 */
package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.obmevel.news.storage.NewsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsStoreTest {

    /**
     * Arguments are read two at a time as key then value. An odd count would index past the end on
     * the last key.
     */
    private static Bundle bundle(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    @Test
    public void storesMergesQueriesCountsAndRemoves() {
        NewsStore store = NewsStore.getInstance(RuntimeEnvironment.getApplication());
        assertSame(store, NewsStore.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals("com.mexeco.news", store.getAppId());
        assertEquals("1.0", store.getVersion());

        // A second put on the same id and name replaces the first. putAll adds keys to that row,
        // and putValue stores an int under the name itself. The one row therefore ends with title
        // First, the author, and top mapped to 5.
        store.put("news", "top", bundle("title", "Old"));
        store.put("news", "top", bundle("title", "First"));
        store.putAll("news", "top", bundle("author", "Asha"));
        store.putValue("news", "top", 5);
        store.put("news", "other", bundle("title", "Second"));
        assertEquals(1, store.query("news", "top").size());
        Map<String, Object> values = store.fetch("news", "top", true);
        assertEquals("First", values.get("title"));
        assertEquals("Asha", values.get("author"));
        assertEquals(5, values.get("top"));
        // count is per id: the top and other rows under news make 2.
        assertEquals(2, store.count("news"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show renders each key as key: value in an AlertDialog's message.
        store.show(activity, "news", "other");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("title: Second",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Both remove and delete leave nothing under their id.
        store.remove("news");
        assertEquals(0, store.count("news"));
        store.put("old", "top", bundle("title", "x"));
        store.delete("old");
        assertEquals(0, store.query("old", "top").size());
    }

    @Test
    public void handleStoresUnderItsOwnIdAndNameAndAnswersOnlyOnUpdate() {
        NewsStore store = NewsStore.create(RuntimeEnvironment.getApplication(), "app", "feed", "Feed",
                bundle("url", "https://news.example/feed"));
        assertEquals("https://news.example/feed", store.getUrl());

        // save and update each add a row, so query returns two. update also returns the Bundle it
        // stored, fetch gives the updated values, and the first row keeps Saved.
        store.save(bundle("id", "news", "name", "top", "title", "Saved"));
        Bundle updated = store.update(bundle("id", "news", "name", "top", "title", "Updated"));
        assertEquals("Updated", updated.getString("title"));
        assertEquals(2, store.query("news", "top").size());
        assertEquals("Updated", store.fetch("news", "top", true).get("title"));
        assertEquals("Saved", store.query("news", "top").get(0).getString("title"));

        // An empty Bundle leaves getUrl returning null.
        store.saveBundle(new Bundle());
        assertNull(store.getUrl());
    }
}
