/*
 * Drives MainActivity, the settings screen and the wallpaper grid through clicks and lifecycle
 * steps under Robolectric. It checks the countdown digits, the stored date, the theme, snow,
 * music, sharing and ads. Where a test needs a known target, pickDate writes the date straight
 * into the settings before the start. A screen opened by a click is built by hand from the started
 * intent, and returning to MainActivity is imitated by pausing and resuming its controller.
 */
package thm.countdown.merryxmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import thm.countdown.merryxmas.R;

/** The countdown, settings and wallpaper screens, driven from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CountdownScreenTest {

    /**
     * Kept so tests can pause, resume and destroy MainActivity after starting it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startApp() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds the four shown fields up as seconds: 02 days, 03 hours, 04 minutes and 05 seconds give
     * 172800 + 10800 + 240 + 5 = 183845.
     */
    private static long shownSeconds(Activity a) {
        return Long.parseLong(text(a, R.id.txtTimerDay)) * 86400 + Long.parseLong(text(a, R.id.txtTimerHour)) * 3600
                + Long.parseLong(text(a, R.id.txtTimerMinute)) * 60 + Long.parseLong(text(a, R.id.txtTimerSecond));
    }

    private static void pickDate(LocalDate date) {
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), PrefsHelper.KEY_DATE_SET, true);
        // Stored as the settings screen stores it: 1-based month, no zero padding.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), PrefsHelper.KEY_DATE,
                date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth());
    }

    /** Clicks a view of the activity and builds the activity that the click started. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        // Robolectric records started intents rather than launching them, so the next screen is
        // built from this intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private void backToMain() {
        // Imitates returning from another screen, then runs one second of looper time so posted
        // updates and ticks run.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void countsDownToPickedDate() throws Exception {
        LocalDate date = LocalDate.now().plusDays(3);
        pickDate(date);
        MainActivity activity = start();

        while (System.currentTimeMillis() % 1000 > 50) Thread.sleep(1);
        // The loop above waits until the wall clock is in the first 50 ms of a second, so the
        // shown value and the expected one are taken within the same second. idleFor then runs
        // what the main looper has posted for the next second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Whole seconds left until midnight at the start of the target day, truncated. The
        // assertion below allows one second either way.
        long left = (date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()) / 1000;
        long shown = shownSeconds(activity);
        // Three days ahead at midnight, with part of today gone, leaves 2 whole days, shown as 02.
        assertEquals("02", text(activity, R.id.txtTimerDay));
        assertEquals(left, shown, 1);

        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After a real second and one more looper second, the count has dropped by exactly one.
        assertEquals(shown - 1, shownSeconds(activity));

        main.pause().stop().destroy();
        TextView second = (TextView) activity.findViewById(R.id.txtTimerSecond);
        // A marker: if ticking went on after destroy, a tick would overwrite it.
        second.setText("--");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("no tick after destroy", "--", second.getText().toString());
    }

    @Test
    public void defaultCountsToChristmasAndPastDateShowsEventStart() {
        LocalDate today = LocalDate.now();
        LocalDate christmas = LocalDate.of(today.getYear(), 12, 25);
        // Targets next year's Christmas once this year's has passed, which is what the test
        // expects as the default.
        if (today.isAfter(christmas)) christmas = christmas.plusYears(1);
        long left = christmas.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
        MainActivity activity = start();
        // On Christmas Day itself nothing is left, so the countdown check is skipped.
        if (left > 0) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_countdown).getVisibility());
            assertEquals(String.format("%02d", left / 86400000), text(activity, R.id.txtTimerDay));
        }

        // A date already past switches the screen to the event-start layout.
        pickDate(today.minusDays(1));
        backToMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_eventstart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_countdown).getVisibility());
        assertEquals("Android Event Start", text(activity, R.id.txt_eventtitle));
    }

    @Test
    public void pickedDateIsStoredShownAndCountedTo() {
        MainActivity activity = start();
        settting settings = open(activity, R.id.btn_setting, settting.class);
        settings.findViewById(R.id.datepicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        LocalDate date = LocalDate.now().plusDays(10);
        // DatePicker months are 0-based, hence the minus one. The stored string uses the 1-based
        // month.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
        assertEquals(shown, text(settings, R.id.in_date));
        assertEquals(shown, PrefsHelper.getString(settings, PrefsHelper.KEY_DATE, null));

        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
        backToMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_countdown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_eventstart).getVisibility());
        // Ten days ahead at midnight leaves 9 whole days, shown as 09.
        assertEquals("09", text(activity, R.id.txtTimerDay));
    }

    @Test
    public void pickedWallpaperBecomesTheme() {
        pickDate(LocalDate.now().plusDays(3));
        MainActivity activity = start();
        GridWallpapers grid = open(open(activity, R.id.btn_setting, settting.class), R.id.btnWall, GridWallpapers.class);
        GridView wallpapers = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(4, wallpapers.getAdapter().getCount());
        // Position 2 is the third wallpaper, which the main screen then shows as bg3 with its
        // matching font.
        wallpapers.performItemClick(null, 2, 2);
        assertTrue(grid.isFinishing());

        backToMain();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.drawable.bg3, shadowOf(root.getBackground()).getCreatedFromResId());
        TextView day = (TextView) activity.findViewById(R.id.txtTimerDay);
        assertEquals("font/Lato-Black_t3.ttf", shadowOf(day.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("02", day.getText().toString());
    }

    @Test
    public void snowSwitchHidesAndShowsSnow() {
        MainActivity activity = start();
        settting settings = open(activity, R.id.btn_setting, settting.class);
        // Each click flips the snow switch: the first hides the snowfall view as INVISIBLE, and
        // the second shows it again.
        settings.findViewById(R.id.snow).performClick();
        backToMain();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.snowfall).getVisibility());
        settings.findViewById(R.id.snow).performClick();
        backToMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snowfall).getVisibility());
    }

    @Test
    public void musicPlaysWhileShownAndFollowsSoundSwitch() {
        MainActivity activity = start();
        assertTrue(activity.musicPlayer.isPlaying());
        assertTrue(activity.musicPlayer.isLooping());

        settting settings = open(activity, R.id.btn_setting, settting.class);
        main.pause();
        assertTrue("kept for the pause that opens settings", activity.musicPlayer.isPlaying());
        // Turning sound off while away leaves no player after resume.
        settings.findViewById(R.id.sound).performClick();
        main.resume();
        assertNull(activity.musicPlayer);

        settings.findViewById(R.id.sound).performClick();
        // With sound back on, a pause and resume give a playing player again.
        main.pause().resume();
        assertTrue(activity.musicPlayer.isPlaying());
        main.pause();
        assertNull("stopped when the screen is left", activity.musicPlayer);
    }

    @Test
    public void shareSendsStoreLink() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text names the app and gives a store link built from its package.
        assertEquals("Check out \"Merry Xmas Countdown\" - https://play.google.com/store/apps/details?id=thm.countdown.merryxmas",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wallpaperScreenShowsBannerAndInterstitialOnBack() {
        GridWallpapers grid = Robolectric.buildActivity(GridWallpapers.class).setup().get();
        View banner = grid.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue("asked to load", banner.getBackground() != null);
        grid.findViewById(R.id.btn_back_grid).performClick();
        assertTrue("no interstitial loaded yet: back ends at once", grid.isFinishing());

        GridWallpapers loaded = Robolectric.buildActivity(GridWallpapers.class).setup().get();
        // One second of looper time lets the interstitial load, so the screen stays open until
        // back shows the interstitial and closing it ends the screen.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(loaded.isFinishing());
        loaded.onBackPressed();
        assertTrue("the shown interstitial's closing ends the screen", loaded.isFinishing());
    }
}
