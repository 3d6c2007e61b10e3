/*
 * Drives the BonusTask screen under Robolectric, using the backend and helpers inherited from
 * AppTestSupport. Each test writes a user session first, then launches the activity and waits
 * until the task grid holds its three cards. It then taps cards or back and checks which activity
 * is started next. openTasks, card and nextStarted are the shared steps. nextStarted consumes the
 * shadow's queue of started intents, so each call sees only starts not yet read.
 */
package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mexeco.news.R;
import com.obmevel.news.activity.BonusTask;
import com.obmevel.news.activity.NotificationAct;
import com.obmevel.news.helper.AdManager;
import com.obmevel.news.helper.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BonusTaskTest extends AppTestSupport {

    /**
     * Returns only after await's condition of three laid-out children holds, so lookups by
     * position 0 to 2 never meet an empty grid. Every user passed in here must therefore have
     * exactly three tasks.
     */
    private GridView openTasks(String uid, String number) {
        new UserSession(RuntimeEnvironment.getApplication()).createSession(uid, number, "");
        BonusTask bonus = launch(BonusTask.class, new Intent());
        GridView grid = bonus.findViewById(R.id.bonus_task_data);
        await(() -> grid.getChildCount() == 3);
        return grid;
    }

    /**
     * The click goes to the inner view with id card, not the grid row, so performClick reaches the
     * card's own listener.
     */
    private static View card(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.card);
    }

    /**
     * Reads and removes the next started intent. Null means nothing was started since the last
     * read, which is how a refused tap is proven.
     */
    private static String nextStarted(GridView grid) {
        Intent started = shadowOf((BonusTask) grid.getContext()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void gridShowsTasksOnTheirStateCards() {
        List<MediaPlayer> players = new ArrayList<>();
        // The info provider gives every source empty media info so the screen's players can be
        // created and prepared under Robolectric. The create listener keeps each one for the state
        // check below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GridView grid = openTasks("u3", "9000000003");
        assertFalse(players.isEmpty());
        for (MediaPlayer player : players) {
            // END means each player made by the screen was already released by the time the grid
            // filled.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertEquals("25 MB", AdManager.INSTANCE.getAppSize());
        // Expected card backgrounds by position for u3: two done tasks, then one rejected.
        int[] cards = {R.drawable.success, R.drawable.success, R.drawable.reject};
        for (int i = 0; i < 3; i++) {
            assertEquals(cards[i], shadowOf(card(grid, i).getBackground()).getCreatedFromResId());
        }
        assertEquals("Read a page", ((TextView) grid.getChildAt(2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedRequestOnlyHidesTheHud() {
        backend.stop();
        new UserSession(RuntimeEnvironment.getApplication()).createSession("u1", "9000000001", "");
        BonusTask bonus = launch(BonusTask.class, new Intent());
        // The backend is stopped, so the request fails. The test waits only for the progress
        // dialog to close, then expects an empty grid and the not-found label.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((GridView) bonus.findViewById(R.id.bonus_task_data)).getChildCount());
        assertEquals("Data not found", ((TextView) bonus.findViewById(R.id.data_found)).getText().toString());
    }

    @Test
    public void tapsPerformTasksOneByOne() {
        GridView grid = openTasks("u1", "9000000001");
        // Card 2 is past the next open task for u1, so the tap only raises the one-by-one toast
        // and starts nothing.
        card(grid, 2).performClick();
        assertEquals("Please perform one by one task", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(grid));

        // Card 1 is u1's next task. Tapping it stores its name in the AdManager singleton, and
        // ElevationAct1 starts later, hence the await.
        card(grid, 1).performClick();
        assertEquals("Watch a video ad", AdManager.INSTANCE.getTaskName());
        await(() -> "com.obmevel.news.activity.ElevationAct1".equals(nextStarted(grid)));
    }

    @Test
    public void admobAndPlainTasksGoOnToTheirActivity() {
        GridView grid = openTasks("u2", "9000000002");
        card(grid, 0).performClick();
        await(() -> "com.obmevel.news.activity.ElevationAct0".equals(nextStarted(grid)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A rejected card can be opened again, and its activity is already queued right after the
        // tap, with no await.
        GridView rejected = openTasks("u3", "9000000003");
        card(rejected, 2).performClick();
        assertEquals("com.obmevel.news.activity.ElevationAct2", nextStarted(rejected));
    }

    @Test
    public void backReturnsToNotifications() {
        GridView grid = openTasks("u1", "9000000001");
        BonusTask bonus = (BonusTask) grid.getContext();
        // The back key and the control beside the Back label must both lead to NotificationAct.
        bonus.onBackPressed();
        assertEquals(NotificationAct.class.getName(), nextStarted(grid));

        GridView again = openTasks("u1", "9000000001");
        View backLabel = findText(((BonusTask) again.getContext()).getWindow().getDecorView(), "Back");
        ((ViewGroup) backLabel.getParent()).getChildAt(0).performClick();
        assertEquals(NotificationAct.class.getName(), nextStarted(again));
        // One tap queues exactly one start.
        assertNull(nextStarted(again));
    }
}
