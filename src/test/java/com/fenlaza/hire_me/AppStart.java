package com.fenlaza.hire_me;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start command (README): starts the backend stand-in, launches the manifest's launcher
 * activity on a phone-sized screen, lets the splash finish and prints the screen it opens with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {
    @Test
    public void run() {
        StandIn.start();
        try {
            Activity screen = Ui.next(Ui.launch());
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : Ui.texts(screen)) System.out.println("  " + text);
        } finally {
            StandIn.stop();
        }
    }
}
