/*
 * Hosts a WebsiteHomeFragment and opens a settings panel over it. onCreate attaches the home
 * fragment, which reports back through onInfoLoaded. Only a non-null info shows the bottom menu
 * and wires its share and settings buttons. Opening settings shrinks the home view to 0.8 scale,
 * animates the header in from above its own height, and shows WebsiteSettingsFragment; back
 * reverses all three. The home view's scaleX is the shared state that says whether the panel is
 * open. The animatorSet field holds the latest scale animation so that back presses are ignored
 * while it runs.
 */
package com.briterel.aa.ui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.website.WebsiteHomeFragment;
import com.briterel.aa.ui.fragments.website.WebsiteSettingsFragment;
import com.briterel.dldyr.R;

public class WebsiteHomeActivity extends BaseActivity implements WebsiteHomeFragment.HeaderListener
{
    /**
     * Both are looked up by tag before use, so fragments restored after recreation are reused
     * rather than added a second time.
     */
    public Fragment
            homeFragment,
            settingsFragment;

    public View
            shareButton,
            settingButton,
            bottomMenu;

    /**
     * Only animateScale assigns this; animateTranslationY uses its own local set, so
     * interceptsBack's isRunning check covers only the scale animation.
     */
    public AnimatorSet animatorSet;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_home);
        setupFragments();
    }

    public final void setupFragments()
    {
        FrameLayout container = findViewById(R.id.container);
        setHeaderTitle("网站自定义");

        FragmentManager manager = getSupportFragmentManager();
        // After recreation the FragmentManager may already hold a fragment under "website";
        // reusing it avoids stacking two home fragments in the container.
        homeFragment = manager.findFragmentByTag("website");
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        // Any other fragment under the tag is dropped and replaced. A new fragment gets the
        // launching intent's extras as its arguments.
        if (!(homeFragment instanceof WebsiteHomeFragment))
        {
            if (homeFragment != null)
            {
                fragmentTransaction.remove(homeFragment);
            }
            homeFragment = new WebsiteHomeFragment();
            homeFragment.setArguments(getIntent().getExtras());
        }

        if (!homeFragment.isAdded())
        {
            fragmentTransaction.add(container.getId(), homeFragment, "website");
        }

        ((WebsiteHomeFragment) homeFragment).setHeaderListener(this);
        fragmentTransaction.show(homeFragment);
        // commitNow runs the transaction before returning rather than queueing it, so the fragment
        // is already attached when the bottom menu is wired.
        fragmentTransaction.commitNow();

        // The share and settings buttons are searched inside the bottom menu only, so both ids
        // must live in that layout.
        bottomMenu = findViewById(R.id.bottom_menu);
        shareButton = bottomMenu.findViewById(R.id.website_share);
        settingButton = bottomMenu.findViewById(R.id.website_setting);
    }

    @Override
    public void onHeaderChanged(WebsiteInfo info)
    {
        // A null info is treated as a failed load: the menu turns INVISIBLE, keeping its layout
        // space, and no click listeners are set.
        if (info != null)
        {
            bottomMenu.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(v -> shareWebsite(info, v));
            settingButton.setOnClickListener(this::openSettings);
        } else
        {
            bottomMenu.setVisibility(View.INVISIBLE);
            setHeaderTitle("加载失败");
        }
    }

    @Override
    public void onBackPressed()
    {
        // A scale other than 1.0 means the panel is open or animating (for example 0.9
        // mid-shrink), so back closes the panel instead of leaving the activity.
        if (homeFragment.requireView().getScaleX() != 1.0f)
        {
            interceptsBack();
        } else
        {
            super.onBackPressed();
        }
    }

    private void shareWebsite(WebsiteInfo website, View view)
    {
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("target", ShareActivity.defaultPlatforms);
        intent.putExtra("share_data", new Share.Webpage(website.websiteName, website.wechatShareDescribe, website.indexUrl, website.wechatShareIcon));
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
    }

    private void openSettings(View v)
    {
        // Settings needs the fragment's preview, so taps before the home fragment has loaded do
        // nothing.
        if (!((WebsiteHomeFragment) homeFragment).isEditable())
        {
            return;
        }

        View shrinkView = homeFragment.requireView();

        // Repeated taps while the view is already shrunk or shrinking are ignored, so the panel is
        // never opened twice.
        if (shrinkView.getScaleX() != 1.0f)
        {
            return;
        }
        ((WebsiteHomeFragment) homeFragment).setSuppressFinish(true);

        animateScale(shrinkView, 0.8f);
        LinearLayout headerView = getHeaderHelper().getLayout();
        // The header jumps to minus its height and slides to 0; a 120 px header goes from -120 to
        // 0 over 400 ms.
        animateTranslationY(headerView, -headerView.getHeight(), 0.0f);
        showSettingsFragment();
    }

    @Override
    public boolean interceptsBack()
    {
        // Returning true while the scale animation runs consumes the back press without reversing
        // a half-finished transition.
        if (animatorSet != null && animatorSet.isRunning())
        {
            return true;
        }

        animateScale(homeFragment.requireView(), 1.0f);
        ((WebsiteHomeFragment) homeFragment).setSuppressFinish(false);

        LinearLayout headerView = getHeaderHelper().getLayout();
        animateTranslationY(headerView, 0.0f, -headerView.getHeight());
        removeSettingsFragment();
        // This always returns true, so onBackPressed never finishes the activity while the view is
        // scaled.
        return true;
    }

    /**
     * The animation starts from the view's current scale, so a reversal begins wherever the view
     * stands. Each call replaces animatorSet.
     */
    public final void animateScale(View shrinkView, float v)
    {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shrinkView, "scaleX", shrinkView.getScaleX(), v);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shrinkView, "scaleY", shrinkView.getScaleY(), v);
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    public final WebsitePreview getPreview()
    {
        // Casts without a check; this relies on setupFragments having made homeFragment a
        // WebsiteHomeFragment.
        return ((WebsiteHomeFragment) homeFragment).buildPreview();
    }

    public final void showSettingsFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        // Arguments are built only for a new fragment, so a reused settings fragment keeps the
        // preview it got when first created.
        settingsFragment = manager.findFragmentByTag("settings");
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        if (!(settingsFragment instanceof WebsiteSettingsFragment))
        {
            if (settingsFragment != null)
            {
                fragmentTransaction.remove(settingsFragment);
            }
            settingsFragment = new WebsiteSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("preview", getPreview());
            bundle.putInt("ParentId", R.id.menu_layout);
            settingsFragment.setArguments(bundle);
        }

        if (!settingsFragment.isAdded())
        {
            fragmentTransaction.add(R.id.settings, settingsFragment, "settings");
        }

        fragmentTransaction.show(settingsFragment);
        fragmentTransaction.commitNow();
    }

    public final void animateTranslationY(View headerView, float from, float to)
    {
        // Despite the name scaleX, this animates translationY. Its set is not stored, so nothing
        // can query or cancel it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(headerView, "translationY", from, to);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    public final void removeSettingsFragment()
    {
        // Nothing happens if the panel was never shown in this activity instance.
        if (settingsFragment == null)
        {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.hide(settingsFragment);
        // The fragment is hidden rather than removed, so the next showSettingsFragment finds it by
        // tag and shows it again. Unlike the show path, this commit is queued.
        fragmentTransaction.commit();
    }
}
