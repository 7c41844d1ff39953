/*
 * Clicks three controls on the main screen in turn and checks that each starts the expected
 * activity, which must then build from that intent and show its own view.
 */
package com.garrarex.zyao.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrarex.zyao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensEachScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row i holds the view clicked on the main screen and a view that must exist on the screen
        // it opens; rows line up with classes by index.
        int[][] screens = {
                {R.id.txt_repair, R.id.webview},
                {R.id.txt_login, R.id.txt_wx},
                {R.id.txt_notice, R.id.txt_close}};
        Class<?>[] classes = {PhotoPreRepairActivity.class, LoginActivity.class, LoginActivity2.class};
        for (int i = 0; i < screens.length; i++) {
            click(main.findViewById(screens[i][0]));
            // getNextStartedActivity removes the intent it returns, so each pass reads only what
            // its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(classes[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(classes[i].asSubclass(Activity.class), intent).setup().get();
            assertNotNull(screen.findViewById(screens[i][1]));
        }
    }
}
