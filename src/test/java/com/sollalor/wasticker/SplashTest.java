/*
 * Launches the app as the launcher would and checks three things: the first screen is Splash,
 * Splash asks for HomeScreen no sooner than 1500 ms after the launch, and Splash then finishes.
 */
package com.sollalor.wasticker;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void launcherStartsSplashWhichOpensHomeScreenAfterItsDelayAndFinishes() {
        // The clock is read before the launch, so the 1500 ms bound covers the whole start of
        // Splash.
        long start = System.currentTimeMillis();
        Activity splash = Phone.launch();
        assertTrue(splash instanceof Splash);
        // The application shadow records each startActivity call instead of opening the screen, so
        // the requested HomeScreen intent is read from it.
        Intent next = Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // Splash finishes on its own thread, right after it asks for HomeScreen.
        assertTrue(Phone.waitFor(splash::isFinishing));
    }
}
