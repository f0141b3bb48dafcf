package com.fenlaza.hire_me;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Test support: each test runs the app under Robolectric against the backend stand-in's seed data, with nobody signed in and no Facebook account set. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The system property naming the account ("id|name|email") that the Facebook login stand-in answers with. */
    static final String FB = "standin.facebook.account";

    @Before
    public void startFromTheSeedData() {
        System.clearProperty(FB);
        StandIn.start();
        StandIn.reset();
        Ui.signOut();
    }
}
