/*
 * Income screen that shows the total and pending settlement amounts from the server and hosts a
 * single-tab IncomeListFragment below them. onCreate styles the status bar and title bar, then
 * calls loadIncome(true). Its success callback stores the Withdraw, attaches the tab fragment and
 * fills both amount labels. The stored withdraw also acts as a flag: onResume reloads quietly only
 * after a first load has succeeded. The class is its own tab callbacks, tab event listener and
 * host provider; it supplies the content layout and handles no tab clicks.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterel.aa.entry.Withdraw;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.fragments.user.IncomeListFragment;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BundleBuilder;
import unnamed.LoadingDialog;
import unnamed.HttpClient;
import unnamed.SettlementBinding;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.TabEventListener;
import unnamed.TabHostProvider;
import unnamed.TabSpec;
import unnamed.RequiresNetwork;

public class SettlementActivity extends ViewBindingActivity<SettlementBinding> implements View.OnClickListener, RootFragment.TabCallbacks, TabEventListener, TabHostProvider {

    /**
     * Null until the first successful load. onResume checks it to decide whether to refresh.
     */
    public Withdraw withdraw;
    public RootFragment fragment;
    /**
     * Always two decimals: 1234.5 becomes "1234.50" and 0 becomes "0.00".
     */
    public DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(false);
        statusBar.statusBarColor("#343A4A");
        statusBar.titleBar(R.id.common_actionbar);
        statusBar.keyboardEnable(false);
        statusBar.init();

        initTitleBar();

        loadIncome(true);
    }

    public final void initTitleBar() {
        setHeaderTitle("我的收入");
        // The title bar is made transparent and its back button, title and menu are tinted white,
        // to pair with the status bar set to non-dark font in onCreate.
        getHeaderHelper().getLayout().setBackgroundResource(R.color.transparent);
        getHeaderHelper().getLayout().setBackButtonColor(getResources().getColor(R.color.white));
        getHeaderHelper().getLayout().setTitleTextColor(getResources().getColor(R.color.white));
        getHeaderHelper().getLayout().setMenuColor(getResources().getColor(R.color.white));

        getBinding().incomeTab.setOnClickListener(this);
        getBinding().policyEntry.setOnClickListener(this);
    }

    /**
     * With isFirst true, a loading view covers contentView and shows any failure message.
     * Refreshes pass false, so they show no progress and failures go only through the
     * RequestCallback base handling.
     */
    @RequiresNetwork(identity = "1")
    public final void loadIncome(final boolean isFirst) {
        final LoadingDialog loadingDialog;
        if (isFirst) {
            loadingDialog = new LoadingDialog(this, getBinding().contentView, this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.show("1", isFirst);
        } else {
            loadingDialog = null;
        }

        HttpClient.getInstance().get("https://backend.example/app/userSettlement/incomeStatistics", null, new RequestCallback<Withdraw>(this) {
            @Override
            public void onFailure(int code, int statusCode, String message, String data) {
                super.onFailure(code, statusCode, message, data);
                if (loadingDialog != null) {
                    loadingDialog.showError(message);
                }
            }

            @Override
            public void onSuccess(Withdraw withdraw) {
                super.onSuccess(withdraw);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                SettlementActivity.this.withdraw = withdraw;

                ArrayList<TabSpec> tabSpecs = new ArrayList<>();
                tabSpecs.add(new TabSpec("", IncomeListFragment.class, new BundleBuilder().build()));
                // This runs on every success, refreshes included. A new tab list is built and
                // attached to tabContainer, and the returned RootFragment replaces the one the
                // income tab click uses.
                fragment = RootFragment.attachTo(getSupportFragmentManager(), getBinding().tabContainer, tabSpecs);

                getBinding().totalIncomeText.setText(String.valueOf(moneyFormat.format(withdraw.totalIncome)));
                getBinding().waitSettleText.setText(String.valueOf(moneyFormat.format(withdraw.waitSettleIncome)));
            }
        });
    }

    /**
     * Tab 0 shows the income indicator and tab 1 the pending-settlement indicator. Any other value
     * hides both.
     */
    public final void updateTabState(int tab) {
        getBinding().incomeIndicator.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
        getBinding().waitSettleIndicator.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onTabCreateView(int tab, int position, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every tab uses this one layout. It is inflated with attachToRoot false, so it is not
        // added to the container here.
        return inflater.inflate(R.layout.activity_settlement_view, container, false);
    }

    @Override
    public void onClick(View v) {
        // fragment stays null until the first load succeeds, so a tap before then only updates the
        // indicators.
        if (v == getBinding().incomeTab) {
            if (fragment != null) {
                fragment.restoreTabs(0);
            }
            updateTabState(0);
        } else if (v == getBinding().policyEntry) {
            startActivity(new Intent(this, SettlementPolicyActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the figures when returning after the first load
        if (withdraw != null) {
            loadIncome(false);
        }
    }

    @Override
    public View createTabView(int tab, LayoutInflater inflater, ViewGroup container, List<TabSpec> tabSpecs, int position) {
        // No tab view is supplied for any tab or position.
        return null;
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return this;
    }

    @Override
    public boolean onTabSelected(int tab, View view, int position) {
        // Returns false for every tab, view and position; tab clicks are not handled here.
        return false;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    @Override
    public boolean onTabLongClick(int tab, View view, int position) {
        // Long clicks also always return false.
        return false;
    }
}
