package thm.countdown.merryxmas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import adserver.AdServer;
import thm.countdown.merryxmas.activity.MainActivity;
import thm.countdown.merryxmas.activity.PrefsHelper;

/**
 * The app's start: MainActivity, the manifest's launcher, in Robolectric beside the ad service
 * stand-in; prints the texts its screen shows. -Ddate=YYYY-M-D picks a date as settings does.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(8765);
        // Robolectric's media player needs media info for each source it plays. This gives every
        // source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (System.getProperty("date") != null) {
            PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), PrefsHelper.KEY_DATE_SET, true);
            PrefsHelper.putString(RuntimeEnvironment.getApplication(), PrefsHelper.KEY_DATE, System.getProperty("date"));
        }
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and are laid out.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder screen = new StringBuilder();
        print(main.findViewById(android.R.id.content), screen);
        System.out.println(main.getString(R.string.app_name) + ":" + screen);
        server.stop();
    }

    private static void print(View view, StringBuilder screen) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) screen.append(' ').append(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
