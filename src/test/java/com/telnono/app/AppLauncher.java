/*
 * Starts the app at AppStart and follows the screens it launches, printing each, until one
 * launches nothing more. Each round advances the main looper three simulated seconds, waits for a
 * started activity, consumes that intent and builds the activity it names.
 */
package com.telnono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telnono.app.activity.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Not a test: starts the app from its launcher (AppStart) against the server stand-in and prints
 * each screen it reaches. Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            Activity from = screen;
            try {
                waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            } catch (AssertionError stays) {
                break;
            }
            Intent intent = shadowOf(from).getNextStartedActivity();
            // The intent is passed on, so the new activity sees the extras the app sent.
            screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        System.out.println("reached: " + screen.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the component's class by name; the cast is unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
