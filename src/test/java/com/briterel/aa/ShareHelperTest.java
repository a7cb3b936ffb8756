package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.ui.activities.ShareHelperActivity;
import com.briterel.aa.ui.fragments.share.ShareHelperFragment;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share helper (J70-J75): materials by column, sharing, favourites, search, the business card, the guide. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends AppTest {

    @Test
    public void materialsShowByColumnNewestOrMostSharedWithTheShareTotals() {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() > 0);
        assertEquals(List.of("M2", "M1", "M3"), ids(page));
        waitFor(() -> text(helper, R.id.share_count_text).length() > 0);
        assertEquals("2", text(helper, R.id.share_count_text));
        assertEquals("0", text(helper, R.id.sharing_days_text));

        // the second column has children: 全部, 重疾险, 医疗险, and the sort button
        tab(helper, "产品推广").performClick();
        idle();
        ShareHelperFragment all = page(helper);
        waitFor(() -> all.adapter.getData().size() > 0);
        assertEquals(List.of("M4", "M5"), ids(all));
        helper.findViewById(R.id.sort_button).performClick();
        popup().findViewById(R.id.hot_option).performClick();
        waitFor(() -> ids(all).get(0).equals("M5"));
        assertEquals(List.of("M5", "M4"), ids(all));
        assertEquals("最热", text(helper, R.id.sort_text));
    }

    private ShareHelperActivity open() {
        signIn("zhangwei", "Abc12345");
        ActionProxyActivity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://share_helper")).setup().get();
        Intent intent = shadowOf(proxy).getNextStartedActivity();
        ShareHelperActivity helper = Robolectric.buildActivity(ShareHelperActivity.class, intent).setup().get();
        waitFor(() -> helper.fragment != null);
        idle();
        return helper;
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static ShareHelperFragment page(ShareHelperActivity helper) {
        return (ShareHelperFragment) helper.fragment.getCurrentFragment();
    }

    private static List<String> ids(ShareHelperFragment page) {
        List<String> ids = new ArrayList<>();
        for (Object item : page.adapter.getData()) {
            ids.add(((ShareHelper) item).id);
        }
        return ids;
    }

    private static String text(ShareHelperActivity helper, int id) {
        return ((TextView) helper.findViewById(id)).getText().toString();
    }

    private static View tab(ShareHelperActivity helper, String title) {
        View label = find(helper.getWindow().getDecorView(), title);
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        return label;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
