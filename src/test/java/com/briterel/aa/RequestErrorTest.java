package com.briterel.aa;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.dldyr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A request's error paths as the request callbacks report them: the backend refusing, and no backend at all. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest extends AppTest {

    @Test
    public void aRefusalShowsTheBackendsMessage() {
        logIn("zhangwei", "wrong-password", true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerShowsTheNetworkMessage() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("dldyr.backend", "http://127.0.0.1:" + closed.getLocalPort());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
    }
}
