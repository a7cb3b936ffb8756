/*
 * Exercises password sign-in through logIn, where the inherited three-argument form's last flag
 * says whether the agreement box is ticked. One test follows a seeded agent who lacks
 * certification and expects two started activities. The other expects a toast and no stored user
 * when the box is left clear.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.CertificationActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password login with the image captcha: where each kind of account goes next, and the agreement tick. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void aSignedInAgentGoesHomeAndAnUncertifiedOneToCertificationToo() {
        LoginActivity login = logIn("lina", "Lina2024");
        waitFor(() -> UserManager.getInstance().hasUser(login));
        assertEquals("李娜", UserManager.getInstance().getUser().getRealName());
        // The certification screen is started before the main screen, and getNextStartedActivity
        // returns them in that order.
        assertEquals(CertificationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAgreementMustBeTicked() {
        LoginActivity login = logIn("zhangwei", "Abc12345", false);
        assertEquals("请勾选以上协议", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().hasUser(login));
    }

    private LoginActivity logIn(String account, String password) {
        // Defaults the agreement box to ticked.
        return logIn(account, password, true);
    }
}
