/*
 * Shows a dialog that lists each product by name with its service-fee entries, one per line. show
 * builds a row for every non-null item and falls back to an empty message when none remain. text
 * keeps blank amounts readable.
 */
package com.briterel.aa.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.ServiceMoney;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.List;

/**
 * 服务费弹窗：按产品列出各缴费期的服务费、收入、佣金与补贴。
 * 数据由 {@link ServiceMoneyDialog$1} 请求成功后交给 {@link #show(List, BaseActivity)}。
 */
public final class ServiceMoneyDialog {

    private ServiceMoneyDialog() {
    }

    public static void show(List<ServiceMoney> list, BaseActivity activity) {
        // No dialog is built for a missing or finishing activity, since a window cannot be shown
        // for it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.AlertDialogFactory);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_service_money);
        LinearLayout container = dialog.findViewById(R.id.service_money_list);
        TextView emptyView = dialog.findViewById(R.id.service_money_empty);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Stays true unless at least one non-null item is added, so a null list, an empty list and
        // [null] all show the empty message.
        boolean empty = true;
        if (list != null) {
            for (ServiceMoney money : list) {
                if (money == null) {
                    continue;
                }
                // Inflated against the container to get its layout params but not attached, so the
                // explicit addView below adds each row exactly once.
                View productView = inflater.inflate(R.layout.item_service_money, container, false);
                TextView nameView = productView.findViewById(R.id.service_money_product);
                TextView infoView = productView.findViewById(R.id.service_money_info);
                nameView.setText(money.productName);
                StringBuilder info = new StringBuilder();
                if (money.commissonList != null) {
                    for (ServiceMoney.ServiceInfo item : money.commissonList) {
                        // Entries are joined with newlines, with no leading or trailing newline.
                        if (info.length() > 0) {
                            info.append('\n');
                        }
                        // Each line fills the string resource with payNum and four amounts, each
                        // passed through text.
                        info.append(activity.getString(R.string.service_money_item, item.payNum,
                                text(item.fee), text(item.income), text(item.commission), text(item.subsidyCommission)));
                    }
                }
                infoView.setText(info);
                // A product with no entries shows only its name.
                infoView.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
                container.addView(productView);
                empty = false;
            }
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.service_money_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static String text(String value) {
        // For example, null and "" both become "--", while "12.50" is returned unchanged.
        return value == null || value.isEmpty() ? "--" : value;
    }
}
