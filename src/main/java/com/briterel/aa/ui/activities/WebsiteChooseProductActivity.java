/*
 * Lets the user pick products from a filtered, paged server list and hands the chosen product ids
 * back to the caller in the "ProductBean" extra. On create it loads product types into top tabs,
 * and their cached children fill a horizontal second-level type row. A side drawer loads label
 * groups and companies, plus a fixed sort list. Changes to search text, tab, second-level type,
 * drawer choices or sort all end in Inner.getProductList. That call builds request parameters from
 * shared fields and posts them. Successful pages reach onProductsLoadedInstance, which replaces or
 * appends rows and advances pageNum. A page-1 request also clears the current product choice.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.entry.CompanyChoose;
import com.briterel.aa.entry.MyProductList;
import com.briterel.aa.entry.ProductLabel;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.WebsiteProductType;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.WebsiteChooseProductBinding;
import unnamed.RequiresNetwork;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import androidx.recyclerview.widget.SimpleItemAnimator;
import unnamed.LoadingDialog;
import unnamed.PhoneUtils;
import unnamed.ScreenUtils;

/**
 * Screen state lives in plain fields that the non-static inner classes Inner, SecondTypeAdapter
 * and Panel read and write directly, so those classes act on this instance rather than on copies.
 */
public class WebsiteChooseProductActivity extends ViewBindingActivity<WebsiteChooseProductBinding> implements View.OnClickListener {

  /**
   * The single entry point for product requests: the search debounce, tabs, second-level types,
   * pull-to-refresh, load-more and filter reloads all call its getProductList.
   */
  public final Inner refreshTask = new Inner();

  public SecondTypeAdapter secondTypeAdapter;
  public ProductAdapter productAdapter;
  public CompanyAdapter companyAdapter;
  /**
   * Raw label groups from the tags request; set only once the panel's company request has also
   * succeeded.
   */
  public List<ProductLabel.DataBean> labelGroups;
  public LabelAdapter labelAdapter;
  /**
   * Full company list from the server; stays null until the panel load succeeds, which is why
   * collectTypeIds checks it.
   */
  public List<CompanyChoose.DataBean> companyList;
  /**
   * Null until the panel data arrives, so buildRequestParams and applyFilterValues test it before
   * reading the selected sort value.
   */
  public SortAdapter sortAdapter;

  /**
   * Views taken from the drawer header in setupCompanyList; statusText's wording decides whether
   * the company grid is expanded or collapsed.
   */
  public TextView statusText;
  public ImageView arrowImage;
  public RecyclerView labelRecycler;
  public RecyclerView ascRecycler;

  /**
   * loadingDialog covers the type and product-list loads and panelDialog covers the drawer data
   * load; onDestroy dismisses both.
   */
  public LoadingDialog loadingDialog;
  public LoadingDialog panelDialog;

  /**
   * The next page to request, counting from 1. Setting it to 1 restarts the list, and it goes up
   * by one after each successful page.
   */
  public int pageNum = 1;
  /**
   * True only during a pull-to-refresh, so the page-1 request skips the blocking loading dialog;
   * both request outcomes set it back to false.
   */
  public boolean loading = false;
  /**
   * Second-level type id; while blank, buildRequestParams sends selectedCategoryId (the top tab's
   * id) as typeId instead.
   */
  public String selectedTypeId = "";
  public String selectedCategoryId = "";
  /**
   * Label values of the last request, compared with a new selection in applyFilterValues so an
   * unchanged filter sends nothing.
   */
  public final ArrayList<String> labelValueList = new ArrayList<>();
  /**
   * Index of the highlighted second-level item; reset to 0 whenever a top tab is selected.
   */
  public int selectedSecondTabIndex = 0;
  /**
   * Set by the reset button and consumed in onDrawerClosed, which clears every drawer selection
   * before applying filters.
   */
  public boolean isReset = false;
  /**
   * When true, the next applyFilterValues reloads without comparing filters and then clears it;
   * the sure button sets it to false.
   */
  public boolean needFilter = false;

  /**
   * Ids of checked products, returned by the add button. It is cleared on every page-1 request, so
   * a choice never outlives a change of filter.
   */
  public final ArrayList<String> productChoosedList = new ArrayList<>();

  /**
   * Second-level types keyed by top-level type name, which is also the tab text. The "全部" tab is
   * never stored, so looking it up gives null.
   */
  public final Map<String, List<WebsiteProductType.DataBean.ChildrenBean>> childrenCache = new HashMap<>();

  /**
   * Restarts the list from page 1 with whatever search text is present when the post finally runs.
   */
  public final Runnable labelCompValueRunnable = () -> {
    //刷新
    pageNum = 1;
    refreshTask.getProductList();
  };
  /**
   * Created on the main thread in field initialisation, so the posted debounce runs on the main
   * thread.
   */
  public final Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setupViews needs the binding for button texts. setupDrawer registers its close listener
    // before the drawer can be used. setupCompanyList creates companyAdapter, which the
    // company-header click in onClick depends on.
    setupViews();
    setupDrawer();
    bindSearchWatcher();
    loadProductTypes();
    setupCompanyList();
  }

  public final void bindSearchWatcher() {
    ((WebsiteChooseProductBinding) getBinding()).etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each keystroke cancels the pending search and schedules it again. Typing three letters
        // within 200 ms therefore sends one request, 200 ms after the last letter.
        handler.removeCallbacks(labelCompValueRunnable);
        handler.postDelayed(labelCompValueRunnable, 200);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  public final void clearSelectedTypeIds() {
    typeIdSelectedList.clear();
  }

  public final void clearSelectedLabels() {
    labelIdSelectedList.clear();
  }

  public final void dismissDialog(LoadingDialog dialog) {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Builds a 28 dp rounded pill. The stroked variant is a white fill with a 1 dp commonColor
   * border, used for reset; the other is solid commonColor, used for sure.
   */
  public final Drawable createCheckBackground(boolean withStroke) {
    GradientDrawable background = new GradientDrawable();
    int radius = ScreenUtils.dpToPx(this, 28);
    if (withStroke) {
      background.setStroke(ScreenUtils.dpToPx(this, 1), getResources().getColor(R.color.commonColor));
      background.setColor(Color.WHITE);
    } else {
      background.setColor(getResources().getColor(R.color.commonColor));
    }
    background.setCornerRadius(radius);
    return background;
  }

  /**
   * Rebuilds typeIdSelectedList from the chosen companies, in list order, and returns that same
   * shared list, so the next call clears what an earlier caller holds.
   */
  public final ArrayList<String> collectTypeIds() {
    typeIdSelectedList.clear();
    if (companyList != null) {
      for (int i = 0; i < companyList.size(); i++) {
        if (companyList.get(i).isChoose()) {
          typeIdSelectedList.add(companyList.get(i).getCode());
        }
      }
    }
    return typeIdSelectedList;
  }

  /**
   * Gathers the values of chosen labels across all groups in labelListMaps, only once labelAdapter
   * exists. The order follows HashMap iteration, and the shared labelIdSelectedList instance is
   * returned.
   */
  public final ArrayList<String> collectLabelIds() {
    labelIdSelectedList.clear();
    if (labelAdapter != null) {
      for (String key : labelListMaps.keySet()) {
        List<ProductLabel.DataBean.ChildrenBean> childrenBeans = labelListMaps.get(key);
        if (childrenBeans == null) {
          continue;
        }
        for (int i = 0; i < childrenBeans.size(); i++) {
          ProductLabel.DataBean.ChildrenBean childrenBean = childrenBeans.get(i);
          if (childrenBean.isChoose()) {
            labelIdSelectedList.add(childrenBean.getValue());
          }
        }
      }
    }
    return labelIdSelectedList;
  }

  /**
   * Page size is fixed at 20. companyCode and label are added only when non-empty, and
   * orderByField only when the selected sort item has a value. "综合排序" has an empty value and sends
   * none. productName is always sent, trimmed, and may be empty.
   */
  public final Map<String, Object> buildRequestParams() {
    Map<String, Object> params = new HashMap<>();
    params.put("pageSize", 20);
    params.put("pageNum", pageNum);
    params.put("customProductTypeId", getIntent().getStringExtra("customProductTypeId"));
    if (PhoneUtils.isBlank(selectedTypeId)) {
      params.put("typeId", selectedCategoryId);
    } else {
      params.put("typeId", selectedTypeId);
    }
    if (!TextUtils.isEmpty(companyCode)) {
      params.put("companyCode", companyCode);
    }
    if (labelValueList.size() > 0) {
      params.put("label", labelValueList);
    }
    if (sortAdapter != null && !TextUtils.isEmpty(sortAdapter.getData().get(sortAdapter.getSelectedPosition()).getValue())) {
      params.put("orderByField", sortAdapter.getData().get(sortAdapter.getSelectedPosition()).getValue());
    }
    params.put("productName", ((WebsiteChooseProductBinding) getBinding()).etSearch.getText().toString().trim());
    return params;
  }

  /**
   * Creates the product adapter once, on the first loaded page. Change animations are turned off
   * so notifyItemChanged on a check toggle redraws the row without a cross-fade.
   */
  public final void ensureProductAdapter() {
    if (productAdapter == null) {
      productAdapter = new ProductAdapter();
      ((WebsiteChooseProductBinding) getBinding()).recyclerView.setAdapter(productAdapter);

      View emptyView = View.inflate(this, R.layout.layout_empty_data, null);
      emptyView.setVisibility(View.VISIBLE);
      productAdapter.setEmptyView(emptyView);
      SimpleItemAnimator itemAnimator = (SimpleItemAnimator) ((WebsiteChooseProductBinding) getBinding()).recyclerView.getItemAnimator();
      itemAnimator.setSupportsChangeAnimations(false);


      // Load-more is bound to the recycler; the next request uses pageNum, which was already
      // advanced past the last successful page.
      productAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
          loadNextPage();
        }
      }, ((WebsiteChooseProductBinding) getBinding()).recyclerView);
      productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // Whether the id is already in productChoosedList decides the toggle. The row's isChoose
          // flag is set to match, so the check icon and the returned list stay in step.
          String productId = productAdapter.getData().get(position).getId();
          if (productChoosedList.contains(productId)) {
            productAdapter.getData().get(position).isChoose = false;
            productChoosedList.remove(productId);
          } else {
            productAdapter.getData().get(position).isChoose = true;
            productChoosedList.add(productId);
          }
          productAdapter.notifyItemChanged(position);
          updateAddButtonText();
        }
      });
    }
  }

  @Override
  public void onClick(View view) {
    // Sure only closes the drawer; the filtering itself happens in onDrawerClosed through
    // applyFilters.
    if (view.getId() == R.id.sure) {
      needFilter = false;
      ((WebsiteChooseProductBinding) getBinding()).drawerLayout.closeDrawer(((WebsiteChooseProductBinding) getBinding()).clContainer);
    } else if (view.getId() == R.id.reset) {
      // Reset only raises the flag; onDrawerClosed does the clearing once the drawer has shut.
      isReset = true;
      ((WebsiteChooseProductBinding) getBinding()).drawerLayout.closeDrawer(((WebsiteChooseProductBinding) getBinding()).clContainer);
    } else if (view.getId() == R.id.clCompany) {
      // The current header text decides the toggle. At "展开" the full company list is shown and the
      // text becomes "收起"; otherwise the grid returns to the first-nine list.
      if (TextUtils.equals(statusText.getText().toString(), "展开")) {
        statusText.setText("收起");
        arrowImage.setImageResource(R.mipmap.arrow_top);
        companyAdapter.setNewData(companyList);
      } else {
        companyAdapter.setNewData(typeIdEncapsulateList);
        statusText.setText("展开");
        arrowImage.setImageResource(R.mipmap.arrow_bottom);
      }
    } else if (view == ((WebsiteChooseProductBinding) getBinding()).add) {
      // With nothing checked, add does nothing and the screen stays open.
      if (productChoosedList.size() == 0) {
        return;
      }
      Intent intent = new Intent();
      // The id list is passed as a Serializable ArrayList under "ProductBean".
      intent.putExtra("ProductBean", productChoosedList);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A successful result with data for request 1000 is passed straight back to this screen's
    // caller, and the screen closes.
    if (requestCode == 1000 && resultCode == RESULT_OK) {
      if (data != null) {
        setResult(RESULT_OK, data);
        finish();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops a pending debounced search so it cannot start a request after destruction.
    handler.removeCallbacks(labelCompValueRunnable);
    dismissDialog(panelDialog);
    dismissDialog(loadingDialog);
  }

  @RequiresNetwork
  public void loadProductTypes() {
    // Replaces any earlier dialog so two loading dialogs never overlap the root layout.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }

    loadingDialog = new LoadingDialog(this, ((WebsiteChooseProductBinding) getBinding()).llRoot, this);
    loadingDialog.show(getString(R.string.loading));

    Map<String, Object> params = new HashMap<>();
    params.put("customProductTypeId", getIntent().getStringExtra("customProductTypeId"));
    HttpClient.getInstance().post("https://api.example/app/custom/queryProductType", params, new RequestCallback<WebsiteProductType>(this) {
      @Override
      public void onFailure(int errorCode, int httpCode, String message, String data) {
        super.onFailure(errorCode, httpCode, message, data);
        if (loadingDialog != null) {
          loadingDialog.showError(message);
        }
      }

      @Override
      public void onSuccess(WebsiteProductType response) {
        if (loadingDialog != null) {
          loadingDialog.dismiss();
          loadingDialog = null;
        }
        // Listeners and tabs are cleared first, so a repeated load rebuilds the tabs instead of
        // adding to them.
        List<WebsiteProductType.DataBean> types = response.getData();
        ((WebsiteChooseProductBinding) getBinding()).tabLayout.clearOnTabSelectedListeners();

        ((WebsiteChooseProductBinding) getBinding()).tabLayout.removeAllTabs();
        if (types != null && types.size() > 0) {
          ((WebsiteChooseProductBinding) getBinding()).flNoData.setVisibility(View.GONE);
          ((WebsiteChooseProductBinding) getBinding()).contentLayout.setVisibility(View.VISIBLE);
          for (int i = 0; i < types.size(); i++) {
            TabLayout.Tab tab = ((WebsiteChooseProductBinding) getBinding()).tabLayout.newTab();
            tab.setTag(i);
            tab.setText(types.get(i).getName());
            ((WebsiteChooseProductBinding) getBinding()).tabLayout.addTab(tab);

            // The "全部" tab gets neither typeId filling nor a cache entry, so its second-level row
            // gets null from the cache.
            if (!TextUtils.equals(types.get(i).getName(), "全部")) {
              List<WebsiteProductType.DataBean.ChildrenBean> childrenBeans = types.get(i).getChildren();
              if (childrenBeans != null) {
                //只补全第一个子分类的typeId
                for (WebsiteProductType.DataBean.ChildrenBean childrenBean : childrenBeans) {
                  if (TextUtils.isEmpty(childrenBean.getTypeId())) {
                    childrenBean.setTypeId(types.get(i).getTypeId());
                  }
                  break;
                }
              }
              childrenCache.put(types.get(i).getName(), types.get(i).getChildren());
            }
          }

          // Starts with the first type's id, matching the first tab that TabLayout selects
          // automatically when it is added.
          selectedCategoryId = types.get(0).getTypeId();

          // With 1 to 3 types the tabs share the width; with 4 or more they scroll.
          if (types.size() < 4) {
            //四个以下设置为fixed模式
            ((WebsiteChooseProductBinding) getBinding()).tabLayout.setTabMode(TabLayout.MODE_FIXED);
          } else {
            ((WebsiteChooseProductBinding) getBinding()).tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
          }
          ((WebsiteChooseProductBinding) getBinding()).tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
              // A new top tab drops any second-level choice, reloads the second row from the cache
              // and refetches from page 1.
              selectedCategoryId = types.get(tab.getPosition()).getTypeId();
              // Normalises a null id to "" so the request's typeId is never null from this path.
              if (TextUtils.isEmpty(selectedCategoryId)) {
                selectedCategoryId = "";
              }
              selectedTypeId = "";
              selectedSecondTabIndex = 0;
              pageNum = 1;
              ensureSecondTypeAdapter();
              refreshTask.getProductList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
          });
          // The listener was attached after the tabs were added, so the first tab's selection
          // never reached it; these two calls do that work for the initial tab.
          ensureSecondTypeAdapter();
          refreshTask.getProductList();
        } else {
          ((WebsiteChooseProductBinding) getBinding()).flNoData.setVisibility(View.VISIBLE);
          ((WebsiteChooseProductBinding) getBinding()).contentLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Creates the horizontal second-level adapter once. Every call then reloads its items for the
   * selected tab, looked up by tab text, which is the cache key.
   */
  public final void ensureSecondTypeAdapter() {
    if (secondTypeAdapter == null) {
      ((WebsiteChooseProductBinding) getBinding()).secondTypeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      secondTypeAdapter = new SecondTypeAdapter();
      ((WebsiteChooseProductBinding) getBinding()).secondTypeView.setAdapter(secondTypeAdapter);

      secondTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // Picking a second-level type restarts paging, moves the highlight and sends that
          // child's typeId in place of the tab's.
          pageNum = 1;
          secondTypeAdapter.selectIndex(position);
          selectedTypeId = secondTypeAdapter.getData().get(position).getTypeId();
          refreshTask.getProductList();
        }
      });
    }
    TabLayout.Tab currentTab = ((WebsiteChooseProductBinding) getBinding()).tabLayout.getTabAt(((WebsiteChooseProductBinding) getBinding()).tabLayout.getSelectedTabPosition());
    secondTypeAdapter.setNewData(childrenCache.get(currentTab.getText()));
  }


  public final void setupViews() {
    // The header title comes from the caller's "title" extra.
    setHeaderTitle(getIntent().getStringExtra("title"));
    ((WebsiteChooseProductBinding) getBinding()).clContainer.setOnClickListener(this);
    ((WebsiteChooseProductBinding) getBinding()).reset.setOnClickListener(this);
    ((WebsiteChooseProductBinding) getBinding()).add.setOnClickListener(this);
    ((WebsiteChooseProductBinding) getBinding()).sure.setOnClickListener(this);
    ((WebsiteChooseProductBinding) getBinding()).reset.setBackground(createCheckBackground(true));
    ((WebsiteChooseProductBinding) getBinding()).sure.setBackground(createCheckBackground(false));
    showSelectedCount(0);
    updateAddButtonText();
    ((WebsiteChooseProductBinding) getBinding()).refreshLayout.setEnabled(false);
    ((WebsiteChooseProductBinding) getBinding()).refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loading = true;
        pageNum = 1;
        refreshTask.getProductList();
      }
    });
    // The drawer is locked against swipes, so this filter button is how it opens.
    findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((WebsiteChooseProductBinding) getBinding()).drawerLayout.openDrawer(((WebsiteChooseProductBinding) getBinding()).clContainer);
      }
    });
  }

  /**
   * Comma-joined codes of the chosen companies as last sent; empty means no company filter.
   */
  public String companyCode = "";
  //map集合key:label value:childrenBean
  public final HashMap<String, List<ProductLabel.DataBean.ChildrenBean>> labelListMaps = new HashMap<>();
  //所有被选的labelId
  public final ArrayList<String> labelIdSelectedList = new ArrayList<>();
  //所有被选的公司code集合
  public final ArrayList<String> typeIdSelectedList = new ArrayList<>();
  //收起时显示的公司集合(最多9个)
  public final ArrayList<CompanyChoose.DataBean> typeIdEncapsulateList = new ArrayList<>();
  /**
   * Reused by every applyFilters call and emptied at its start.
   */
  public final StringBuilder companybuilder = new StringBuilder();
  /**
   * The sort value most recently applied, so a sort change alone can trigger a reload.
   */
  public String lastOrderField = "";

  /**
   * Holds the product-list request; being non-static, it reads and writes the activity's paging
   * and filter fields.
   */
  public class Inner {
    @RequiresNetwork
    public final void getProductList() {
      // Any previous dialog is dismissed first so a new request never leaves an old one showing.
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
      // A blocking dialog appears only for a first page that is not a pull-to-refresh; later pages
      // rely on the adapter's load-more footer.
      if (pageNum == 1 && !loading) {
        loadingDialog = new LoadingDialog(WebsiteChooseProductActivity.this, ((WebsiteChooseProductBinding) getBinding()).llListRoot, this);
        loadingDialog.show(getString(R.string.loading));
      }

      Map<String, Object> params = null;

      // A first-page request discards the current product choice and resets the add button's
      // count.
      if (pageNum == 1) {
        productChoosedList.clear();
        updateAddButtonText();
      }

      params = buildRequestParams();
      // Captures the page this request is for. The response restores it before deciding between
      // replace and append and before incrementing.
      final int requestPage = pageNum;

      HttpClient.getInstance().post("https://api.example/app/custom/customProducts", params, new RequestCallback<MyProductList>(new RequestLife(WebsiteChooseProductActivity.this)) {
        @Override
        public void onFailure(int errorCode, int httpCode, String message, String data) {
          super.onFailure(errorCode, httpCode, message, data);
          loading = false;
          ((WebsiteChooseProductBinding) getBinding()).refreshLayout.setRefreshing(false);
          // A failed later page marks load-more failed so the footer offers a retry; a failed
          // first page shows the error in the dialog.
          if (pageNum != 1) {
            productAdapter.loadMoreFail();
          } else {
            if (loadingDialog != null) {
              loadingDialog.showError(message);
            }
          }
        }

        @Override
        public void onSuccess(MyProductList response) {
          // On success the dialog closes, pageNum goes back to the requested page, and the rows
          // are handed on.
          dismissDialog(loadingDialog);
          pageNum = requestPage;
          onProductsLoadedInstance(response);
        }
      });
    }
  }

  /**
   * Requests pageNum, which onProductsLoadedInstance already moved one past the last page
   * received.
   */
  private void loadNextPage() {
    refreshTask.getProductList();
  }

  /**
   * The add button shows how many products are checked, for example "添加(3)".
   */
  public final void updateAddButtonText() {
    ((WebsiteChooseProductBinding) getBinding()).add.setText(String.format("添加(%s)", productChoosedList.size()));
  }

  /**
   * 在确定按钮上显示产品数量
   */
  public final void showSelectedCount(int count) {
    // The span covers index 2 to the end at 75% size. For count 12 the text is "确定(12款产品)": the
    // first two characters stay full size and the bracketed part is smaller.
    String text = String.format("确定(%s款产品)", count);
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new RelativeSizeSpan(0.75f), 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ((WebsiteChooseProductBinding) getBinding()).sure.setText(spannableString);
  }

  /**
   * Both adapters are ensured first, because the product adapter is created lazily and the second
   * row must match the current tab.
   */
  public final void onProductsLoadedInstance(MyProductList response) {
    ensureProductAdapter();
    ensureSecondTypeAdapter();
    loading = false;
    ((WebsiteChooseProductBinding) getBinding()).refreshLayout.setRefreshing(false);

    // Page 1 replaces the rows and later pages append them.
    if (pageNum == 1) {
      productAdapter.setNewData(response.getData().records);
    } else {
      productAdapter.addData(response.getData().records);
    }
    // Compares loaded rows with the server total. With total 45, 40 rows after two pages keep
    // load-more open; the third page brings 45 and ends it.
    if (productAdapter.getData().size() < PhoneUtils.parseInt(response.getData().total)) {
      productAdapter.loadMoreComplete();
    } else {
      productAdapter.loadMoreEnd();
    }
    // The sure button shows the server's total match count, not the number checked.
    showSelectedCount(PhoneUtils.parseInt(response.getData().total));
    // Advances to the next page only after this page was applied.
    pageNum++;
  }


  /**
   * Locked closed, so a swipe cannot open the drawer; openDrawer from the filter button still
   * works.
   */
  public final void setupDrawer() {
    ((WebsiteChooseProductBinding) getBinding()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    ((WebsiteChooseProductBinding) getBinding()).drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        // On reset it unchecks every label and company, empties both id lists and returns sort to
        // its default position before filtering.
        if (isReset) {
          for (int i = 0; i < labelAdapter.getData().size(); i++) {
            labelAdapter.getData().get(i).setChoose(false);
          }

          labelAdapter.notifyDataSetChanged();

          for (int i = 0; i < companyList.size(); i++) {
            companyList.get(i).isChoose = false;
          }

          companyAdapter.notifyDataSetChanged();

          isReset = false;
          //清空选数据
          clearSelectedTypeIds();
          clearSelectedLabels();
          //清空已选排序值
          sortAdapter.resetSelection();
        }
        // Every close applies filters; applyFilterValues then decides whether anything changed
        // enough to reload.
        applyFilters();

      }

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Hides the keyboard while the drawer moves so it does not cover the panel.
        hideSoftInput(((WebsiteChooseProductBinding) getBinding()).etSearch);
      }
    });
  }

  public final void setupCompanyList() {
    companyAdapter = new CompanyAdapter(R.layout.item_policy_company);
    companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CompanyChoose.DataBean companyBean = companyAdapter.getData().get(position);
        // Flips the company's flag and filters right away, without waiting for the drawer to
        // close.
        companyBean.isChoose = !companyBean.isChoose();
        //列表带头部布局,位置加1
        companyAdapter.notifyItemChanged(position + 1);
        applyFilters();

      }
    });
    RecyclerView recyclerView = findViewById(R.id.drawRecyclerView);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.setAdapter(companyAdapter);

    View headerView = View.inflate(this, R.layout.header_product_drawer, null);
    labelRecycler = headerView.findViewById(R.id.labelRecyclerView);
    ascRecycler = headerView.findViewById(R.id.ascRecyclerView);
    statusText = headerView.findViewById(R.id.tvStatus);
    arrowImage = headerView.findViewById(R.id.imageArrow);
    headerView.findViewById(R.id.clCompany).setOnClickListener(this);
    // The header holds the label grid, sort list and expand toggle above the company grid, so
    // those views exist before the panel data fills them.
    companyAdapter.addHeaderView(headerView);

    // Starts the chained label and company requests that fill the drawer.
    new Panel().loadPanelData();

  }

  /**
   * Copies the label values into labelValueList so later clearing of the shared selection list
   * cannot change what was sent; paging restarts at 1.
   */
  public final void reloadProducts(ArrayList<String> labelValues, String code) {
    pageNum = 1;
    companyCode = code;
    labelValueList.clear();
    if (labelValues != null) {
      labelValueList.addAll(labelValues);
    }
    refreshTask.getProductList();
  }

  /**
   * The reload decision runs in order: forced reload, then sort change, then company and label
   * comparison.
   */
  public final void applyFilterValues(ArrayList<String> labelValues, String code) {
    if (needFilter) {
      reloadProducts(labelValues, code);
      needFilter = false;
      return;
    }
    String currentSortValue = "";
    if (sortAdapter != null && !TextUtils.isEmpty(sortAdapter.getData().get(sortAdapter.getSelectedPosition()).getValue())) {
      currentSortValue = sortAdapter.getData().get(sortAdapter.getSelectedPosition()).getValue();
    }
    // A changed sort reloads and records the new value. Going from "" to "sales" reloads once;
    // applying "sales" again falls through to the company and label comparison.
    if (!TextUtils.equals(lastOrderField, currentSortValue)) {
      lastOrderField = currentSortValue;
      reloadProducts(labelValues, code);
      return;
    }
    // Labels are compared by their list text, so the same values in the same order count as
    // unchanged and send no request.
    if (TextUtils.equals(companyCode, code) &&
        TextUtils.equals(labelValueList.toString(), labelValues.toString())) {
      return;
    }
    reloadProducts(labelValues, code);
  }

  /**
   * Joins the chosen company codes with commas and drops the trailing one. Codes A and B give
   * "A,B," and then "A,B"; with no codes the empty string is passed.
   */
  public final void applyFilters() {
    companybuilder.setLength(0);
    ArrayList<String> labelIds;
    ArrayList<String> typeIds = collectTypeIds();
    for (int i = 0; i < typeIds.size(); i++) {
      companybuilder.append(typeIds.get(i)).append(",");
    }
    if (companybuilder.toString().contains(",")) {
      labelIds = collectLabelIds();
      applyFilterValues(labelIds, companybuilder.substring(0, companybuilder.length() - 1));
    } else {
      labelIds = collectLabelIds();
      applyFilterValues(labelIds, companybuilder.toString());
    }
  }

  /**
   * Names longer than five characters are cut to their first four plus "...". A six-character name
   * shows four characters and "...", while a five-character name is shown whole.
   */
  public static class CompanyAdapter extends BaseQuickAdapter<CompanyChoose.DataBean, BaseViewHolder> {
    public CompanyAdapter(int layoutResId) {
      super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, CompanyChoose.DataBean item) {
      TextView textView = (TextView) helper.getView(R.id.name);
      textView.setSelected(item.isChoose());
      String company = item.getName();
      if (company.length() > 5) {
        textView.setText(String.format("%s...", company.substring(0, 4)));
      } else {
        textView.setText(company);
      }
    }

  }

  /**
   * Section headers show the group label; items show their label, highlighted by their own
   * isChoose flag.
   */
  public static class LabelAdapter extends BaseSectionQuickAdapter<ProductLabel.DataBean.ChildrenBean, BaseViewHolder> {

    public LabelAdapter(int layoutResId, int sectionHeadResId, List<ProductLabel.DataBean.ChildrenBean> data) {
      super(layoutResId, sectionHeadResId, data);
    }

    @Override
    public void convertHead(BaseViewHolder holder, ProductLabel.DataBean.ChildrenBean data) {
      holder.setText(R.id.group, data.getLabel());
    }

    @Override
    public void convert(BaseViewHolder helper, ProductLabel.DataBean.ChildrenBean item) {
      TextView textView = (TextView) helper.getView(R.id.name);
      textView.setSelected(item.isChoose());
      textView.setText(item.getLabel());
    }
  }

  /**
   * Highlights by adapter position rather than a flag on the item. The default of 1 is the first
   * option after the header at 0, "综合排序", whose value is empty.
   */
  public static class SortAdapter extends BaseSectionQuickAdapter<ProductLabel.DataBean.ChildrenBean, BaseViewHolder> {
    public int selectedPosition = 1;

    public SortAdapter(int layoutResId, int sectionHeadResId, List<ProductLabel.DataBean.ChildrenBean> data) {
      super(layoutResId, sectionHeadResId, data);
    }

    @Override
    public void convertHead(BaseViewHolder holder, ProductLabel.DataBean.ChildrenBean data) {
      holder.setText(R.id.group, data.getLabel());
    }

    @Override
    public void convert(BaseViewHolder helper, ProductLabel.DataBean.ChildrenBean item) {
      TextView textView = (TextView) helper.getView(R.id.name);
      // A row is highlighted when its absolute adapter position equals selectedPosition.
      textView.setSelected(selectedPosition == helper.getAbsoluteAdapterPosition());
      textView.setText(item.getLabel());
    }

    public int getSelectedPosition() {
      return selectedPosition;
    }

    /**
     * Returns to the default option and redraws all rows, so the sort sends no orderByField again.
     */
    public void resetSelection() {
      selectedPosition = 1;
      notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
      this.selectedPosition = selectedPosition;
      notifyDataSetChanged();
    }
  }

  /**
   * Uses the nested product's image when present and the record's own image otherwise; the check
   * icon follows the record's isChoose flag.
   */
  public static class ProductAdapter extends BaseQuickAdapter<MyProductList.DataBean.RecordsBean, BaseViewHolder> {

    public ProductAdapter() {
      super(R.layout.item_website_choose_product);
    }

    @Override
    public void convert(BaseViewHolder helper, MyProductList.DataBean.RecordsBean item) {
      helper.setText(R.id.productName, item.getName());
      helper.setText(R.id.content, item.getProfile());
      helper.setText(R.id.price, item.getLowPrice());
      MyProductList.DataBean.RecordsBean.ProductBean product = item.getProduct();
      ImageView imageView = (ImageView) helper.getView(R.id.image);
      if (product != null) {
        ImageLoader.load(imageView.getContext(), product.getShortMobImg(), imageView, R.mipmap.default_loading);
      } else {
        ImageLoader.load(imageView.getContext(), item.getShortMobImg(), imageView, R.mipmap.default_loading);
      }
      ImageView chooseIcon = (ImageView) helper.getView(R.id.iv);
      chooseIcon.setImageResource(item.isChoose ? R.mipmap.choose_product_checked : R.mipmap.choose_product_unchecked);
    }
  }

  /**
   * 二级分类
   */
  public class SecondTypeAdapter extends BaseQuickAdapter<WebsiteProductType.DataBean.ChildrenBean, BaseViewHolder> {
    public SecondTypeAdapter() {
      super(R.layout.item_product_second_type);
    }

    @Override
    public void convert(BaseViewHolder helper, WebsiteProductType.DataBean.ChildrenBean item) {
      TextView textView = (TextView) helper.getView(R.id.name);
      textView.setText(item.getName());
      textView.setSelected(helper.getAdapterPosition() == selectedSecondTabIndex);
    }

    public void selectIndex(int index) {
      selectedSecondTabIndex = index;
      notifyDataSetChanged();
    }
  }

  /**
   * Loads drawer data as a chain: the company request starts only after the tags succeed, and the
   * drawer adapters are filled only when both have succeeded.
   */
  public class Panel {
    @RequiresNetwork
    public final void loadPanelData() {
      panelDialog = new LoadingDialog(WebsiteChooseProductActivity.this, ((WebsiteChooseProductBinding) getBinding()).clContainer, this);
      panelDialog.show(getResources().getString(R.string.loading));
      // A tag failure shows the error in panelDialog, and the company request is never made.
      HttpClient.getInstance().get("https://api.example/app/productBase/getProductTags", null, new RequestCallback<List<ProductLabel.DataBean>>(WebsiteChooseProductActivity.this) {
        @Override
        public void onSuccess(List<ProductLabel.DataBean> labels) {
          HttpClient.getInstance().postForm("https://api.example/app/product/company/list", new HashMap<String, Object>(), new RequestCallback<CompanyChoose>(WebsiteChooseProductActivity.this) {
            @Override
            public void onFailure(int errorCode, int httpCode, String message, String data) {
              super.onFailure(errorCode, httpCode, message, data);
              if (panelDialog != null) {
                panelDialog.showError(message);
              }
            }

            @Override
            public void onSuccess(CompanyChoose companyChoose) {
              companyList = companyChoose.getData();
              // The collapsed view holds at most the first nine companies; a shorter list is
              // copied whole.
              if (companyList != null && companyList.size() > 9) {
                for (int i = 0; i < 9; i++) {
                  typeIdEncapsulateList.add(companyList.get(i));
                }
              } else if (companyList != null) {
                typeIdEncapsulateList.addAll(companyList);
              }
              companyAdapter.setNewData(typeIdEncapsulateList);

              labelGroups = labels;

              GridLayoutManager gridLayoutManager = new GridLayoutManager(WebsiteChooseProductActivity.this, 3);
              labelRecycler.setLayoutManager(gridLayoutManager);
              labelAdapter = new LabelAdapter(R.layout.item_policy_company, R.layout.item_product_label_group, null);
              labelRecycler.setAdapter(labelAdapter);
              // Flattens each group into a header bean followed by its children. Map and list
              // share the same child objects, so toggling in the grid is seen by collectLabelIds.
              List<ProductLabel.DataBean.ChildrenBean> childrenList = new ArrayList<>();
              for (int i = 0; i < labelGroups.size(); i++) {
                ProductLabel.DataBean.ChildrenBean groupBean = new ProductLabel.DataBean.ChildrenBean(true, "");
                groupBean.setLabel(labelGroups.get(i).getLabel());
                childrenList.add(groupBean);
                childrenList.addAll(labelGroups.get(i).getChildren());
                labelListMaps.put(labelGroups.get(i).getLabel(), labelGroups.get(i).getChildren());
              }
              labelAdapter.setNewData(childrenList);
              labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  // Looks up the clicked item in the flattened list; header rows ignore clicks.
                  ProductLabel.DataBean.ChildrenBean childrenBean = childrenList.get(position);
                  if (childrenBean.isHeader) {
                    return;
                  }
                  childrenBean.setChoose(!childrenBean.isChoose());
                  labelAdapter.notifyItemChanged(position);
                  applyFilters();
                }
              });

              sortAdapter = new SortAdapter(R.layout.item_policy_company, R.layout.item_product_label_group, null);
              List<ProductLabel.DataBean.ChildrenBean> sortList = new ArrayList<>();
              // A header at 0 and four options; each option's second argument is the value sent as
              // orderByField.
              sortList.add(new ProductLabel.DataBean.ChildrenBean(true, "排序方式", "排序方式", ""));
              sortList.add(new ProductLabel.DataBean.ChildrenBean("综合排序", ""));
              sortList.add(new ProductLabel.DataBean.ChildrenBean("保费最低", "p.low_price"));
              sortList.add(new ProductLabel.DataBean.ChildrenBean("销量最高", "sales"));
              sortList.add(new ProductLabel.DataBean.ChildrenBean("最新上架", "p.putaway_time"));
              sortAdapter.setNewData(sortList);
              sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  ProductLabel.DataBean.ChildrenBean itemBean = sortList.get(position);
                  if (itemBean.isHeader) {
                    return;
                  }
                  // Moves the highlight and filters at once; applyFilterValues notices the changed
                  // sort value and reloads.
                  sortAdapter.setSelectedPosition(position);
                  applyFilters();
                }
              });
              ascRecycler.setAdapter(sortAdapter);
              // The panel dialog closes only after both requests succeeded and every drawer
              // adapter is set.
              dismissDialog(panelDialog);

            }
          });
        }

        @Override
        public void onFailure(int errorCode, int httpCode, String message, String data) {
          super.onFailure(errorCode, httpCode, message, data);
          if (panelDialog != null) {
            panelDialog.showError(message);
          }
        }
      });
    }
  }
}
