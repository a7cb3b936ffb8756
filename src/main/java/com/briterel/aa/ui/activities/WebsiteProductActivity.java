/*
 * Builds a one- or two-level tab UI of product lists from the preview passed in the intent.
 * onCreate restores the last selected position for each tab level. setupTabs then copies the
 * preview's tab bars, adds a leading child to each bar that has children, and turns every leaf
 * into a TabSpec for WebsiteProductFragment carrying the category id, the theme and the website
 * id. RootFragment attaches those specs and calls back into this activity as TabCallbacks.
 * onTabSelected records positions, and onSaveInstanceState writes them out so that recreation
 * reopens the same tabs.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteInfo.Tabbar;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.website.WebsiteProductFragment;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabDefaults;
import unnamed.TabEventListener;
import unnamed.TabHostProvider;
import unnamed.TabSpec;

public class WebsiteProductActivity extends BaseActivity implements RootFragment.TabCallbacks, TabHostProvider
{

    public WebsitePreview preview;
    public FrameLayout container;
    /**
     * Index 0 is the top-level tab and index 1 the sub-level tab. onTabSelected indexes by level,
     * so only levels 0 and 1 fit.
     */
    public final int[] selectedPositions = new int[2];

    @Override
    public View createTabView(int tabLevel, LayoutInflater inflater, ViewGroup container, List<TabSpec> tabSpecs, int index)
    {
        // Only second-level tabs get a view from RootFragment.createLayerTabView; every other
        // level returns null.
        if (tabLevel == 1)
        {
            return RootFragment.createLayerTabView(inflater, container, tabSpecs, index);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            int[] array = savedInstanceState.getIntArray("mSelectPosition");
            // A saved array of any other length is ignored, leaving both positions at 0.
            if (array != null && array.length == 2)
            {
                selectedPositions[0] = array[0];
                selectedPositions[1] = array[1];
            }
        }

        setContentView(R.layout.activity_website_product);
        setHeaderTitle("产品管理");
        // The preview extra is required: a missing one makes the next line fail on preview.tabs.
        preview = getIntent().getParcelableExtra("preview");
        container = findViewById(R.id.container);
        setupTabs(preview.tabs, preview.header.theme, false);
    }

    public final void setupTabs(ArrayList<Tabbar> tabbars, WebsiteInfo.Theme theme, boolean fixTabWidth)
    {
        ArrayList<Tabbar> tabbarList = new ArrayList<>();
        if (tabbars != null && tabbars.size() > 0)
        {
            for (int i = 0; i < tabbars.size(); i++)
            {
                // The loop collects clones into tabbarList and works on those. A null or empty
                // list leaves tabbarList empty.
                Tabbar tabbar = tabbars.get(i).clone();
                if (tabbar.children != null && tabbar.children.size() > 0)
                {
                    // The inserted child reuses the parent's id, so its product page queries the
                    // whole parent category. Children [A, B] become three sub-tabs: the new one,
                    // then A, then B.
                    tabbar.children.add(0, new Tabbar("全部", tabbar.id));
                }
                tabbarList.add(tabbar);
            }
        }

        ArrayList<TabSpec> specs = new ArrayList<>();
        if (tabbarList.size() > 0)
        {
            // With fixTabWidth each top-level bar becomes a single leaf and its children are
            // ignored; onCreate always passes false.
            if (fixTabWidth)
            {
                for (int i = 0; i < tabbarList.size(); i++)
                {
                    Tabbar tabbar = tabbarList.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", tabbar.id);
                    bundle.putParcelable("Theme", theme);
                    bundle.putString("WebsiteId", preview.header.id);
                    specs.add(new TabSpec(tabbar.name, WebsiteProductFragment.class, bundle));
                }
            } else
            {
                for (int i = 0; i < tabbarList.size(); i++)
                {
                    Tabbar tabbar = tabbarList.get(i);

                    ArrayList<Tabbar> children = tabbar.children;
                    // A bar with children becomes a container spec holding one leaf per child. A
                    // bar without children becomes a leaf itself.
                    if (children != null && children.size() > 0)
                    {
                        ArrayList<TabSpec> subSpecs = new ArrayList<>();

                        for (Tabbar child : children)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", child.id);
                            bundle.putParcelable("Theme", theme);
                            bundle.putString("WebsiteId", preview.header.id);
                            subSpecs.add(new TabSpec(child.name, WebsiteProductFragment.class, bundle));
                        }
                        specs.add(new TabSpec(tabbar.name, subSpecs));
                    } else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", tabbar.id);
                        bundle.putParcelable("Theme", theme);
                        bundle.putString("WebsiteId", preview.header.id);
                        specs.add(new TabSpec(tabbar.name, WebsiteProductFragment.class, bundle));
                    }
                }
            }
        }
        // This runs even when specs is empty. selectedPositions tells RootFragment which tabs to
        // select at start.
        RootFragment.attachWithArgs(getSupportFragmentManager(), container, specs, null, selectedPositions);
    }

    @Override
    public boolean onTabSwipe(int level, View view, int position)
    {
        return TabDefaults.onTabSwipe(this, level, view, position);
    }

    @Override
    public boolean onTabSelected(int level, View view, int position)
    {
        // level must be 0 or 1 here, or the array write throws.
        selectedPositions[level] = position;
        // Returning false here and in onTabLongClick leaves any further handling of the event to
        // RootFragment.
        return false;
    }

    @Override
    public boolean onTabLongClick(int level, View view, int position)
    {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putIntArray("mSelectPosition", selectedPositions);
    }

    @Override
    public RootFragment.TabCallbacks getTabListener()
    {
        return this;
    }

    @Override
    public TabEventListener getTabEventListener()
    {
        // No TabEventListener is supplied.
        return null;
    }
}
