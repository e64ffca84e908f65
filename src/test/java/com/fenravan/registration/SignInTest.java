package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void aMemberSignsInToHome() {
        Store.User ann = Screens.member("Ann");
        Home home = Screens.signIn(ann);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.getLoginstate("islogin"));
        assertEquals(ann.id, session.getStoreData("user_id"));
        assertEquals(Screens.PUSH_TOKEN, ann.deviceId);
        assertEquals("home", home.getIntent().getStringExtra("goto"));
    }
}
