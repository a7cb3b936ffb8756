/*
 * Exercises the Products tab, and the screens reached from it or from app routes, under
 * Robolectric. A test launches MainActivity, opens the tab by tapping its title, waits until the
 * current tab's ProductContentFragment holds an expected number of items, and then taps cards,
 * tabs, menu choices and buttons. It checks the Intent each tap starts, the texts shown or the
 * toasts. Loads are asynchronous, so checks wait with waitFor, and the main looper is idled after
 * taps and scrolls so fragments and RecyclerView holders exist before they are read. App routes go
 * through ActivityActionLauncher, and the Intent they start is then built into its activity by
 * hand. The helpers at the end search view and fragment trees depth-first.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.entry.ProductListBean2;
import com.briterel.aa.entry.CompanyChoose;
import com.briterel.aa.entry.SubscriptionFactorBean.CommissionList;
import com.briterel.aa.ui.activities.ChoosePolicyCompanyActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.NewProductPreviewActivity;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;
import com.briterel.aa.ui.activities.ProductTagDetailActivity;
import com.briterel.aa.ui.activities.ProductTagDetailWebActivity;
import com.briterel.aa.ui.activities.SubscriptionFactorActivity;
import com.briterel.aa.util.NewPlanBookUtils;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.product.ProductContentFragment;
import com.briterel.aa.ui.fragments.product.MenuFragment;
import com.briterel.aa.ui.fragments.product.ProductFragment;
import com.briterel.aa.ui.fragments.product.ProductSearchFragment;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.dldyr.R;

import unnamed.ActivityActionLauncher;
import unnamed.MenuAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Products tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends AppTest {

    /** Theme tabs, a list page by page, a tap opens the product; the gift tab. */
    @Test
    public void themeTabsListProductsPageByPageAndATapOpensTheProduct() {
        // The test signs in first, because a guest's card tap goes to login instead, as the next
        // test shows.
        signIn("zhangwei", "Abc12345");
        MainActivity main = productTab();
        // 20 is the size of the first page. The total reported is 22, so one more page of 2 items
        // remains.
        ProductContentFragment list = shownList(main, 20);
        ProductListBean first = (ProductListBean) list.adapter.getData().get(0);
        assertEquals("守护星重疾险", first.getProductName());
        assertEquals("同心人寿", first.getCompanyName());
        assertEquals(22, list.getTotalCount());

        // the last card shown asks for the next page
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        // Scrolling to the last card loads the next page. The list grows from 20 to 22 items, and
        // the new last item sits at index 21.
        waitFor(() -> list.adapter.getData().size() == 22);
        assertEquals("护航者重疾险", ((ProductListBean) list.adapter.getData().get(21)).getProductName());

        // card() scrolls and idles first, so the holder exists before the click. A signed-in tap
        // opens the product's detail URL in WebActivity.
        card(list, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/m/product/detail?code=P2001", page.getStringExtra("url"));

        // the gift tab lists through queryGiftPage
        tabLabel(main, "赠险").performClick();
        // The gift tab's items are ProductListBean2 rather than ProductListBean, so the cast
        // depends on the tab.
        ProductContentFragment gifts = shownList(main, 3);
        assertEquals("免费意外险（30天）", ((ProductListBean2) gifts.adapter.getData().get(0)).title);
        card(gifts, 0).performClick();
        assertEquals("https://portal.example/m/gift/detail?id=G001", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /** The login gate and the tip of a product the app does not sell. */
    @Test
    public void aProductSoldElsewhereGivesItsTipAndAGuestIsSentToLogin() {
        // There is no sign-in here, so the same first card leads to LoginProxyActivity instead of
        // the detail page. For a guest, getMax() is null.
        MainActivity guest = productTab();
        ProductContentFragment shown = shownList(guest, 20);
        assertEquals(null, ((ProductListBean) shown.adapter.getData().get(0)).getMax());
        card(shown, 0).performClick();
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn("zhangwei", "Abc12345");
        MainActivity main = productTab();
        // The default tab's first page is awaited before the other tab is tapped.
        shownList(main, 20);
        tabLabel(main, "医疗险").performClick();
        ProductContentFragment list = shownList(main, 3);
        // The second card of this tab is a product the app does not sell, so the tap shows a toast
        // instead of opening a page.
        card(list, 1).performClick();
        assertEquals("该产品暂不支持App投保，请到电脑端投保", ShadowToast.getTextOfLatestToast());
    }

    /** The filter menu. */
    @Test
    public void theFilterCountsWhatTheChosenTagsAndCompaniesMatch() {
        MainActivity main = productTab();
        ProductContentFragment list = shownList(main, 20);
        // find() needs both the id and the exact text, so another view that shares the id but
        // shows other text is passed over.
        find(main.getWindow().getDecorView(), R.id.filter, "筛选").performClick();
        // Idling lets the menu fragment attach before it is looked up in the fragment tree.
        shadowOf(Looper.getMainLooper()).idle();
        MenuFragment menu = (MenuFragment) find(main.getSupportFragmentManager(), MenuFragment.class);
        // The menu has 18 choices. Its button starts at the same count of 22 that the list reports
        // as its total.
        waitFor(() -> menu.adapter.getItemCount() == 18);
        assertEquals("查看22个产品", menu.totalView.getText().toString());

        // Each choice narrows the count the button shows: the tag alone matches 5 products, and
        // the tag plus the company matches 1.
        choose(menu, "少儿可投");
        waitFor(() -> "查看5个产品".contentEquals(menu.totalView.getText()));
        choose(menu, "嘉和保险");
        waitFor(() -> "查看1个产品".contentEquals(menu.totalView.getText()));
        // Tapping the count button applies the filter to the list. The list reloads with its 1
        // match and keeps the chosen tag id and company code.
        menu.totalView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.adapter.getData().size());
        assertEquals("金盾重疾险", ((ProductListBean) list.adapter.getData().get(0)).getProductName());
        assertEquals(Arrays.asList("A1"), list.getTagIds());
        assertEquals(Arrays.asList("JHBX"), list.getCompanyCodes());
    }

    /** Product search, a keyword that matches and one that does not. */
    @Test
    public void searchFindsProductsByName() {
        MainActivity main = productTab();
        // The search button starts SearchActivity2 with search_type 4. Robolectric only records
        // the intent, so the test builds the activity from it.
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("search_type", 0));
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, intent).setup().get();
        ProductSearchFragment fragment = (ProductSearchFragment) search.currentFragment;

        fragment.getBinding().searchInput.setText("医疗");
        // onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key and runs the
        // search on the typed text.
        fragment.getBinding().searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> fragment.adapter.getData().size() == 3);
        assertEquals("百万医疗险（2026版）", ((ProductListBean) fragment.adapter.getData().get(0)).getProductName());
        assertEquals("共找到3个产品", fragment.getBinding().totalText.getText().toString());

        fragment.getBinding().searchInput.setText("火星");
        fragment.getBinding().searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match empties the list, shows the empty view and reports a count of 0.
        waitFor(() -> fragment.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, fragment.getBinding().empty.getRoot().getVisibility());
        assertEquals("共找到0个产品", fragment.getBinding().totalText.getText().toString());
    }

    /** The rate sheet from a card. */
    @Test
    public void theRateSheetShowsTheAgencyAndTheLeadersTables() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = productTab();
        ProductContentFragment list = shownList(main, 20);
        // llServiceFee inside a card opens the rate sheet, passing the product code in PRODUCT_ID.
        card(list, 0).findViewById(R.id.llServiceFee).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("P2001", intent.getStringExtra("PRODUCT_ID"));
        ProductRateDetailActivity sheet = Robolectric.buildActivity(ProductRateDetailActivity.class, intent).setup().get();
        // For this account the container starts with 2 children and the nav holds 2 entries. After
        // the second entry is tapped, the container holds 1 child with that table.
        waitFor(() -> sheet.llRootContainer.getChildCount() == 2);
        assertEquals("守护星重疾险", sheet.productName.getText().toString());
        assertEquals("宣传推广奖励生效时间：2026-03-01 至 2026-03-31", sheet.time.getText().toString());
        assertEquals(2, sheet.mNavLayout.getChildCount());
        String agency = texts(sheet.llRootContainer);
        // texts() joins every non-empty text in tree order with "|", so this checks cells in their
        // order across rows, not merely that they are present.
        assertTrue(agency, agency.contains("保至70岁|10年交|30%+3%|25%|20%|20年交|35%|30%|25%|终身|20年交|40%+3%"));
        assertTrue(agency, agency.contains("附 附加投保人豁免"));

        sheet.mNavLayout.getChildAt(1).performClick();
        assertEquals(1, sheet.llRootContainer.getChildCount());
        assertTrue(texts(sheet.llRootContainer), texts(sheet.llRootContainer).contains("10年交|8%|3%"));
    }

    /** One table for a member; a product without rates. */
    @Test
    public void aMemberSeesOneRateTableAndAProductWithoutRatesIsRefused() {
        signIn("lina", "Lina2024");
        // This sheet is built directly from an intent carrying PRODUCT_ID and PRODUCT_NAME,
        // without going through a card. For this account a single table shows and the nav is GONE.
        ProductRateDetailActivity sheet = Robolectric.buildActivity(ProductRateDetailActivity.class, new Intent()
                .putExtra("PRODUCT_ID", "P3001").putExtra("PRODUCT_NAME", "百万医疗险（2026版）")).setup().get();
        waitFor(() -> sheet.llRootContainer.getChildCount() == 1);
        assertEquals(View.GONE, sheet.mNavLayout.getVisibility());
        assertTrue(texts(sheet.llRootContainer), texts(sheet.llRootContainer).contains("1年|年交|15%|月交|12.5%"));

        // This product has no rates, and no PRODUCT_NAME is passed. The sheet answers with a toast
        // instead of a table.
        Robolectric.buildActivity(ProductRateDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "P3003")).setup();
        waitFor(() -> "该产品暂无费率信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Features (type 2) and insure flow (type 1) from a card. */
    @Test
    public void aCardOpensTheFeaturesAndTheInsureFlow() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = productTab();
        ProductContentFragment list = shownList(main, 20);
        View card = card(list, 0);
        // tag_layout and btn on the same card both start ProductTagDetailActivity, and the title
        // tells the two apart. started() skips any other intents recorded in between.
        card.findViewById(R.id.tag_layout).performClick();
        ProductTagDetailActivity features = Robolectric.buildActivity(ProductTagDetailActivity.class,
                started(main, ProductTagDetailActivity.class)).setup().get();
        assertEquals("产品特色", ((TextView) features.findViewById(R.id.title)).getText().toString());
        assertEquals("少儿可投|出生满28天至17周岁可投保|含轻症|轻症赔保额30%，可赔3次|可附加投保人豁免|投保人身故、全残或患重疾，免交后续保费",
                texts(features.llRootContainer));
        // productDetail1 is visible on the features sheet but GONE on the flow sheet. On the
        // features sheet, productDetail2 opens the product's detail URL.
        assertEquals(View.VISIBLE, features.findViewById(R.id.productDetail1).getVisibility());
        features.findViewById(R.id.productDetail2).performClick();
        assertEquals("https://portal.example/m/product/detail?code=P2001", shadowOf(features).getNextStartedActivity().getStringExtra("url"));

        card.findViewById(R.id.btn).performClick();
        ProductTagDetailActivity flow = Robolectric.buildActivity(ProductTagDetailActivity.class,
                started(main, ProductTagDetailActivity.class)).setup().get();
        assertEquals("投保流程", ((TextView) flow.findViewById(R.id.title)).getText().toString());
        // The flow sheet shows 3 children in its container.
        assertEquals(3, flow.llRootContainer.getChildCount());
        assertEquals(View.GONE, flow.findViewById(R.id.productDetail1).getVisibility());
    }

    /** The web sheet, started by its own intent (no caller in the code). */
    @Test
    public void theWebSheetOffersTheProductOnceItsPageHasLoaded() {
        ProductTagDetailWebActivity sheet = Robolectric.buildActivity(ProductTagDetailWebActivity.class, new Intent()
                .putExtra("url", "https://portal.example/m/product/feature?code=P3001").putExtra("TITLE", "产品亮点")
                .putExtra("PRODUCT_URL", "https://portal.example/m/product/detail?code=P3001").putExtra("SUPPORT_APP", 1)
                .putExtra("height", 0.6f)).setup().get();
        assertEquals("产品亮点", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        // the web engine's part: the page has loaded
        WebView web = webView(sheet.getWindow().getDecorView());
        // The page-finished callback is invoked by hand. toDetail is visible only after it, and
        // tapping it opens PRODUCT_URL and finishes the sheet.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/m/product/feature?code=P3001");
        View toDetail = sheet.findViewById(R.id.toDetail);
        assertEquals(View.VISIBLE, toDetail.getVisibility());
        toDetail.performClick();
        assertEquals("https://portal.example/m/product/detail?code=P3001", shadowOf(sheet).getNextStartedActivity().getStringExtra("url"));
        assertTrue(sheet.isFinishing());
    }

    /** New products through the app route; an urge is kept. */
    @Test
    public void anUrgedNewProductStaysUrged() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route must start NewProductPreviewActivity, and openRoute asserts that before it
        // builds the screen.
        NewProductPreviewActivity preview = openRoute(main, "dldyr://new_product", NewProductPreviewActivity.class);
        waitFor(() -> preview.adapter.getData().size() == 3);
        assertEquals("少儿重疾险（2026）", preview.adapter.getData().get(0).getName());
        TextView status = (TextView) item(preview.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvStatus);
        assertEquals("催上架", status.getText().toString());
        // Tapping the status of an item not yet urged sends the urge. After the success toast,
        // that item's isIsUrge is true.
        status.performClick();
        waitFor(() -> "催上架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(preview.adapter.getData().get(0).isIsUrge());

        // A fresh screen reloads the list from scratch. The first item is still urged while the
        // second never was, so the urge outlives the screen that made it.
        NewProductPreviewActivity again = openRoute(main, "dldyr://new_product", NewProductPreviewActivity.class);
        waitFor(() -> again.adapter.getData().size() == 3);
        assertTrue(again.adapter.getData().get(0).isIsUrge());
        assertEquals(false, again.adapter.getData().get(1).isIsUrge());
    }

    /** The login gate. */
    @Test
    public void aGuestIsSentToLoginBeforeUrging() {
        // A guest builds the screen directly, and tapping the status goes to LoginProxyActivity
        // instead of urging.
        NewProductPreviewActivity preview = Robolectric.buildActivity(NewProductPreviewActivity.class).setup().get();
        waitFor(() -> preview.adapter.getData().size() == 3);
        item(preview.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvStatus).performClick();
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** A plan book for two products, its page signed; an unknown product. */
    @Test
    public void aPlanBookOpensItsSignedPage() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The codes can come as a JSON array. The URL joins them with a comma into proCode, adds a
        // 32-hex-digit id, and sets the account's userId and type=10.
        NewPlanBookUtils.startPlanBook(main, "[\"P2001\",\"P3001\"]");
        Intent intent = started(main, WebActivity.class);
        String url = intent.getStringExtra("url");
        assertTrue(url, url.matches("https://portal\\.example/m/plan/planBookPremium\\?id=[0-9a-f]{32}&proCode=P2001,P3001&userId=10001&type=10"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity later appends &sign= followed by 32 hex digits to exactly the URL it was
        // given. Pattern.quote is needed because that URL contains regex characters such as ? and
        // the dots.
        waitFor(() -> page.url.contains("&sign="));
        assertTrue(page.url, page.url.matches(java.util.regex.Pattern.quote(url) + "&sign=[0-9a-f]{32}"));

        // A plain code that matches no product gives a toast naming the code.
        NewPlanBookUtils.startPlanBook(main, "P9999");
        waitFor(() -> "产品不存在: P9999".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Conversion factors through the app route. */
    @Test
    public void theConversionFactorsSearchSortAndPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscriptionFactorActivity factors = openRoute(main, "dldyr://subscription_factor", SubscriptionFactorActivity.class);
        // The first page holds 40 items. Scrolling to the end loads 6 more, for 46 in all.
        waitFor(() -> factors.adapter.getData().size() == 40);
        assertEquals("守护星重疾险", ((CommissionList) factors.adapter.getData().get(0)).productName);
        factors.getBinding().recyclerView.scrollToPosition(factors.adapter.getItemCount() - 1);
        waitFor(() -> factors.adapter.getData().size() == 46);

        // The sort button switches the label and reloads the list, which is then led by a
        // different product.
        factors.getBinding().sortButton.performClick();
        assertEquals("由高到低", factors.getBinding().sortText.getText().toString());
        waitFor(() -> "长青树重疾险".equals(((CommissionList) factors.adapter.getData().get(0)).productName));

        factors.getBinding().searchEdit.setText("安");
        // The main looper's clock is advanced by 250 ms before waiting, so delayed work started by
        // the text change gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Typing narrows the list to 8 items, of which every other one is checked.
        waitFor(() -> factors.adapter.getData().size() == 8);
        assertEquals("安睿重疾险", ((CommissionList) factors.adapter.getData().get(0)).productName);
        assertEquals("乐享安康重疾险", ((CommissionList) factors.adapter.getData().get(2)).productName);
        assertEquals("安心宝重疾险", ((CommissionList) factors.adapter.getData().get(4)).productName);
        assertEquals("如意安康重疾险", ((CommissionList) factors.adapter.getData().get(6)).productName);
    }

    /** Choosing a company through the app route. */
    @Test
    public void aCompanyIsFoundAndHandedBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route's tag=policy value comes back in the chosen item's tag field.
        ChoosePolicyCompanyActivity choose = openRoute(main, "dldyr://choose_company?tag=policy", ChoosePolicyCompanyActivity.class);
        // adapter is null until the first load, which is why it is checked before its data. The 7
        // items start with the all-companies entry.
        waitFor(() -> choose.adapter != null && choose.adapter.getData().size() == 7);
        assertEquals("全部公司", choose.adapter.getData().get(0).getName());

        // Filtering on text is checked without waiting. A term with no match shows llNoData, and a
        // term matching three companies leaves just those three, in this order.
        choose.etSearch.setText("火星");
        assertEquals(View.VISIBLE, choose.llNoData.getVisibility());
        choose.etSearch.setText("人寿");
        assertEquals(Arrays.asList("同心人寿", "恒信人寿", "永乐人寿"),
                choose.adapter.getData().stream().map(CompanyChoose.DataBean::getName).collect(Collectors.toList()));
        // The test subscribes itself only around the tap. The finally block unregisters it even if
        // the click throws, so the bus keeps no reference to this test.
        EventBus.getDefault().register(this);
        try {
            item(choose.recyclerView, 1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The second match was posted, with its code and the route's tag.
        assertEquals("HXRS", chosen.getCode());
        assertEquals("policy", chosen.tag);
        assertTrue(choose.isFinishing());
    }

    /**
     * Set by onCompanyChosen, and null until an item has been posted.
     */
    private CompanyChoose.DataBean chosen;

    @Subscribe
    public void onCompanyChosen(CompanyChoose.DataBean company) {
        chosen = company;
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Launches the main screen and opens the Products tab. */
    private MainActivity productTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "产品库" title view is found by id and text, and clickable() climbs to the ancestor
        // that handles the tap.
        clickable(find(main.getWindow().getDecorView(), R.id.title, "产品库")).performClick();
        // Idling lets the tab switch and its fragments settle before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The product list shown in the current tab, once it holds this many items. */
    private static ProductContentFragment shownList(MainActivity main, int size) {
        // A one-element array lets the lambda hand its result out, since a lambda can only capture
        // effectively final locals.
        ProductContentFragment[] list = new ProductContentFragment[1];
        waitFor(() -> {
            // The fragments are looked up again on every poll, because the current tab's fragment
            // changes as tabs switch.
            ProductFragment products = (ProductFragment) find(main.getSupportFragmentManager(), ProductFragment.class);
            Fragment current = products == null || products.tabFragment == null ? null : products.tabFragment.getCurrentFragment();
            // Only a resumed ProductContentFragment counts, so a fragment that is still attaching
            // or being replaced is not returned.
            list[0] = current instanceof ProductContentFragment && current.isResumed() ? (ProductContentFragment) current : null;
            // The item count must equal size exactly. For example, a list already past 20 never
            // satisfies shownList(main, 20).
            return list[0] != null && list[0].adapter.getData().size() == size;
        });
        return list[0];
    }

    /** A theme tab by its name. */
    private static View tabLabel(MainActivity main, String name) {
        // The tab's label is found by R.id.text and its name, and the tap goes to the nearest
        // ancestor with a click listener.
        return clickable(find(main.getWindow().getDecorView(), R.id.text, name));
    }

    /** The card at this position, laid out. */
    private static View card(ProductContentFragment list, int position) {
        // The scroll and the idle bind the holder. Without them, findViewHolderForAdapterPosition
        // returns null and itemView throws NullPointerException.
        list.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** Taps a choice of the filter menu by its text. */
    private static void choose(MenuFragment menu, String text) {
        RecyclerView grid = menu.getView().findViewById(R.id.recyclerView);
        // Each position is scrolled to in turn, because only laid-out positions have holders. A
        // holder that is still null is skipped.
        for (int i = 0; i < menu.adapter.getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            MenuAdapter.ViewHolder holder = (MenuAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(i);
            if (holder != null && text.contentEquals(holder.text.getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        // The test fails when no choice carries this text.
        throw new AssertionError("no choice " + text);
    }

    /** Opens an app route as the app does (ActivityActionLauncher) and starts the screen it asks for. */
    private static <T extends android.app.Activity> T openRoute(MainActivity main, String route, Class<T> screen) {
        // openUrl must return true for the route. The intent it starts must then name the expected
        // screen before that screen is built.
        assertTrue(ActivityActionLauncher.getInstance().openUrl(main, route));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class that the activity starts (skipping others), once it is started. */
    private static Intent started(android.app.Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next recorded intent and drops it if it names another class. An
            // earlier unrelated launch therefore cannot block the match, but it is used up.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The item view at this position of a list, laid out. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // No null check is made here, so callers pass only positions the adapter holds.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the first WebView found depth-first in a view tree, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The ViewGroup check is in the loop condition, so a leaf ends the loop before any cast is
        // made.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of a view tree, in order, joined by "|". */
    private static String texts(View view) {
        // A TextView's text is taken whole, and subclasses such as Button and EditText count as
        // TextViews.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are skipped, so no doubled separators appear. For example, children
                // "a", "" and "b" give "a|b".
                if (!text.isEmpty()) {
                    all.append(all.length() == 0 ? "" : "|").append(text);
                }
            }
        }
        return all.toString();
    }

    /**
     * Starting with the view itself, this climbs to the nearest ancestor that has a click
     * listener. If there is none, the climb fails at the top of the tree.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Returns the first TextView, in depth-first order, that has this id and exactly this text,
     * compared with contentEquals. Returns null if there is none.
     */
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

    /**
     * Each fragment is checked before its own child fragments, depth-first, and the first instance
     * of type is returned. Returns null if there is none.
     */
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
