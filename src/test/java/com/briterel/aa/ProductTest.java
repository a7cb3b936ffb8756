package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.entry.ProductListBean2;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.product.ProductContentFragment;
import com.briterel.aa.ui.fragments.product.MenuFragment;
import com.briterel.aa.ui.fragments.product.ProductFragment;
import com.briterel.aa.ui.fragments.product.ProductSearchFragment;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.dldyr.R;

import unnamed.MenuAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Products tab (J38-J46). */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends AppTest {

    @Test
    public void themeTabsListProductsPageByPageAndATapOpensTheProduct() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = productTab();
        ProductContentFragment list = shownList(main, 20);
        ProductListBean first = (ProductListBean) list.adapter.getData().get(0);
        assertEquals("守护星重疾险", first.getProductName());
        assertEquals("同心人寿", first.getCompanyName());
        assertEquals(22, list.getTotalCount());

        // the last card shown asks for the next page
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        waitFor(() -> list.adapter.getData().size() == 22);
        assertEquals("护航者重疾险", ((ProductListBean) list.adapter.getData().get(21)).getProductName());

        card(list, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/m/product/detail?code=P2001", page.getStringExtra("url"));

        // the gift tab lists through queryGiftPage
        tabLabel(main, "赠险").performClick();
        ProductContentFragment gifts = shownList(main, 3);
        assertEquals("免费意外险（30天）", ((ProductListBean2) gifts.adapter.getData().get(0)).title);
        card(gifts, 0).performClick();
        assertEquals("https://portal.example/m/gift/detail?id=G001", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aProductSoldElsewhereGivesItsTipAndAGuestIsSentToLogin() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = productTab();
        shownList(main, 20);
        tabLabel(main, "医疗险").performClick();
        ProductContentFragment list = shownList(main, 3);
        card(list, 1).performClick();
        assertEquals("该产品暂不支持App投保，请到电脑端投保", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestSeesTheProductsAndIsSentToLoginOnATap() {
        MainActivity main = productTab();
        ProductContentFragment list = shownList(main, 20);
        assertEquals(null, ((ProductListBean) list.adapter.getData().get(0)).getMax());
        card(list, 0).performClick();
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFilterCountsWhatTheChosenTagsAndCompaniesMatch() {
        MainActivity main = productTab();
        ProductContentFragment list = shownList(main, 20);
        find(main.getWindow().getDecorView(), R.id.filter, "筛选").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuFragment menu = (MenuFragment) find(main.getSupportFragmentManager(), MenuFragment.class);
        waitFor(() -> menu.adapter.getItemCount() == 18);
        assertEquals("查看22个产品", menu.totalView.getText().toString());

        choose(menu, "少儿可投");
        waitFor(() -> "查看5个产品".contentEquals(menu.totalView.getText()));
        choose(menu, "嘉和保险");
        waitFor(() -> "查看1个产品".contentEquals(menu.totalView.getText()));
        menu.totalView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.adapter.getData().size());
        assertEquals("金盾重疾险", ((ProductListBean) list.adapter.getData().get(0)).getProductName());
        assertEquals(Arrays.asList("A1"), list.getTagIds());
        assertEquals(Arrays.asList("JHBX"), list.getCompanyCodes());
    }

    @Test
    public void searchFindsProductsByName() {
        MainActivity main = productTab();
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("search_type", 0));
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, intent).setup().get();
        ProductSearchFragment fragment = (ProductSearchFragment) search.currentFragment;

        fragment.getBinding().searchInput.setText("医疗");
        fragment.getBinding().searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> fragment.adapter.getData().size() == 3);
        assertEquals("百万医疗险（2026版）", ((ProductListBean) fragment.adapter.getData().get(0)).getProductName());
        assertEquals("共找到3个产品", fragment.getBinding().totalText.getText().toString());

        fragment.getBinding().searchInput.setText("火星");
        fragment.getBinding().searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> fragment.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, fragment.getBinding().empty.getRoot().getVisibility());
        assertEquals("共找到0个产品", fragment.getBinding().totalText.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Launches the main screen and opens the Products tab. */
    private MainActivity productTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickable(find(main.getWindow().getDecorView(), R.id.title, "产品库")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The product list shown in the current tab, once it holds this many items. */
    private static ProductContentFragment shownList(MainActivity main, int size) {
        ProductContentFragment[] list = new ProductContentFragment[1];
        waitFor(() -> {
            ProductFragment products = (ProductFragment) find(main.getSupportFragmentManager(), ProductFragment.class);
            Fragment current = products == null || products.tabFragment == null ? null : products.tabFragment.getCurrentFragment();
            list[0] = current instanceof ProductContentFragment && current.isResumed() ? (ProductContentFragment) current : null;
            return list[0] != null && list[0].adapter.getData().size() == size;
        });
        return list[0];
    }

    /** A theme tab by its name. */
    private static View tabLabel(MainActivity main, String name) {
        return clickable(find(main.getWindow().getDecorView(), R.id.text, name));
    }

    /** The card at this position, laid out. */
    private static View card(ProductContentFragment list, int position) {
        list.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** Taps a choice of the filter menu by its text. */
    private static void choose(MenuFragment menu, String text) {
        RecyclerView grid = menu.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < menu.adapter.getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            MenuAdapter.ViewHolder holder = (MenuAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(i);
            if (holder != null && text.contentEquals(holder.text.getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, int id, String text) {
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
