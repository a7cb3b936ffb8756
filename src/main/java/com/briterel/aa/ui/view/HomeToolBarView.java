/*
 * Home-screen toolbar that shows HomeInfo.Toolbar items with the item_home_toolsbar layout and
 * keeps the paging and dot behaviour of ToolsBarView, whose selectPage it calls unchanged.
 */
package com.briterel.aa.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.briterel.aa.entry.HomeInfo;
import com.briterel.dldyr.R;

public class HomeToolBarView extends ToolsBarView<HomeInfo.Toolbar> {

    public HomeToolBarView(Context context) {
        super(context);
    }

    public HomeToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.item_home_toolsbar;
    }
    
    @Override
    public void selectPage(int oldIndex, int newIndex) {
        super.selectPage(oldIndex, newIndex);
    }
}
