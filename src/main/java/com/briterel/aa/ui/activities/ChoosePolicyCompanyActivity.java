/*
 * Shows the companies returned by the server in a three-column grid, lets the user narrow them
 * with a search box, and hands the tapped one back to the caller. onCreate computes the cell width
 * and starts loadCompanies. The success callback of loadCompanies creates the adapter, prepends an
 * extra entry and fills allCompanies. The search watcher then swaps the adapter between
 * allCompanies and filteredCompanies, and the adapter shrinks each name until it fits itemWidth. A
 * tap copies the launching intent's "tag" extra onto the chosen bean, posts the bean on the
 * default EventBus and finishes.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.CompanyChoose;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;
import unnamed.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import org.greenrobot.eventbus.EventBus;

public class ChoosePolicyCompanyActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.ll_root)
    public LinearLayout llRoot;
    @BindView(R.id.et_search)
    public EditText etSearch;
    @BindView(R.id.ll_no_data)
    public LinearLayout llNoData;

    public CompanyAdapter adapter;
    /**
     * Reused for every search: it is cleared and refilled on each non-empty query, then handed to
     * the adapter as its data list.
     */
    public ArrayList<CompanyChoose.DataBean> filteredCompanies = new ArrayList<>();
    /**
     * Holds the full list from the server, including the prepended first entry; an empty query
     * shows this list again.
     */
    public ArrayList<CompanyChoose.DataBean> allCompanies = new ArrayList<>();

    // Maximum text width of one grid cell
    public int itemWidth = 0;
    /**
     * Shared scratch rectangle for getTextBounds; each measurement overwrites it, so it holds only
     * the last name measured.
     */
    public Rect textBounds = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_policy_company);
        ButterKnife.bind(this);
        setHeaderTitle("选择保险公司");
        // Takes the screen width, subtracts 52dp of padding, and splits the rest across three
        // columns. For example, if the screen is 1080px and dpToPx gives 156px for 52dp, each cell
        // allows (1080 - 156) / 3 = 308px of text.
        itemWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 52.0F)) / 3;
        loadCompanies();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // An empty query restores the full list and hides the no-data view without
                // scanning.
                if (TextUtils.isEmpty(text)) {
                    adapter.setNewData(allCompanies);
                    llNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    return;
                }
                filteredCompanies.clear();
                for (int i = 0; i < allCompanies.size(); i++) {
                    CompanyChoose.DataBean bean = allCompanies.get(i);
                    // This is a plain, case-sensitive substring match, and entries with a null
                    // name are skipped. The prepended first entry is searched as well.
                    if (bean.getName() != null && bean.getName().contains(text)) {
                        filteredCompanies.add(bean);
                    }
                }
                // With no match the adapter keeps its previous data; only the visibility changes
                // hide it behind the no-data view.
                if (filteredCompanies.size() > 0) {
                    adapter.setNewData(filteredCompanies);
                    llNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Binds each company to a grid cell whose text is shortened and shrunk to fit itemWidth.
     */
    public class CompanyAdapter extends BaseQuickAdapter<CompanyChoose.DataBean, BaseViewHolder> {

        public CompanyAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, CompanyChoose.DataBean bean) {
            TextView textView = (TextView)holder.getView(R.id.name);
            textView.getPaint().setTextSize(spToPx(15));

            String name = bean.getName();
            // Names over six characters are cut to their first six plus "...". For example, a
            // nine-character name becomes six characters followed by the three dots, nine in all,
            // before any shrinking.
            if (name.length() > 6) {
                String entName = String.format("%s...", name.subSequence(0, 6));
                shrinkTextToFit(textView, textView.getPaint(), 15, entName);
            } else {
                shrinkTextToFit(textView, textView.getPaint(), 15, bean.getName());
            }
        }

        // Lowers the text size one step at a time until the text fits the cell width
        public final void shrinkTextToFit(TextView textView, Paint paint, int size, String name) {

            // Each recursion level measures at one sp smaller. At 15sp it measures, and if the
            // width still exceeds itemWidth it retries at 14, 13 and so on. The text is set only
            // at the first size that fits, and the paint is left at that size.
            paint.setTextSize(spToPx(size));
            paint.getTextBounds(name, 0, name.length(), textBounds);

            if (textBounds.width() > itemWidth) {
                shrinkTextToFit(textView, paint, size - 1, name);
            } else {
                textView.setText(name);
            }
        }
        public final int spToPx(int sp) {
            // Converts sp to pixels using the display's font scale and truncates toward zero; for
            // example, 15sp at a scaled density of 3 gives 45.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        }
    }

    @RequiresNetwork
    public final void loadCompanies() {
        // The loading dialog is given llRoot; it is dismissed on success and switched to the error
        // message on failure.
        final LoadingDialog dialog = new LoadingDialog(this, llRoot, this);
        dialog.showLoading(getResources().getString(R.string.loading));
        // No request parameters are sent; the map is passed empty.
        Map<String, Object> params = new HashMap<>();
        HttpClient.getInstance().request("https://portal.broker.example/app/product/company/list", params, new RequestCallback<CompanyChoose>(this) {
            @Override
            public void onFailure(int error, int statusCode, String message, String data) {
                super.onFailure(error, statusCode, message, data);
                if (dialog != null) {
                    dialog.showError(message);
                }
            }
            @Override
            public void onSuccess(CompanyChoose result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The grid layout manager and the adapter are set up only here, after a successful
                // response.
                recyclerView.setLayoutManager(new GridLayoutManager(ChoosePolicyCompanyActivity.this, 3));
                adapter = new CompanyAdapter(R.layout.item_policy_company);
                recyclerView.setAdapter(adapter);

                List<CompanyChoose.DataBean> data = result.getData();
                // A non-empty result gets an extra first entry with an empty code and a fixed
                // name, so it fills the first grid cell and is included in searches. A null or
                // empty result shows only the no-data view.
                if (data != null && data.size() > 0) {
                    CompanyChoose.DataBean bean = new CompanyChoose.DataBean();
                    bean.code = "";
                    bean.name = "全部公司";
                    data.add(0, bean);
                    // loadCompanies runs once, from onCreate, so allCompanies is filled once here.
                    allCompanies.addAll(data);
                    adapter.setNewData(allCompanies);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Reads from the activity's adapter field using its current data, so
                            // after a search the position indexes filteredCompanies.
                            CompanyChoose.DataBean bean = (CompanyChoose.DataBean) ChoosePolicyCompanyActivity.this.adapter.getData().get(position);
                            // The caller's "tag" extra is copied onto the bean before posting; it
                            // is null when the launching intent has no such extra.
                            bean.tag = getIntent().getStringExtra("tag");
                            EventBus.getDefault().post(bean);
                            ChoosePolicyCompanyActivity.this.finish();
                        }
                    });
                    llNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
