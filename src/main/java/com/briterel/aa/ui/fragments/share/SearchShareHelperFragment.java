/*
 * Drives a search screen for share content: a text field, hot-word chips fetched from the network
 * and cached, history chips, and a tab host of result lists inside resultContainer. Searches run
 * when the IME search action fires, when a chip is tapped, or 500 ms after the field is emptied.
 * Each search goes through applySearchKeyword, which switches between the hot panel and the
 * results. The keyword and sortType are published through getQueryParams, and the current tab's
 * fragment is told to reload after each change. Hot words and history share one SharedPreferences
 * file returned by getPreferences.
 */
package com.briterel.aa.ui.fragments.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.R;

import com.google.android.material.chip.ChipGroup;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;

import unnamed.HttpClient;
import unnamed.BundleBuilder;
import unnamed.JsonUtils;
import unnamed.PopupShareHelperSortBinding;
import unnamed.QueryParamsOwner;
import unnamed.SearchShareHelperBinding;
import unnamed.ShareHelperContentLayout1Binding;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.StatusBarUtil;
import unnamed.TabEventListener;
import unnamed.TabHostProvider;
import unnamed.TabSpec;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("rawtypes")
public class SearchShareHelperFragment extends ViewBindingFragment<SearchShareHelperBinding>
    implements TextWatcher, OnEditorActionListener, RootFragment.TabCallbacks, TabEventListener, TabHostProvider, QueryParamsOwner {
  /**
   * 0 means hot and 1 means newest, as set by the two sort handlers; it is also used as the child
   * index of the option to highlight in the sort popup.
   */
  public int sortType;
  /**
   * Last keyword passed through applySearchKeyword; callers reset it to "" before a forced search
   * so that repeating the same text is not treated as unchanged.
   */
  public String keyword;
  /**
   * Assigned only by setupTabs at the end of onViewCreated; the sort handlers and
   * applySearchKeyword dereference it without a null check.
   */
  public RootFragment tabHost;

  @Override public RootFragment.TabCallbacks getTabListener() {
    return this;
  }

  @Override public TabEventListener getTabEventListener() {
    return this;
  }

  /**
   * Type 0 builds top-level tabs from the shared selectable view; type 1 inflates button-style
   * tabs, and only the first gets a dp_15 left margin. Any other type yields null.
   */
  @SuppressLint("InflateParams") @Override
  public View createTabView(int tabType, @NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, List<TabSpec> tabSpecs, int position) {
    if (tabType == 0) {
      View view = RootFragment.createSelectableTabView(inflater, viewGroup, tabSpecs, position);
      TextView text = view.findViewById(R.id.text);
      text.setText(((ShareHelperTab) tabSpecs.get(position).getData()).name);
      text.setTextColor(Color.parseColor("#3C464F"));
      return view;
    } else if (tabType == 1) {
      TextView text = (TextView) inflater.inflate(com.briterel.dldyr.R.layout.tab_btn_share_helper, viewGroup, false);
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
      if (position == 0) {
        lp.leftMargin = getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_15);
      }
      text.setText(((ShareHelperTab) tabSpecs.get(position).getData()).name);
      text.setTextColor(Color.parseColor("#3C464D"));
      return text;
    }
    return null;
  }

  /**
   * Applies the highlighted style (blue, and for type 0 also sp_16 bold and selected). Returns
   * true only for type 0.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean onTabSelected(int tabType, View tabView, int position) {
    if (tabType == 0) {
      TextView text = tabView.findViewById(R.id.text);
      text.setTextColor(Color.parseColor("#236DFF"));
      text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.briterel.dldyr.R.dimen.sp_16));
      text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      tabView.setSelected(true);
      return true;
    } else if (tabType == 1) {
      TextView text = tabView.findViewById(R.id.text);
      text.setTextColor(Color.parseColor("#236DFF"));
      return false;
    }
    return false;
  }

  /**
   * Puts back the unselected look that onTabSelected replaced: grey, and for type 0 also sp_14,
   * normal weight and not selected.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean onTabLongClick(int tabType, View tabView, int position) {
    if (tabType == 0) {
      TextView text = tabView.findViewById(R.id.text);
      text.setTextColor(Color.parseColor("#3C464F"));
      text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.briterel.dldyr.R.dimen.sp_14));
      text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      tabView.setSelected(false);
      return true;
    } else if (tabType == 1) {
      TextView text = tabView.findViewById(R.id.text);
      text.setTextColor(Color.parseColor("#3C464F"));
      return false;
    }
    return false;
  }

  /**
   * Type 0 gets layout2 and every other type gets layout1, which is the layout bound in
   * onTabViewCreated.
   */
  @Override public View onTabCreateView(int tabType, int size, LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    if (tabType == 0) {
      return inflater.inflate(com.briterel.dldyr.R.layout.share_helper_content_layout2, viewGroup, false);
    } else {
      return inflater.inflate(com.briterel.dldyr.R.layout.share_helper_content_layout1, viewGroup, false);
    }
  }

  @SuppressWarnings("unchecked")
  @Override public void onTabViewCreated(int tabType, View tabView, Bundle savedInstanceState) {
    // Only type 1 content has the sort button, so only it gets a click handler.
    if (tabType == 1) {
      ShareHelperContentLayout1Binding binding = ShareHelperContentLayout1Binding.bind(tabView);
      binding.sortButton.setOnClickListener(v -> showSortPopup(binding, v));
    }
  }

  /**
   * getChildAt(sortType) assumes the options in sortOptions are ordered hot (0) then newest (1) to
   * match the values the handlers store.
   */
  private void showSortPopup(ShareHelperContentLayout1Binding binding, View v) {
    PopupShareHelperSortBinding sortMenuBinding = PopupShareHelperSortBinding.inflate(getLayoutInflater());
    TextView selectedView = (TextView) sortMenuBinding.sortOptions.getChildAt(sortType);
    selectedView.setTextColor(Color.parseColor("#236DFF"));
    selectedView.setBackgroundColor(Color.parseColor("#F3F6FB"));

    PopupWindow popupWindow = new PopupWindow(getContext());
    // Focusable and outside-touchable together with a background drawable let a tap outside the
    // popup dismiss it.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setContentView(sortMenuBinding.getRoot());
    popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.showAsDropDown(binding.sortButton, 0, 0, Gravity.START);

    // The listeners capture this popup so that each choice can close it after updating the sort.
    sortMenuBinding.hotOption.setOnClickListener(v1 -> onHotSortClicked(binding, popupWindow, v1));
    sortMenuBinding.newestOption.setOnClickListener(v1 -> onNewestSortClicked(binding, popupWindow, v1));
  }

  /**
   * Stores sortType 1, shows the "最新" label, and makes the current tab's fragment re-query; the
   * keyword is left untouched.
   */
  private void onNewestSortClicked(ShareHelperContentLayout1Binding binding, PopupWindow popupWindow, View v) {
    sortType = 1;
    TextView label = binding.sortText;
    label.setText("最新");
    popupWindow.dismiss();
    Fragment fragment = tabHost.getCurrentFragment();
    if (fragment instanceof QueryParamsOwner) {
      ((QueryParamsOwner) fragment).onQueryParamsChanged();
    }
  }

  /**
   * Same as the newest handler but with sortType 0 and the "最热" label.
   */
  private void onHotSortClicked(ShareHelperContentLayout1Binding binding, PopupWindow popupWindow, View v) {
    sortType = 0;
    TextView label = binding.sortText;
    label.setText("最热");
    popupWindow.dismiss();
    Fragment fragment = tabHost.getCurrentFragment();
    if (fragment instanceof QueryParamsOwner) {
      ((QueryParamsOwner) fragment).onQueryParamsChanged();
    }
  }

  /**
   * Reads the trimmed field text at run time, so a delayed run uses whatever the field holds when
   * it fires.
   */
  public final Runnable searchRunnable = () -> {
    String kw = getBinding().searchInput.getText().toString().trim();
    applySearchKeyword(kw);
  };
  /**
   * Created with the thread that constructs the fragment, so searchRunnable is posted to that
   * thread's looper.
   */
  public final Handler handler = new Handler();

  /**
   * The button works as both clear and back: it empties a non-empty field, and it closes the
   * activity when the field is already empty.
   */
  private void onClearInputClicked(View v) {
    if (getBinding().searchInput.length() > 0) {
      getBinding().searchInput.setText("");
    } else {
      requireActivity().finish();
    }
  }

  @Override public void afterTextChanged(Editable s) {

  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * Only emptying the field starts a search; typing text does not. Because the search is then for
   * "", applySearchKeyword brings back the hot/history panel about 500 ms later.
   */
  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() == 0) {
      scheduleSearch(s);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Accepts both the IME search action and a hardware search key; event is null for plain IME
    // actions.
    if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
      // Cancels a pending delayed run so the search doesn't fire twice. Resetting keyword makes
      // the same text search again instead of hitting the unchanged-keyword branch.
      handler.removeCallbacks(searchRunnable);
      keyword = "";
      searchRunnable.run();
      hideKeyboard(getBinding().searchInput);
      return true;
    }
    return false;
  }

  /**
   * The hot-word request is sent before the cached chips are drawn; if it succeeds later,
   * populateChips replaces the cached chips. setupTabs runs last, so tabHost stays null until the
   * end of this method.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ImmersionBar statusBarConfig = ImmersionBar.with(this);
    statusBarConfig.statusBarDarkFont(true);
    statusBarConfig.navigationBarEnable(false);
    statusBarConfig.init();
    StatusBarUtil.setStatusBarPadding(getContext(), view);

    getBinding().searchInput.addTextChangedListener(this);
    getBinding().searchInput.setOnEditorActionListener(this);

    getBinding().searchInput.setFocusable(true);
    getBinding().searchInput.setFocusableInTouchMode(true);
    getBinding().searchInput.requestFocus();

    getBinding().clearInputButton.setOnClickListener(this::onClearInputClicked);

    // 网络请拉取热词数据
    requestHotSearch();

    // 加载缓存的热词
    List<String> cacheHotWords = loadHotSearchCache();
    // The chips and title are made visible only when the cache holds at least one word.
    if (cacheHotWords != null && cacheHotWords.size() > 0) {
      getBinding().hotChipGroup.setVisibility(View.VISIBLE);
      getBinding().hotTitle.setVisibility(View.VISIBLE);
      populateChips(getBinding().hotChipGroup, cacheHotWords);
    }

    // 加载搜索历史
    List<String> searchHistories = loadSearchHistory();
    if (searchHistories != null && searchHistories.size() > 0) {
      getBinding().historyChipGroup.setVisibility(View.VISIBLE);
      getBinding().historyTitle.setVisibility(View.VISIBLE);
      populateChips(getBinding().historyChipGroup, searchHistories);
    }
    getBinding().clearHistoryButton.setOnClickListener(this::onHistoryClearClicked);

    setupTabs();
  }

  /**
   * Index 0 is sortType and index 1 is keyword; SearchShareHelperResultFragment reads index 1 by
   * position, so the order must stay.
   */
  @Override
  public Object getQueryParams() {
    return new Object[]{sortType, keyword};
  }

  /**
   * The UI is hidden first and the stored history removed after; the chips stay in the group but
   * are not visible.
   */
  private void onHistoryClearClicked(View v) {
    getBinding().historyChipGroup.setVisibility(View.GONE);
    getBinding().historyTitle.setVisibility(View.GONE);

    clearSearchHistory();
  }

  public final void clearSearchHistory() {
    SharedPreferences sharedPreferences = getPreferences(requireContext());
    // commit writes synchronously, so a later loadSearchHistory sees the key removed.
    sharedPreferences.edit().remove("search_key").commit();
  }

  /**
   * Used for both hot-word and history chips. setText with a non-empty word does not schedule a
   * search through onTextChanged, so the search is run directly here with the keyword reset first.
   */
  private void onHotWordClicked(String keyword, View v) {
    getBinding().searchInput.setText(keyword);
    getBinding().searchInput.setSelection(keyword.length());

    handler.removeCallbacks(searchRunnable);
    this.keyword = "";
    searchRunnable.run();
    hideKeyboard(getBinding().searchInput);
  }

  /**
   * 启动搜索
   *
   * @param keyword 搜索关键词
   */
  public final void applySearchKeyword(String keyword) {
    // An empty keyword, or one equal to the current keyword, shows the hot panel and hides the
    // results. Example: after "abc" is applied, applying "abc" again without resetting keyword
    // hides the results, which is why callers set keyword to "" first.
    if ("".equals(keyword) || android.text.TextUtils.equals(this.keyword, keyword)) {
      getBinding().searchHotContainer.setVisibility(View.VISIBLE);
      getBinding().resultContainer.setVisibility(View.GONE);
      return;
    }
    // The keyword is stored before the current fragment is notified, so its getQueryParams call
    // already returns the new keyword.
    this.keyword = keyword;
    getBinding().searchHotContainer.setVisibility(View.GONE);
    getBinding().resultContainer.setVisibility(View.VISIBLE);
    Fragment fragment = tabHost.getCurrentFragment();
    if (fragment instanceof QueryParamsOwner) {
      ((QueryParamsOwner) fragment).onQueryParamsChanged();
    }
  }

  @SuppressLint("NewApi")
  public final void scheduleSearch(CharSequence kw) {
    handler.removeCallbacks(searchRunnable);
    handler.postDelayed(searchRunnable, 500);
  }

  /**
   * Wraps every leaf tab in the "tabs" argument as a SearchShareHelperResultFragment that gets its
   * data under "tab". A tab with children keeps a parent spec whose direct children are wrapped
   * the same way; only one level of nesting is walked. Each data object must be Parcelable because
   * of the casts.
   */
  public final void setupTabs() {
    @SuppressWarnings("ConstantConditions") ArrayList<TabSpec> originTabs = requireArguments().getParcelableArrayList("tabs");
    ArrayList<TabSpec> tabs = new ArrayList<>(originTabs.size());
    for (TabSpec tab : originTabs) {
      if (tab.getChildren() == null || tab.getChildren().size() <= 0) {
        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.putParcelable("tab", (Parcelable) tab.getData());
        tabs.add(new TabSpec(
            tab.getData(),
            SearchShareHelperResultFragment.class,
            bundleBuilder.build()
        ));
      } else {
        ArrayList<TabSpec> children = new ArrayList<>();
        for (TabSpec child : tab.getChildren()) {
          BundleBuilder bundleBuilder = new BundleBuilder();
          bundleBuilder.putParcelable("tab", (Parcelable) child.getData());
          children.add(new TabSpec(
              child.getData(),
              SearchShareHelperResultFragment.class,
              bundleBuilder.build()
          ));
        }
        tabs.add(new TabSpec(
            tab.getData(),
            children
        ));
      }
    }
    tabHost = RootFragment.attachTo(getChildFragmentManager(), getBinding().resultContainer, tabs);
  }

  /**
   * 保存搜索记录
   *
   * @param context 上下文
   * @param keyword 搜索关键字
   */
  public static void saveSearchKeyword(Context context, String keyword) {
    SharedPreferences sharedPreferences = getPreferences(context);
    String origin = sharedPreferences.getString("search_key", "");
    JSONArray jsonArray;
    try {
      jsonArray = new JSONArray(origin);
    } catch (Exception e) {
      jsonArray = new JSONArray();
    }
    LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
    // The new keyword is added first, so insertion order in the LinkedHashSet puts it at the
    // front, and an older copy of it is skipped as a duplicate.
    linkedHashSet.add(keyword);
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        String oldKw = jsonArray.getString(i);
        if (linkedHashSet.size() < 10) linkedHashSet.add(oldKw);
      } catch (Exception ex) {
        // Ignore
      }
    }
    JSONArray newJsonArray = new JSONArray();
    for (String s : linkedHashSet) {
      newJsonArray.put(s);
    }
    sharedPreferences.edit().putString("search_key", newJsonArray.toString()).commit();
  }

  public static SharedPreferences getPreferences(Context context) {
    // One private preferences file, named after this class, holds both "search_key" and
    // "cache_search_hot".
    return context.getSharedPreferences(SearchShareHelperFragment.class.getSimpleName(), Context.MODE_PRIVATE);
  }

  /**
   * 加载搜索历史
   *
   * @return 搜索历史
   */
  public final List<String> loadSearchHistory() {
    SharedPreferences sharedPreferences = getPreferences(requireContext());
    String searchKeywords = sharedPreferences.getString("search_key", "[]");
    return JsonUtils.getGson().fromJson(searchKeywords, new TypeToken<List<String>>() {}.getType());
  }

  /**
   * 加载热搜词数据缓存
   *
   * @return 热搜词缓存
   */
  public List<String> loadHotSearchCache() {
    SharedPreferences sharedPreferences = getPreferences(requireContext());
    String cacheSearchHot = sharedPreferences.getString("cache_search_hot", "[]");
    return JsonUtils.getGson().fromJson(cacheSearchHot, new TypeToken<List<String>>() {}.getType());
  }

  /**
   * 填充 Chips
   *
   * @param chipGroup 需要填充的 Chips 容器
   * @param searchHistories 填充数据
   */
  @SuppressLint("SetTextI18n")
  public final void populateChips(ChipGroup chipGroup, List<String> searchHistories) {
    // Clearing first lets the cached hot words be replaced by the network result without duplicate
    // chips.
    chipGroup.removeAllViews();
    for (String keyword : searchHistories) {
      TextView chip = new TextView(getContext());
      // Every chip, hot or history, routes its tap to onHotWordClicked with its own word.
      chip.setOnClickListener(v -> onHotWordClicked(keyword, v));
      chip.setText(keyword);
      chip.setPadding(
          getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_10),
          getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_4),
          getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_10),
          getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_4)
      );
      chip.setTextColor(Color.parseColor("#8A9095"));
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setCornerRadius(getResources().getDimensionPixelOffset(com.briterel.dldyr.R.dimen.dp_4));
      gradientDrawable.setColor(Color.parseColor("#F5F7FA"));
      chip.setBackground(gradientDrawable);
      chipGroup.addView(chip);
    }
  }

  /**
   * 保存热搜词数据缓存，供 {@link SearchShareHelperFragment#loadHotSearchCache()} 读取
   *
   * @param cacheWords 热搜词数据
   */
  public void cacheHotSearch(List<String> cacheWords) {
    // Stored as Gson JSON under "cache_search_hot", the key and format loadHotSearchCache reads
    // back.
    SharedPreferences sharedPreferences = getPreferences(requireContext());
    sharedPreferences.edit().putString("cache_search_hot", JsonUtils.getGson().toJson(cacheWords)).commit();
  }

  /**
   * 拉取热搜
   */
  public final void requestHotSearch() {
    HttpClient.getInstance().get("https://api.example/api/assistants/hotSearch", null, new RequestCallback<List<String>>() {
      @Override
      public void onSuccess(List<String> data) {
        super.onSuccess(data);
        // The response can arrive after the fragment's view is gone, and getBinding would then
        // have no views to update.
        if (getView() == null) return;
        // An empty response leaves the cache and any cached chips as they are.
        if (data.size() > 0) {
          cacheHotSearch(data);
          getBinding().hotChipGroup.setVisibility(View.VISIBLE);
          getBinding().hotTitle.setVisibility(View.VISIBLE);
          populateChips(getBinding().hotChipGroup, data);
        }
      }
    });
  }
}
