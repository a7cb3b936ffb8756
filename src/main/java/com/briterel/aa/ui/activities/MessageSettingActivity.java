/*
 * Shows five do-not-disturb switches (order, subscribe, work-order, goods and system notices),
 * loads their state from the server when the screen is created, and writes all five back on every
 * tap. A selected switch stands for a close*Notice flag of 1, unselected for 0. A tap flips the
 * switch first, then calls saveConfig; the server's reply overwrites all five switches, and the
 * SwitchCallback result decides whether the per-switch handler shows a confirmation toast or flips
 * the switch back. configId and mechanUserId come from loadConfig and are sent with every save.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.briterel.aa.entry.NotifyConfig;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initViews; loadConfig's loading dialog covers this layout.
     */
    public ViewGroup contentLayout;
    /**
     * Each switch's selected state is the only place the local setting lives; saveConfig reads it
     * and maps selected to 1, unselected to 0.
     */
    public View orderNoticeSwitch;
    public View subscribeNoticeSwitch;
    public View workOrderNoticeSwitch;
    public View goodsNoticeSwitch;
    public View systemNoticeSwitch;

    /**
     * Both ids stay null until loadConfig succeeds, and saveConfig sends them as they are at that
     * moment.
     */
    public String  mechanUserId;
    public String  configId;

    /**
     * Receives saveConfig's outcome after onClick has already flipped the switch. On true the
     * switch now holds the server's value, and the toast says order do-not-disturb mode is on when
     * selected and off otherwise.
     */
    private void onOrderNoticeToggled(boolean on) {

        {
            if (on) {
                if (orderNoticeSwitch.isSelected()) {
                    showToastAsync("订单提醒勿扰模式已开启");
                } else {
                    showToastAsync("订单提醒勿扰模式已关闭");
                }
            } else {
                // A failed save flips again, undoing onClick's flip: unselected, tap makes it
                // selected, failure returns it to unselected.
                orderNoticeSwitch.setSelected(!orderNoticeSwitch.isSelected());
            }
        }
    }

    /**
     * Same pattern as onOrderNoticeToggled, for the subscribe switch.
     */
    private void onSubscribeNoticeToggled(boolean on) {

        {
            if (on) {
                if (subscribeNoticeSwitch.isSelected()) {
                    showToastAsync("预约提醒勿扰模式已开启");
                } else {
                    showToastAsync("预约提醒勿扰模式已关闭");
                }
            } else {
                subscribeNoticeSwitch.setSelected(!subscribeNoticeSwitch.isSelected());
            }
        }
    }

    /**
     * Same pattern as onOrderNoticeToggled, for the work-order switch.
     */
    private void onWorkOrderNoticeToggled(boolean on) {

        {
            if (on) {
                if (workOrderNoticeSwitch.isSelected()) {
                    showToastAsync("工单提醒勿扰模式已开启");

                } else {
                    showToastAsync("工单提醒勿扰模式已关闭");
                }
            } else {
                workOrderNoticeSwitch.setSelected(!workOrderNoticeSwitch.isSelected());
            }
        }
    }

    /**
     * Same pattern as onOrderNoticeToggled, for the goods switch.
     */
    private void onGoodsNoticeToggled(final boolean on) {

        {
            if (on) {
                if (goodsNoticeSwitch.isSelected()) {
                    showToastAsync("商品公告勿扰模式已开启");

                } else {
                    showToastAsync("商品公告勿扰模式已关闭");
                }
            } else {
                goodsNoticeSwitch.setSelected(!goodsNoticeSwitch.isSelected());
            }
        }
    }

    /**
     * Same pattern as onOrderNoticeToggled, for the system switch.
     */
    private void onSystemNoticeToggled(final boolean on) {

        {
            if (on) {
                if (systemNoticeSwitch.isSelected()) {
                    showToastAsync("系统通知勿扰模式已开启");

                } else {
                    showToastAsync("系统通知勿扰模式已关闭");
                }
            } else {
                systemNoticeSwitch.setSelected(!systemNoticeSwitch.isSelected());
            }
        }
    }

    /**
     * Must run after setContentView and before loadConfig, because loadConfig and every callback
     * use these fields. The activity is the one click listener for all five switches, and onClick
     * tells them apart by identity.
     */
    public final void initViews() {
        setHeaderTitle("勿扰模式");
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        // Index 0 is orders, 1 subscribe, 2 work orders, 3 goods, 4 system; the assignment order
        // below differs but the mapping is fixed by id.
        orderNoticeSwitch = findViewById(R.id.switch_btn0);
        workOrderNoticeSwitch = findViewById(R.id.switch_btn2);
        subscribeNoticeSwitch = findViewById(R.id.switch_btn1);
        goodsNoticeSwitch = findViewById(R.id.switch_btn3);
        systemNoticeSwitch = findViewById(R.id.switch_btn4);
        orderNoticeSwitch.setOnClickListener(this);
        workOrderNoticeSwitch.setOnClickListener(this);
        subscribeNoticeSwitch.setOnClickListener(this);
        goodsNoticeSwitch.setOnClickListener(this);
        systemNoticeSwitch.setOnClickListener(this);
    }

    /**
     * Fetches the stored config with no parameters while a loading view covers contentLayout.
     */
    public final void loadConfig() {
        final LoadingDialog dialog = new LoadingDialog(this, contentLayout, this);
        dialog.showLoading(getString(R.string.loading));

        HttpClient.getInstance().request("https://backend.example/app/mechan/msgNoticeConfig", null, new RequestCallback2<NotifyConfig>(this) {
            @Override
            public void onSuccess(NotifyConfig config) {
                super.onSuccess(config);
                dialog.hideLoading();

                // Only a flag of exactly 1 selects a switch; 0 or any other value leaves it
                // unselected.
                orderNoticeSwitch.setSelected(config.closeOrderNotice == 1);
                subscribeNoticeSwitch.setSelected(config.closeSubscribeNotice == 1);
                workOrderNoticeSwitch.setSelected(config.closeWorkOrderNotice == 1);
                goodsNoticeSwitch.setSelected(config.closeGoodsNotice == 1);
                systemNoticeSwitch.setSelected(config.closeSystemNotice == 1);
                // Kept so that later saves target the same config record and user.
                configId = config.id;
                mechanUserId = config.mechanUserId;
            }

            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, String errorDetail) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, errorDetail);
                // On failure the dialog is not hidden; it shows the error text in place of the
                // loading state.
                dialog.showError(errorMessage);
            }
        });
    }

    // Sends the current state of all switches; the callback tells whether the server accepted it.
    public final void saveConfig(final SwitchCallback callback) {
        // This dialog gets no content layout, unlike loadConfig's, and is hidden on both success
        // and failure.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("修改中...");

        // All five flags go out on every save, not just the tapped one, so the request carries the
        // switch state as onClick has just left it.
        Map<String, Object> params = new HashMap<>();
        params.put("mechanUserId", mechanUserId);
        params.put("id", configId);
        params.put("closeOrderNotice", orderNoticeSwitch.isSelected() ? 1 : 0);
        params.put("closeSubscribeNotice", subscribeNoticeSwitch.isSelected() ? 1 : 0);
        params.put("closeWorkOrderNotice", workOrderNoticeSwitch.isSelected() ? 1 : 0);
        params.put("closeGoodsNotice", goodsNoticeSwitch.isSelected() ? 1 : 0);
        params.put("closeSystemNotice", systemNoticeSwitch.isSelected() ? 1 : 0);

        HttpClient.getInstance().update("https://backend.example/app/mechan/msgNoticeConfig", params, new RequestCallback2<NotifyConfig>(this) {
            @Override
            public void onSuccess(NotifyConfig config) {
                super.onSuccess(config);
                dialog.hideLoading();
                // The response replaces local state, so each switch ends up matching what the
                // server stored, even where that differs from what was sent.
                orderNoticeSwitch.setSelected(config.closeOrderNotice == 1);
                subscribeNoticeSwitch.setSelected(config.closeSubscribeNotice == 1);
                workOrderNoticeSwitch.setSelected(config.closeWorkOrderNotice == 1);
                goodsNoticeSwitch.setSelected(config.closeGoodsNotice == 1);
                systemNoticeSwitch.setSelected(config.closeSystemNotice == 1);

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, String errorDetail) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, errorDetail);
                dialog.hideLoading();
                showToastAsync(errorMessage);

                // false lets the per-switch handler undo the flip made in onClick.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * The flip comes before saveConfig so that the params built there include the new value: order
     * switch unselected, tap, now selected, and the request sends closeOrderNotice as 1.
     */
    @Override
    public void onClick(View v) {
        if (v == orderNoticeSwitch) {
            orderNoticeSwitch.setSelected(!orderNoticeSwitch.isSelected());
            saveConfig(checked -> onOrderNoticeToggled(checked));

        } else if (v == subscribeNoticeSwitch) {
            subscribeNoticeSwitch.setSelected(!subscribeNoticeSwitch.isSelected());
            saveConfig(checked -> onSubscribeNoticeToggled(checked));

        } else if (v == workOrderNoticeSwitch) {
            workOrderNoticeSwitch.setSelected(!workOrderNoticeSwitch.isSelected());
            saveConfig(checked -> onWorkOrderNoticeToggled(checked));

        } else if (v == goodsNoticeSwitch) {
            goodsNoticeSwitch.setSelected(!goodsNoticeSwitch.isSelected());
            saveConfig(checked -> onGoodsNoticeToggled(checked));

        } else if (v == systemNoticeSwitch) {
            systemNoticeSwitch.setSelected(!systemNoticeSwitch.isSelected());
            saveConfig(checked -> onSystemNoticeToggled(checked));

        }
    }

    /**
     * initViews has to come before loadConfig, since the load callbacks write to the views it
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        initViews();
        loadConfig();
    }

    /**
     * The boolean is true when the save request succeeded and false when it failed; it is not the
     * switch state.
     */
    public interface SwitchCallback {
        void onResult(boolean checked);
    }
}
