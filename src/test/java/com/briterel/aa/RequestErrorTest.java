package com.briterel.aa;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> server.captchaAnswer() != null);
        ((EditText) login.findViewById(R.id.account)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        ((EditText) login.findViewById(R.id.verify)).setText(server.captchaAnswer());
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(R.id.login_btn).performClick();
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
