/*
 * Exercises the earning screens (login, notifications, wallet, group and history) under
 * Robolectric, against the stub backend from AppTestSupport. Each test puts a user into
 * UserSession, launches a screen, and then uses await or awaitStarted to wait for the answer or
 * the next activity. Some tests start their own HttpServer through answering, with a fixed status
 * and body. They stop it in finally so that later tests are unaffected. Results are read back
 * through a fresh UserSession, so the checks see what the screens stored.
 */
package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mexeco.news.R;
import com.obmevel.news.activity.BonusTask;
import com.obmevel.news.activity.GroupActivity;
import com.obmevel.news.activity.HistoryActivity;
import com.obmevel.news.activity.LoginActivity;
import com.obmevel.news.activity.NotificationAct;
import com.obmevel.news.activity.WalletActivity;
import com.obmevel.news.helper.UserSession;
import com.obmevel.news.news.MainActivity1;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class EarningTest extends AppTestSupport {

    /**
     * A new UserSession over the application context per call is how the tests read what the
     * screens wrote.
     */
    private static UserSession session() {
        return new UserSession(RuntimeEnvironment.getApplication());
    }

    private static void logIn(String uid, String number) {
        session().createSession(uid, number, "");
    }

    @Test
    public void loginKnownAndNewNumbers() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_login).performClick();
        // With an empty number, login only toasts.
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_mobile)).setText("9000000001");
        login.findViewById(R.id.btn_login).performClick();
        // A known number logs in as u1 and stores the referral code that comes from the answer.
        awaitStarted(login, NotificationAct.class);
        assertEquals("u1", session().getUserId());
        assertEquals("ASHA01", session().getReferralCode());

        // After the session is cleared, an unknown number is taken as a new user. It is given the
        // next id, u4, and the typed number is stored.
        session().clearSession();
        LoginActivity again = launch(LoginActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.edt_mobile)).setText("9000000099");
        again.findViewById(R.id.btn_login).performClick();
        awaitStarted(again, NotificationAct.class);
        assertEquals("u4", session().getUserId());
        assertEquals("9000000099", session().getUserNumber());

        // While a session is stored, LoginActivity forwards straight to NotificationAct without
        // any input.
        LoginActivity saved = launch(LoginActivity.class, new Intent());
        assertEquals(NotificationAct.class.getName(),
                shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    private NotificationAct openNotifications() {
        logIn("u1", "9000000001");
        return launch(NotificationAct.class, new Intent());
    }

    @Test
    public void notificationsListedRowByRow() {
        NotificationAct screen = openNotifications();
        ListView list = screen.findViewById(R.id.list_news);
        await(() -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Rows are compared by their first text, in the order of the answer.
            assertEquals(new String[] {"Welcome", "New tasks", "Recharge"}[i],
                    texts(list.getChildAt(i)).get(0));
        }
    }

    @Test
    public void notificationButtonsOpenTheirScreens() {
        NotificationAct screen = openNotifications();
        screen.findViewById(R.id.wallet).performClick();
        awaitStarted(screen, WalletActivity.class);
        screen.findViewById(R.id.group).performClick();
        awaitStarted(screen, GroupActivity.class);
        screen.findViewById(R.id.history).performClick();
        awaitStarted(screen, HistoryActivity.class);
        // Back goes to MainActivity1. Start opens BonusTask and finishes the notifications screen.
        screen.onBackPressed();
        awaitStarted(screen, MainActivity1.class);
        screen.findViewById(R.id.btn_start).performClick();
        awaitStarted(screen, BonusTask.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutDialog() {
        NotificationAct screen = openNotifications();
        screen.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the session. Yes ends the session and returns to login.
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(session().isLoggedIn());

        screen.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(session().isLoggedIn());
        awaitStarted(screen, LoginActivity.class);
    }

    @Test
    public void expiredSessionAnswerReturnsToLogin() throws Exception {
        logIn("u1", "9000000001");
        // A 200 answer carrying ex, received while the screen is alive, must clear the session and
        // start LoginActivity.
        HttpServer expired = answering(200, "{\"ex\":\"01\"}", 0);
        try {
            NotificationAct screen = launch(NotificationAct.class, new Intent());
            awaitStarted(screen, LoginActivity.class);
            assertFalse(session().isLoggedIn());
        } finally {
            expired.stop(0);
        }
    }

    @Test
    public void expiredSessionAnswerAfterLeavingOnlyEndsSession() throws Exception {
        // The answer is delayed so that each screen is already destroyed when it arrives. The
        // session still ends, but the dead screen starts nothing.
        HttpServer expired = answering(200, "{\"ex\":\"01\"}", 500);
        try {
            for (Class<? extends Activity> type : new Class[] {GroupActivity.class, WalletActivity.class}) {
                logIn("u1", "9000000001");
                // setup runs the full creation lifecycle so that the request goes out before the
                // screen is torn down.
                ActivityController<? extends Activity> left = Robolectric.buildActivity(type).setup();
                left.pause().stop().destroy();
                await(() -> !session().isLoggedIn());
                assertNull(shadowOf(left.get()).getNextStartedActivity());
            }
        } finally {
            expired.stop(0);
        }
    }

    @Test
    public void errorStatusLeavesScreensAsTheyWere() throws Exception {
        logIn("u1", "9000000001");
        // A 500 status with an empty body: each screen only closes its progress dialog and starts
        // nothing, and the session survives all three.
        HttpServer failing = answering(500, "", 0);
        try {
            for (Class<? extends Activity> type : new Class[] {NotificationAct.class, WalletActivity.class, GroupActivity.class}) {
                Activity screen = launch(type, new Intent());
                await(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertNull(shadowOf(screen).getNextStartedActivity());
            }
            assertTrue(session().isLoggedIn());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void walletShowsBalanceAndRecharges() {
        logIn("u1", "9000000001");
        WalletActivity wallet = launch(WalletActivity.class, new Intent());
        // txt_bal can be null until the fragment's view exists, so it is checked first.
        // contentEquals compares the CharSequence without converting it.
        await(() -> wallet.findViewById(R.id.txt_bal) != null
                && "120".contentEquals(((TextView) wallet.findViewById(R.id.txt_bal)).getText()));
        assertEquals("Recharge any amount up to your balance.",
                ((TextView) wallet.findViewById(R.id.edt_instruction)).getText().toString());

        // The id spelling btn_recahrge is the layout's. With an empty amount, the tap only toasts.
        wallet.findViewById(R.id.btn_recahrge).performClick();
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());

        ((EditText) wallet.findViewById(R.id.edt_amount)).setText("50");
        wallet.findViewById(R.id.btn_recahrge).performClick();
        // Recharging 50 from a balance of 120 shows the answer in a dialog. Confirming it
        // refreshes the balance to 70.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.responcetext) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Recharge of 50 done. Balance: 70",
                ((TextView) dialog.findViewById(R.id.responcetext)).getText().toString());
        dialog.findViewById(R.id.btnconfirm).performClick();
        await(() -> "70".contentEquals(((TextView) wallet.findViewById(R.id.txt_bal)).getText()));
    }

    @Test
    public void groupListsReferredUsersOrEmpty() {
        logIn("u1", "9000000001");
        GroupActivity group = launch(GroupActivity.class, new Intent());
        // u1 has two referred users.
        await(() -> group.findViewById(R.id.list_group) != null
                && ((ListView) group.findViewById(R.id.list_group)).getChildCount() == 2);
        assertEquals("Ravi", texts(((ListView) group.findViewById(R.id.list_group)).getChildAt(0)).get(0));

        // the fragment's view made again asks for the groups again
        Fragment shown = group.getFragmentManager().findFragmentById(R.id.flContent);
        // Detach followed by attach rebuilds the fragment's view. The list is looked up again
        // because the old reference belonged to the destroyed view, and it must reach two rows
        // again.
        group.getFragmentManager().beginTransaction().detach(shown).commitNow();
        group.getFragmentManager().beginTransaction().attach(shown).commitNow();
        ListView reloaded = group.findViewById(R.id.list_group);
        await(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 2 && reloaded.getChildCount() == 2);

        // u2 has no referred users, so the empty layout shows and the list is GONE.
        logIn("u2", "9000000002");
        GroupActivity empty = launch(GroupActivity.class, new Intent());
        await(() -> empty.findViewById(R.id.li_empty) != null
                && empty.findViewById(R.id.li_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.list_group).getVisibility());
    }

    @Test
    public void historyListsTasksWithState() {
        logIn("u3", "9000000003");
        HistoryActivity history = launch(HistoryActivity.class, new Intent());
        await(() -> history.findViewById(R.id.list_history) != null
                && ((ListView) history.findViewById(R.id.list_history)).getChildCount() == 3);
        ListView list = history.findViewById(R.id.list_history);
        // The second text of a row is its state label: row 1 is Done and row 2 is Rejected for u3.
        assertEquals("Done", texts(list.getChildAt(1)).get(1));
        assertEquals("Rejected", texts(list.getChildAt(2)).get(1));
    }

    @Test
    public void recreatedScreensShowTheirFragmentOnce() {
        logIn("u1", "9000000001");
        for (Class<? extends Activity> type : new Class[] {GroupActivity.class, HistoryActivity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            // After recreate, flContent must hold a single child, meaning the restored fragment
            // was not added a second time.
            controller.recreate();
            assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.flContent)).getChildCount());
        }
    }

    @Test
    public void earningScreensReturnToNotifications() {
        logIn("u1", "9000000001");
        for (Class<? extends Activity> type : new Class[] {WalletActivity.class, GroupActivity.class, HistoryActivity.class}) {
            // Both the back key and img_back lead to NotificationAct, and the image path also
            // finishes the screen.
            Activity byKey = launch(type, new Intent());
            byKey.onBackPressed();
            awaitStarted(byKey, NotificationAct.class);
            Activity byImage = launch(type, new Intent());
            byImage.findViewById(R.id.img_back).performClick();
            awaitStarted(byImage, NotificationAct.class);
            assertTrue(byImage.isFinishing());
        }
    }
}
