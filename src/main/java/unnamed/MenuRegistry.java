/*
 * Builds a fresh list of the six bottom-tab entries and looks an entry up by route host. Each
 * entry ties an index, a host, a fragment class, a title and two icon resources together. A caller
 * builds the list and passes it back to findMenuItem, which scans it in order.
 */
package unnamed;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.briterel.aa.ui.fragments.custom.CustomFragment;
import com.briterel.aa.ui.fragments.home.FNFragment;
import com.briterel.aa.ui.fragments.home.NewHomeFragment;
import com.briterel.aa.ui.fragments.order.OrderFragment;
import com.briterel.aa.ui.fragments.product.ProductFragment;
import com.briterel.aa.ui.fragments.user.UserFragment;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页底部标签的菜单表：首页、产品库、客户、订单、我的、赋能，按下标排列。
 * 路由按 host（home、product、customer、order、mine、fn）找到对应的标签。
 */
public final class MenuRegistry {

    private MenuRegistry() {
    }

    /**
     * Each call returns a new mutable list. In the list as built, each entry's index equals its
     * position.
     */
    public static List<MenuItem> buildMenu() {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(0, "home", NewHomeFragment.class, R.string.main_tab_home,
                R.mipmap.main_tab_home, R.mipmap.main_tab_home_selected));
        items.add(new MenuItem(1, "product", ProductFragment.class, R.string.main_tab_product,
                R.mipmap.main_tab_product, R.mipmap.main_tab_product_selected));
        items.add(new MenuItem(2, "customer", CustomFragment.class, R.string.main_tab_customer,
                R.mipmap.main_tab_customer, R.mipmap.main_tab_customer_selected));
        items.add(new MenuItem(3, "order", OrderFragment.class, R.string.main_tab_order,
                R.mipmap.main_tab_order, R.mipmap.main_tab_order_selected));
        items.add(new MenuItem(4, "mine", UserFragment.class, R.string.main_tab_mine,
                R.mipmap.main_tab_mine, R.mipmap.main_tab_mine_selected));
        items.add(new MenuItem(5, "fn", FNFragment.class, R.string.main_tab_fn,
                R.mipmap.main_tab_fn, R.mipmap.main_tab_fn_selected));
        return items;
    }

    /**
     * @return 与 host 对应的标签，没有则为 null
     */
    public static MenuItem findMenuItem(List<MenuItem> items, String host) {
        // A null list or an empty host gives null rather than throwing.
        if (items == null || TextUtils.isEmpty(host)) {
            return null;
        }
        for (MenuItem item : items) {
            // The comparison ignores case, so "Product" finds the product tab. If two hosts
            // repeat, the first match in list order wins.
            if (host.equalsIgnoreCase(item.host)) {
                return item;
            }
        }
        return null;
    }

    public static class MenuItem {
        /** 标签下标 */
        public final int index;
        /** 路由里的标签名 */
        public final String host;
        /**
         * The fragment is kept as a class rather than an instance, so the list holds no fragment
         * objects.
         */
        public final Class<? extends Fragment> fragmentClass;
        /** 标题文字资源 */
        public final int title;
        /** 未选中、选中时的图标资源 */
        public final int iconRes;
        public final int selectedIconRes;
        /** 网络图标地址，有值时优先于图标资源 */
        public String iconUrl;

        public MenuItem(int index, String host, Class<? extends Fragment> fragmentClass, int title,
                        int iconRes, int selectedIconRes) {
            this.index = index;
            this.host = host;
            this.fragmentClass = fragmentClass;
            this.title = title;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }
    }
}
