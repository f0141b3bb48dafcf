package com.fenlaza.hire_me;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Test support: each test runs the app under Robolectric against the backend stand-in's seed data, with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void startFromTheSeedData() {
        StandIn.start();
        StandIn.reset();
        Ui.signOut();
    }
}
