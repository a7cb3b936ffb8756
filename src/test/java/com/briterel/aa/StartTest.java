/*
 * Covers the launch through SplashActivity: the privacy dialog and its links, accepting or
 * declining it, and the splash ad with its countdown and link. State crosses launches through
 * PrefsHelper: the consent flag, the ad one launch stores and the next shows, and the dictionaries
 * stored under ConfigUtils after consent.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.SplashActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsHelper;
import unnamed.WebDialogFragment;

/** The launch: privacy consent, the splash ad, the dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void acceptingThePrivacyPolicyStoresItAndLoadsTheDictionaries() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView policy = dialog.findViewById(R.id.privacyPolicy);
        assertTrue(policy.getText().toString().contains("《用户隐私政策》"));
        // the SDK list link opens the local page in a web dialog
        Spanned text = (Spanned) policy.getText();
        // The second URLSpan in the policy text is the SDK list link; spans come back in text
        // order.
        text.getSpans(0, text.length(), URLSpan.class)[1].onClick(policy);
        // Idling the main looper lets the web dialog's fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebDialogFragment page = (WebDialogFragment) splash.getFragmentManager().findFragmentByTag("webDialog");
        assertEquals("file:///android_asset/web/sdk.html", shadowOf(WebDialogFragment.getWebView(page)).getLastLoadedUrl());
        // Opening the asset throws if the page is not shipped with the app.
        splash.getAssets().open("web/sdk.html").close();
        page.dismiss();

        dialog.findViewById(R.id.sure).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PrefsHelper.getInstance().getBoolean("showPrivacyPolicyDialog", false));
        // The dictionaries load in the background after consent; a non-empty ALL_CONFIG shows they
        // arrived, and BANK_TYPE should then hold more than one entry.
        waitFor(() -> !PrefsHelper.getInstance("ConfigUtils").getString("ALL_CONFIG", "").isEmpty());
        JSONObject banks = new JSONObject(PrefsHelper.getInstance("ConfigUtils").getString("BANK_TYPE", "{}"));
        assertTrue(banks.length() > 1);
    }

    @Test
    public void decliningThePrivacyPolicyLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancel finishes the splash and leaves the consent flag unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PrefsHelper.getInstance().getBoolean("showPrivacyPolicyDialog", false));
    }

    @Test
    public void aCurrentAdShowsWithItsCountdownAndOpensItsLink() {
        // Consent is stored beforehand, so no dialog stands in the way of the ad.
        PrefsHelper.getInstance().putBoolean("showPrivacyPolicyDialog", true);
        // this launch fetches the ad for the screen's size and keeps it for the next one
        Robolectric.buildActivity(SplashActivity.class).setup();
        // AD_IMAGE_KEY being set marks the ad as stored; AdsAction then holds its link.
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.AD_IMAGE_KEY, "").isEmpty());
        String link = PrefsHelper.getInstance().getString("AdsAction", "");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of main-looper time passes before the countdown is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> splash.skipView.getVisibility() == View.VISIBLE);
        assertEquals("跳过 3s", splash.skipView.getText().toString());

        // Tapping the ad starts WebActivity with the stored link, then MainActivity, in that
        // order.
        splash.adImage.performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
