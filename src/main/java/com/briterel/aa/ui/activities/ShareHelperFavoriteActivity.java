/*
 * Opens a favorites screen that rebuilds the tab tree passed in the "tabs" extra. Each tab keeps
 * its data, but every page now points at ShareHelperFavoriteFragment, and the tree is attached
 * through RootFragment. The tab and content callbacks follow the main share-helper screen with two
 * differences: selection does not scroll the tab into view, and the type-1 content hides its sort
 * button. Lifecycle callbacks forward to TabEventListenerDefaults.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.R;

import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.fragments.share.ShareHelperFavoriteFragment;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityShareHelperFavoriteBinding;
import unnamed.BundleBuilder;
import unnamed.ShareHelperContentLayout1Binding;
import unnamed.TabDefaults;
import unnamed.TabEventListener;
import unnamed.TabEventListenerDefaults;
import unnamed.TabHostProvider;
import unnamed.TabSpec;

public class ShareHelperFavoriteActivity extends ViewBindingActivity<ActivityShareHelperFavoriteBinding> implements RootFragment.TabCallbacks,
        TabEventListener, TabHostProvider {

    /**
     * Runs once from onCreate; the "tabs" extra must be present, since its size sizes the new
     * list.
     */
    public final void loadFavoriteTabs() {
        ArrayList<TabSpec> parentTabSpecs = getIntent().getParcelableArrayListExtra("tabs");
        ArrayList<TabSpec> fragmentTabSpecs = new ArrayList<>(parentTabSpecs.size());

        for (TabSpec parentTabSpec : parentTabSpecs) {
            // Children are copied in their given order with no entries added or dropped, so a
            // group with three children yields three favorite pages in the same order.
            List<TabSpec> children = parentTabSpec.getChildren();
            if (children != null && children.size() > 0) {
                ArrayList<TabSpec> scrollableTabSpecs = new ArrayList<>();
                for (TabSpec child : children) {
                    BundleBuilder builder = new BundleBuilder();
                    // Each page's data must be Parcelable to go into its "tab" argument.
                    builder.putParcelable("tab", (Parcelable) child.getData());
                    scrollableTabSpecs.add(new TabSpec(child.getData(), ShareHelperFavoriteFragment.class,
                            builder.build()));
                }
                // A group's own data only labels the group and gets no page of its own.
                fragmentTabSpecs.add(new TabSpec(parentTabSpec.getData(), scrollableTabSpecs));
            } else {
                BundleBuilder builder = new BundleBuilder();
                builder.putParcelable("tab", (Parcelable) parentTabSpec.getData());
                fragmentTabSpecs.add(new TabSpec(parentTabSpec.getData(), ShareHelperFavoriteFragment.class,
                        builder.build()));
            }
        }
        // The RootFragment is not kept, because nothing in this screen calls back into it.
        RootFragment.attachTo(getSupportFragmentManager(), getBinding().container, fragmentTabSpecs);
    }

    @Override
    public View createTabView(int type, LayoutInflater inflater, ViewGroup root, List<TabSpec> tabSpecs, int index) {
        // R here is butterknife.R, used only for the text id; app resources are written fully
        // qualified. The casts require every TabSpec's data to be a ShareHelperTab.
        if (type == 0) {
            View itemView = RootFragment.createSelectableTabView(inflater, root, tabSpecs, index);
            TextView textView = (TextView) itemView.findViewById(R.id.text);
            ShareHelperTab tab = (ShareHelperTab) tabSpecs.get(index).getData();
            textView.setText(tab.name);
            textView.setTextColor(Color.parseColor("#3C464F"));
            return itemView;
        } else if (type == 1) {
            TextView itemView = (TextView) inflater.inflate(com.briterel.dldyr.R.layout.tab_btn_share_helper, root, false);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Only the first button gets the dp_15 left margin, indenting the start of the row.
            if (index == 0) {
                lp.leftMargin = getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_15);
            }
            ShareHelperTab tab = (ShareHelperTab) tabSpecs.get(index).getData();
            itemView.setText(tab.name);
            itemView.setTextColor(Color.parseColor("#3C464D"));
            return itemView;
        }
        return null;
    }

    @Override
    public boolean onTabSelected(int type, View view, int position) {
        // Type 0 selection recolors the label, enlarges it to sp_16 and makes it bold; unlike the
        // main screen, it does not center the tab. Returns true for type 0 and false otherwise.
        if (type == 0) {
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setTextColor(Color.parseColor("#236DFF"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(com.briterel.dldyr.R.dimen.sp_16));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setSelected(true);

            return true;
        } else if (type == 1) {
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setTextColor(Color.parseColor("#236DFF"));
        }

        return false;
    }

    @Override
    public View onTabCreateView(int type, int position, LayoutInflater inflater, ViewGroup root, Bundle bundle) {
        if (type == 0) {
            // Type 0 uses layout2 here rather than the stats layout of the main screen; every
            // other type gets layout1.
            return inflater.inflate(com.briterel.dldyr.R.layout.share_helper_content_layout2, root, false);
        } else {
            return inflater.inflate(com.briterel.dldyr.R.layout.share_helper_content_layout1, root, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("我的收藏");
        loadFavoriteTabs();
    }

    @Override
    public void onTabViewCreated(int type, View view, Bundle bundle) {
        if (type == 1) {
            ShareHelperContentLayout1Binding bi = ShareHelperContentLayout1Binding.bind(view);
            // The layout1 sort button is hidden, since this screen keeps no sort state to change.
            bi.sortButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTabLongClick(int type, View view, int position) {
        // Reverses onTabSelected for type 0: sp_14 size, normal weight, unselected color and
        // unselected state.
        if (type == 0) {
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setTextColor(Color.parseColor("#3C464F"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(com.briterel.dldyr.R.dimen.sp_14));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.setSelected(false);
            return true;
        } else if (type == 1) {
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setTextColor(Color.parseColor("#3C464F"));
        }

        return false;
    }

    @Override
    public void onTabStart(int position) {
        // This and the lifecycle callbacks below forward to TabEventListenerDefaults with this
        // activity.
        TabEventListenerDefaults.onTabStart(this, position);
    }

    @Override
    public void onTabPause(int position) {
        TabEventListenerDefaults.onTabPause(this, position);
    }

    @Override
    public void onTabCreate(int position, Bundle args) {
        TabEventListenerDefaults.onTabCreate(this, position, args);
    }

    @Override
    public boolean onTabSwipe(int type, View view, int position) {
        return TabDefaults.onTabSwipe(this, type, view, position);
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        // The activity is both the callbacks and the event listener for its RootFragment.
        return this;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    @Override
    public void onTabStop(int position) {
        TabEventListenerDefaults.onTabStop(this, position);
    }

    @Override
    public void onTabDestroyView(int position) {
        TabEventListenerDefaults.onTabDestroyView(this, position);
    }

    @Override
    public void onTabDestroy(int position) {
        TabEventListenerDefaults.onTabDestroy(this, position);
    }

    @Override
    public void onTabResume(int position) {
        TabEventListenerDefaults.onTabResume(this, position);
    }
}
