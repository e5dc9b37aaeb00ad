package thm.countdown.merryxmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import adserver.AdServer;
import thm.countdown.merryxmas.R;

/** The ad service's app grids in the exit dialog and in settings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsGridTest {

    /**
     * The store link prefix that a tapped app's VIEW intent is expected to carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = new AdServer(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, and runs pending main-looper
     * tasks after each sleep. On timeout it returns quietly, and the assertions that follow fail
     * instead.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Dialog openExitDialog(MainActivity activity) {
        // Back on the main screen opens the exit dialog rather than finishing the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for the grid's apps, checks the first one's name and icon, taps the second and checks the click. */
    private void checkAppsAndTapOne(Activity activity, View screen) throws InterruptedException {
        GridView grid = (GridView) screen.findViewById(R.id.ads_gridview);
        // Waits for three cells and for the first cell's icon, since the adapter sets names at
        // once but icons only arrive later from their own requests.
        idleUntil(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_ads_icon)).getDrawable() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_adstext).getVisibility());
        assertEquals("Gift Wrap", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_ads_name)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_ads_icon)).getDrawable());

        // Taps the second cell. The server should count the click once under that app's package,
        // and the app should start the app's store page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idleUntil(() -> server.clicks.containsKey("thm.tree.lights"));
        assertEquals(Integer.valueOf(1), server.clicks.get("thm.tree.lights"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "thm.tree.lights", store.getDataString());
    }

    private static MainActivity laidOutMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void exitDialogListsAppsAndAnswersNoAndYes() throws Exception {
        MainActivity activity = laidOutMain();
        Dialog dialog = openExitDialog(activity);
        // getRootView reaches the dialog's whole window, so the layout_adstext view beside the
        // grid can be found.
        checkAppsAndTapOne(activity, dialog.findViewById(R.id.ads_gridview).getRootView());

        // No only closes the dialog; Yes closes it and also finishes the activity.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = openExitDialog(activity);
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadCountReportedFromSecondOpening() throws Exception {
        MainActivity activity = laidOutMain();
        Dialog first = openExitDialog(activity);
        GridView grid = (GridView) first.findViewById(R.id.ads_gridview);
        idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        // Leaves time for any stray download report to reach the server before checking that the
        // first opening sent none.
        Thread.sleep(200);
        assertTrue(server.downloads.isEmpty());

        first.findViewById(R.id.btn_no_backadsdialog).performClick();
        openExitDialog(activity);
        idleUntil(() -> !server.downloads.isEmpty());
        // The second opening reports one download under the app's own package.
        assertEquals(Integer.valueOf(1), server.downloads.get("thm.countdown.merryxmas"));
    }

    @Test
    public void settingsListsAppsAndReportsTaps() throws Exception {
        // settting is the settings activity; its grid loads when it is set up, without any dialog.
        settting settings = Robolectric.buildActivity(settting.class).setup().get();
        checkAppsAndTapOne(settings, settings.getWindow().getDecorView());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_adsview_setting).getVisibility());
    }

    @Test
    public void noNetworkOrNoServiceLeavesGridsEmpty() throws Exception {
        MainActivity activity = laidOutMain();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes NetworkUtils report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Opens and closes the dialog once, so the next opening is the second, which would report
        // a download if online.
        openExitDialog(activity).findViewById(R.id.btn_no_backadsdialog).performClick();
        Dialog offline = openExitDialog(activity);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the grid stays gone and no report reaches the server.
        assertEquals(View.GONE, offline.findViewById(R.id.ads_gridview).getVisibility());
        assertTrue("nothing sent", server.downloads.isEmpty());

        // With the network back but the service stopped, requests fail and both grids stay gone.
        server.stop();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Dialog unreachable = openExitDialog(activity);
        settting settings = Robolectric.buildActivity(settting.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unreachable.findViewById(R.id.ads_gridview).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ads_gridview).getVisibility());
    }
}
