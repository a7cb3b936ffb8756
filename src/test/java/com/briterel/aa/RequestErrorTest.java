package com.briterel.aa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A request's error path as the request callbacks report it: the backend refusing (no backend at all: AccountTest). */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest extends AppTest {

    @Test
    public void aRefusalShowsTheBackendsMessage() {
        logIn("zhangwei", "wrong-password", true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
