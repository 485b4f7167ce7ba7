/*
 * Drives MenuActivity and AboutActivity under Robolectric. Each test starts one screen through
 * start, which stores its controller in the shared field so tearDown can pause, stop and destroy
 * it and then reset preferences. click turns a button tap into the intent it started and fails
 * with the button's resource entry name when the tap launched nothing. rateDialog opens the rating
 * dialog and returns it while it is showing, so a test can set a rating on it. assertFeedbackMail
 * is the one check for the mail intent, used for both the feedback button and a low rating.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixvoro.free.vpn.proxy.BuildConfig;
import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.Singletons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu (MenuActivity), its rate dialog (RateDialog) and the about screen (AboutActivity). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Supplies the package name and strings that the started intents are compared against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds only the screen started last, so tearDown closes only that one; every test here starts
     * a single screen.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void tearDown() throws Exception {
        // Null when a test fails before any screen was started.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs after the screen is destroyed, so preferences written while it shuts down are
        // cleared as well.
        Singletons.resetPrefs();
    }

    @Test
    public void eachButtonOpensItsScreenOrIntent() {
        MenuActivity menu = start(MenuActivity.class);

        // Account shows a toast instead of starting anything, so this tap is checked with
        // ShadowToast rather than click.
        menu.findViewById(R.id.btn_account).performClick();
        assertEquals("Account", ShadowToast.getTextOfLatestToast());

        assertEquals(ProxyAppsActivity.class.getName(), click(menu, R.id.btn_proxy).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(menu, R.id.btn_about).getComponent().getClassName());

        // Share is wrapped in a chooser, and the real send intent is the chooser's EXTRA_INTENT.
        Intent chooser = click(menu, R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only checks that the package name appears somewhere in the shared text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        assertFeedbackMail(click(menu, R.id.btn_feedback));

        Intent privacy = click(menu, R.id.btn_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the scheme of the link is checked, not the rest of it.
        assertEquals("https", privacy.getData().getScheme());

        // Rate opens a dialog rather than an activity, so the check looks for the rate bar in the
        // latest dialog.
        menu.findViewById(R.id.btn_rate).performClick();
        assertNotNull("rate dialog", ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar));

        menu.findViewById(R.id.btn_close).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rateDialogSendsFewerThanFiveStarsToFeedbackAndFiveToStore() {
        MenuActivity menu = start(MenuActivity.class);

        // A new dialog is opened for each rating because setting the bar dismisses the current
        // one.
        Dialog dialog = rateDialog(menu);
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(4f);
        assertFalse(dialog.isShowing());
        // Four stars give the same mail intent that the feedback button starts.
        assertFeedbackMail(shadowOf(menu).getNextStartedActivity());

        dialog = rateDialog(menu);
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(5f);
        assertFalse(dialog.isShowing());
        // Five stars open the store page, whose data is the google_play_detail format filled in
        // with the package name.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(String.format(app.getString(R.string.google_play_detail), app.getPackageName()),
                store.getDataString());
    }

    @Test
    public void aboutShowsVersionAndLinksAndGoesBack() {
        AboutActivity about = start(AboutActivity.class);

        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        TextView gp = about.findViewById(R.id.tv_gp);
        TextView website = about.findViewById(R.id.tv_website);
        assertEquals(app.getString(R.string.about_gp), gp.getText().toString());
        // LinkMovementMethod makes the links inside these texts respond to taps.
        assertTrue(gp.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(website.getMovementMethod() instanceof LinkMovementMethod);

        ViewGroup toolbar = about.findViewById(R.id.toolbar);
        // The navigation arrow has no id here, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the navigation arrow
            }
        }
        assertTrue(about.isFinishing());
    }

    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> started = Robolectric.buildActivity(type).setup();
        controller = started;
        // Idles the main looper so work posted during setup runs before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return started.get();
    }

    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click sees only what its
        // own tap started.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("started by " + screen.getResources().getResourceEntryName(id), intent);
        return intent;
    }

    private static Dialog rateDialog(MenuActivity menu) {
        menu.findViewById(R.id.btn_rate).performClick();
        // getLatestDialog returns the last dialog created anywhere. If a tap makes no new dialog,
        // the old dismissed one comes back and the isShowing check fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertFeedbackMail(Intent mail) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient list must hold exactly one address and nothing else.
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
