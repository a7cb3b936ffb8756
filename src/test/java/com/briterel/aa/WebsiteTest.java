package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebsiteHomeActivity;
import com.briterel.aa.ui.fragments.website.WebsiteContentFragment;
import com.briterel.aa.ui.fragments.website.WebsiteHomeFragment;
import com.briterel.dldyr.R;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The micro website (J76-J82). */
@RunWith(RobolectricTestRunner.class)
public class WebsiteTest extends AppTest {

    /** J76: the site with its banners, tools and first category's products; share opens the share panel. */
    @Test
    public void theSiteShowsItsCategoriesAndProductsAndIsShared() {
        signIn("zhangwei", "Abc12345");
        WebsiteHomeActivity home = openSite();
        WebsiteHomeFragment site = (WebsiteHomeFragment) home.homeFragment;
        assertEquals("张伟的保险小站", site.preview.header.websiteName);
        assertEquals(2, site.toolsLayout.getChildCount());
        assertEquals("保单托管", ((TextView) site.toolsLayout.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, site.banner.getVisibility());
        WebsiteContentFragment list = shownProducts(site, 3);
        assertEquals("守护星重疾险|康乐e生重疾险|小神童少儿重疾险", names(list));

        home.shareButton.performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Share.Webpage page = share.getParcelableExtra("share_data");
        assertEquals("张伟的保险小站", page.title);
        assertEquals("https://portal.example/site/W001", page.link);
    }

    /** J76: a user without a site gets the failure. */
    @Test
    public void aUserWithoutASiteSeesTheFailure() {
        signIn("lina", "Lina2024");
        WebsiteHomeActivity home = Robolectric.buildActivity(WebsiteHomeActivity.class).setup().get();
        waitFor(() -> home.bottomMenu.getVisibility() == View.INVISIBLE);
    }

    private WebsiteHomeActivity openSite() {
        WebsiteHomeActivity home = Robolectric.buildActivity(WebsiteHomeActivity.class).setup().get();
        waitFor(() -> home.bottomMenu.getVisibility() == View.VISIBLE);
        return home;
    }

    private static WebsiteContentFragment shownProducts(WebsiteHomeFragment site, int count) {
        waitFor(() -> site.rootFragment != null && site.rootFragment.getCurrentFragment() instanceof WebsiteContentFragment
                && ((WebsiteContentFragment) site.rootFragment.getCurrentFragment()).adapter != null
                && ((WebsiteContentFragment) site.rootFragment.getCurrentFragment()).adapter.getData().size() == count);
        return (WebsiteContentFragment) site.rootFragment.getCurrentFragment();
    }

    private static String names(WebsiteContentFragment list) {
        return list.adapter.getData().stream().map(c -> c.productName).collect(Collectors.joining("|"));
    }
}
