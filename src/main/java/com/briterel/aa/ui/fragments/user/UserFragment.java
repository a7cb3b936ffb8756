/*
 * Shows a profile page for the user held by UserManager: a header with name, avatar and
 * certification badge, today's customer and visitor counts, a grid of service buttons, two masked
 * balances and performance statistics. onViewCreated wires the listeners and the fading toolbar,
 * then fills the service grid, counts and balances from values cached in the default
 * SharedPreferences so they show before any request answers. Each time the page becomes visible,
 * onUserVisible rereads the user and starts four requests, whose callbacks overwrite those views
 * and refresh the cache under the same keys. Balance and statistic texts are built once per
 * response into fields and copied into the views only while the matching eye toggle is open;
 * closing a toggle writes asterisks instead.
 */
package com.briterel.aa.ui.fragments.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.HomeDataStatistics;
import com.briterel.aa.entry.ServiceBtn;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.Withdraw;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.CertificationActivity;
import com.briterel.aa.ui.activities.SettingActivity;
import com.briterel.aa.ui.activities.SettlementActivity;
import com.briterel.aa.ui.activities.SettlementPolicyActivity;
import com.briterel.aa.ui.activities.UserInfoDetailActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityActionLauncher;
import unnamed.WebPageLauncher;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.JsonUtils;
import unnamed.PhoneUtils;
import unnamed.ScreenUtils;
import unnamed.SpanFactory;
import unnamed.FragmentUserBinding;
import com.google.gson.reflect.TypeToken;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Implements View.OnClickListener so that one onClick handles the profile row, the onboarding
 * entry, the withdraw area and the settlement policy link, all registered in onViewCreated.
 */
public class UserFragment extends ViewBindingFragment<FragmentUserBinding> implements View.OnClickListener {

    /**
     * Refreshed from UserManager in onViewCreated and again on every onUserVisible. It may be
     * null, in which case the title uses a fixed fallback and the profile fields are left as they
     * are.
     */
    public User2 user;

    /**
     * Pattern "0.00", created in onViewCreated and used for both balances, e.g. 12.5 becomes
     * "12.50". It must be set before the loadWithdrawInfo callback runs.
     */
    public DecimalFormat moneyFormat;

    /**
     * Created in onViewCreated, filled first from the cached "ServiceBtn" JSON and then replaced
     * by loadServiceButtons.
     */
    public ServiceButtonAdapter serviceAdapter;

    /**
     * True once the scroll has passed the collapse distance. It lets the scroll listener
     * reinitialise the status bar only when crossing that point, not on every scroll event.
     */
    public boolean toolbarCollapsed = false;

    /**
     * Eye state for the balance card; it starts false, so the balances open masked.
     */
    public boolean moneyVisible = false;

    /**
     * Prepared span for the pending balance, kept so the eye toggle can show it without rebuilding
     * it. It is set from the cache in onViewCreated and replaced by loadWithdrawInfo.
     */
    public CharSequence waitValidMoneyText;

    public CharSequence incomeText;

    /**
     * Eye state for the statistics card, read by applyStatistics and by the eyePerformance toggle.
     */
    public boolean statsVisible = false;

    /**
     * The three statistics texts are built by applyStatistics and are null until it has run.
     */
    public CharSequence policyNumText;

    public CharSequence sumFeeText;

    public CharSequence sumIncomesText;

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        // Reread on each visit, so changes made elsewhere to the stored user appear when the page
        // returns.
        this.user = UserManager.getInstance().getUser();
        // Light status-bar text matches the white title and icons the header has before it
        // collapses.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(false);
        statusBar.fitsSystemWindows(false);
        statusBar.init();

        if (user != null) {
            getBinding().tvName.setText(user.getNickName());
            if (!TextUtils.isEmpty(user.getCertificateNumber())) {
                // The certificate number is shown after a fixed prefix. An empty or null number
                // clears the view so an older value does not remain.
                getBinding().certificateNumber.setText(String.format("\u6267\u4e1a\u8bc1:%s", user.getCertificateNumber()));
            } else {
                getBinding().certificateNumber.setText("");
            }

            // The avatar is loaded with default_avatar as its placeholder.
            ImageLoader.loadWithPlaceholder(requireContext(), user.getIcon(), getBinding().avatar, R.mipmap.default_avatar);

            // "1" certified, "2" certification in progress, "0" not certified
            if (TextUtils.equals("1", this.user.getQualificationFlag())) {
                // Certified: the start drawable gets DST_IN tinting and the listener is cleared,
                // so a tap does nothing. The other two states use SRC_IN and attach a handler.
                getBinding().certification.setVisibility(View.VISIBLE);
                getBinding().certification.setText("\u5df2\u8ba4\u8bc1");
                getBinding().certification.getCompoundDrawablesRelative()[0].setTintMode(PorterDuff.Mode.DST_IN);
                getBinding().certification.setOnClickListener(null);
            } else if (TextUtils.equals("2", this.user.getQualificationFlag())) {
                getBinding().certification.setVisibility(View.VISIBLE);
                getBinding().certification.setText("\u8ba4\u8bc1\u4e2d");
                getBinding().certification.getCompoundDrawablesRelative()[0].setTintMode(PorterDuff.Mode.SRC_IN);
                // In progress: a tap only shows a waiting message.
                getBinding().certification.setOnClickListener(this::showCertifyingToast);
            } else if (TextUtils.equals("0", this.user.getQualificationFlag())) {
                getBinding().certification.setVisibility(View.VISIBLE);
                getBinding().certification.setText("\u672a\u8ba4\u8bc1");
                getBinding().certification.getCompoundDrawablesRelative()[0].setTintMode(PorterDuff.Mode.SRC_IN);
                // Not certified: a tap opens CertificationActivity.
                getBinding().certification.setOnClickListener(this::openCertification);
            } else {
                // Any other flag value, including null, hides the badge.
                getBinding().certification.setVisibility(View.GONE);
            }
        }

        getBinding().withdrawLayout.setVisibility(View.VISIBLE);

        // Each callback writes only its own views and cache keys, so none of the four requests
        // depends on another's result.
        loadFollowerStats();
        loadServiceButtons();
        loadWithdrawInfo();
        loadAchievement();
    }

    public final void loadFollowerStats() {
        HashMap<String, Object> params = new HashMap<>();
        // Posts an empty parameter map. The JSON response carries two counts and two list URLs.
        HttpClient.getInstance().post("https://portal.example/app/content/policyer/todoayNew", params, new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);

                    // optString returns "" for a missing key. The view then shows the prefix with
                    // no number, and "" is cached, which onViewCreated later turns into "0".
                    String customersCount = object.optString("policyerCount");
                    // Cached under "Follower" so that onViewCreated can show the last customer
                    // count before this request returns.
                    saveToPreferences("Follower", customersCount);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append("\u4eca\u65e5\u65b0\u589e ").append(customersCount).append(" \u4f4d\u5ba2\u6237");
                    // Only the number is coloured: the span starts right after the prefix and runs
                    // for the count's length, e.g. count "12" colours the two characters that
                    // follow the prefix.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")),
                            "\u4eca\u65e5\u65b0\u589e ".length(), customersCount.length() + "\u4eca\u65e5\u65b0\u589e ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getBinding().tvAddKeHu.setText(spannableStringBuilder);

                    String visitorCount = object.optString("visitorCount");
                    saveToPreferences("Follower2", visitorCount);
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    spannableStringBuilder2.append("\u4eca\u65e5\u65b0\u589e ").append(visitorCount).append(" \u4f4d\u8bbf\u5ba2");
                    spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")),
                            "\u4eca\u65e5\u65b0\u589e ".length(), visitorCount.length() + "\u4eca\u65e5\u65b0\u589e ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getBinding().tvAddFans.setText(spannableStringBuilder2);

                    final String customerListUrl = object.optString("customerListUrl");
                    // The lambdas capture the URLs from this response. clFans2 opens the customer
                    // list and clFans1 opens the visitor list.
                    getBinding().clFans2.setOnClickListener(v -> openCustomerList(customerListUrl, v));

                    final String visitorListUrl = object.optString("visitorListUrl");
                    getBinding().clFans1.setOnClickListener(v -> openVisitorList(visitorListUrl, v));

                } catch (Exception e) {
                    // Malformed JSON is only logged, and the views keep the values filled from the
                    // cache.
                    e.printStackTrace();
                }
            }
        });
    }

    private void openCertification(View v) {
        Intent intent = new Intent(getActivity(), CertificationActivity.class);
        startActivity(intent);
    }

    private void showCertifyingToast(View v) {
        showToastSafely("\u6267\u4e1a\u8ba4\u8bc1\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
    }

    public final void loadServiceButtons() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().get("https://portal.example/app/module/queryAppModule", params, new RequestCallback<List<ServiceBtn>>(this) {
            @Override
            public void onSuccess(List<ServiceBtn> result) {
                // Old items are cleared before the new list is added, so cached buttons are
                // replaced rather than duplicated.
                serviceAdapter.getData().clear();
                serviceAdapter.addData(result);

                // Serialised with the same Gson and stored under "ServiceBtn", which onViewCreated
                // reads back with a TypeToken for List<ServiceBtn>.
                String values = JsonUtils.getGson().toJson(result);
                saveToPreferences("ServiceBtn", values);
            }
        });
    }

    private void openVisitorList(String visitorListUrl, View v) {
        ActivityActionLauncher.getInstance().openUrl(getActivity(), visitorListUrl);
    }

    private void openCustomerList(String customerListUrl, View v) {
        ActivityActionLauncher.getInstance().openUrl(getActivity(), customerListUrl);
    }

    public final void loadAchievement() {
        // The response is wrapped in BCD, and only its data field is passed on to applyStatistics.
        HttpClient.getInstance().fetch("https://portal.example/app/mechanIndex/achievement", null, new RequestCallback3<BCD<HomeDataStatistics>>(this) {
            @Override
            public void onSuccess(BCD<HomeDataStatistics> result) {
                super.onSuccess(result);
                applyStatistics(result.data);
            }
        });
    }

    /**
     * Returns "" for null or empty input. Below 100000 the text comes back unchanged, e.g.
     * "99999". Larger values are divided by 10000, formatted with "#.00" and given the unit
     * suffix. Non-numeric text makes parseDouble throw NumberFormatException, which is not caught
     * here.
     */
    public final String formatTenThousand(String valueStr) {
        if (TextUtils.isEmpty(valueStr))
            return "";
        Double value = Double.parseDouble(valueStr);
        if (value != null) {
            // values from 100000 upwards are shown in units of ten thousand
            if (value < 100000) {
                return valueStr;
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.00");

            // "123456" gives 12.3456, formatted as "12.35"; no zeros are trimmed, so the result is
            // "12.35" with the suffix.
            String result = decimalFormat.format(value / 10000);
            String[] split = result.split("\\.");
            // "150000" gives "15.00", so the whole fraction is dropped: "15" with the suffix.
            if ("00".equals(split[1])) {
                return split[0] + "\u4e07";
            } else if ('0' == split[1].charAt(1)) {
                return split[0] + "." + split[1].charAt(0) + "\u4e07";
            }

            return result + "\u4e07";
        }
        return "";
    }

    public final void loadWithdrawInfo() {
        HttpClient.getInstance().get("https://portal.example/app/means/info", null, new RequestCallback2<Withdraw>(this) {
            @Override
            public void onFailure(int httpCode, int errorCode, String errorMsg, String errorData) {
                // After the base handling, the server's errorMsg is shown as a toast. Views and
                // cache keep their earlier values.
                super.onFailure(httpCode, errorCode, errorMsg, errorData);

                showToastSafely(errorMsg);
            }

            @Override
            public void onSuccess(Withdraw w) {
                super.onSuccess(w);

                // Raw doubles are cached as strings by concatenation, e.g. 12.5 becomes "12.5",
                // which onViewCreated parses back with parseDouble.
                saveToPreferences("Settlement.waitValidMoney", "" + w.waitValidMoney);
                saveToPreferences("Settlement.allIncome", "" + w.allIncome);

                // moneyFormat turns 12.5 into "12.50", and buildDecimalSpan then applies its span
                // to "50".
                waitValidMoneyText = buildDecimalSpan(getBinding().money0, moneyFormat.format(w.waitValidMoney));
                incomeText = buildDecimalSpan(getBinding().money2, moneyFormat.format(w.allIncome));
                // While masked, the new spans are only stored, and the eye toggle shows them
                // later.
                if (moneyVisible) {
                    getBinding().money0.setText(waitValidMoneyText);
                    getBinding().money2.setText(incomeText);
                }
            }
        });
    }

    /**
     * The index follows the order of the icon array passed to setHeaderIcons in onViewCreated: 0
     * is the kefu icon, which opens a web page, and 1 is the settings icon.
     */
    private void onTitleMenuClick(View v, int index) {
        if (index == 0) {
            WebPageLauncher.open(getActivity(), "https://portal.example/apps/kefu");
        } else if (index == 1) {
            // Request code 0x1234 is the one that onActivityResult checks.
            startActivityForResult(new Intent(requireActivity(), SettingActivity.class), 0x1234);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        user = UserManager.getInstance().getUser();
        // The title is the organisation name when a user exists, otherwise a fixed fallback text.
        setHeaderIcons(view, user != null ? user.getOrganizationName() : "\u4e2a\u4eba\u4e2d\u5fc3", false,
                new int[]{R.mipmap.kefu, R.mipmap.system_setting}, this::onTitleMenuClick);

        // The header starts transparent, with white title and icons, so it sits over the header
        // image until the scroll listener blends it.
        getHeaderHelper().getLayout().setShowStatusBar(true);
        getHeaderHelper().getLayout().setBackgroundResource(R.color.transparent);
        getHeaderHelper().getLayout().setTitleTextColor(getResources().getColor(R.color.white));
        getHeaderHelper().getLayout().setMenuColor(getResources().getColor(R.color.white));

        moneyFormat = new DecimalFormat("0.00");

        View userInfoLayout = view.findViewById(R.id.user_info_layout);
        userInfoLayout.setOnClickListener(this);

        getBinding().onboarding.setOnClickListener(this);
        getBinding().withdrawLayout.setOnClickListener(this);
        // All four listeners lead to onClick below, which tells them apart by id or by reference.
        view.findViewById(R.id.settlementPolicy).setOnClickListener(this);

        int screenHeight = ScreenUtils.getScreenHeight(getActivity());

        // header image size and the scroll distance over which the toolbar fades in
        float imageHeight = 352.0f / 600 * screenHeight;
        // Example with screenHeight 2000: imageHeight is about 1173.3, the collapse distance about
        // 549.3 and the bottom padding about 133.3. The top padding of the user info equals the
        // collapse distance.
        float imageCollapseDistance = 0.46818182F * imageHeight;

        userInfoLayout.setPadding(0, (int) imageCollapseDistance, 0, (int) (imageHeight * 0.11363637F));

        serviceAdapter = new ServiceButtonAdapter();
        getBinding().serviceRecyclerView.setAdapter(serviceAdapter);
        // Four service buttons per row.
        getBinding().serviceRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        final ArgbEvaluatorCompat colorEvaluator = ArgbEvaluatorCompat.getInstance();
        // blends the toolbar from transparent to white while the header scrolls out of view
        getBinding().scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // distance shrinks from the collapse distance towards 0 as the page scrolls, so 1 -
            // distance/collapse runs from 0 to 1. With a collapse distance of 549.3, scrollY 275
            // gives distance 274 and a fraction of about 0.50: half way from transparent to white,
            // and from white to black text.
            int distance = (int) (imageCollapseDistance - Math.abs(scrollY));

            if (distance > 0) {
                int backgroundColor = (int) colorEvaluator.evaluate(1 - distance * 1.0f / imageCollapseDistance, Color.parseColor("#00FFFFFF"), Color.WHITE);
                int titleColor = (int) colorEvaluator.evaluate(1 - distance * 1.0f / imageCollapseDistance, Color.WHITE, Color.BLACK);

                getHeaderHelper().getLayout().setBackgroundColor(backgroundColor);
                getHeaderHelper().getLayout().setTitleTextColor(titleColor);
                getHeaderHelper().getLayout().setMenuColor(titleColor);

                // Light status-bar text is restored only when coming back from the collapsed
                // state, not on every scroll event.
                if (toolbarCollapsed) {
                    ImmersionBar statusBar = ImmersionBar.with(UserFragment.this);
                    statusBar.statusBarDarkFont(false);
                    statusBar.fitsSystemWindows(false);
                    statusBar.init();
                }
                toolbarCollapsed = false;

            } else {
                // Past the collapse distance the toolbar is fixed white with black text, and dark
                // status-bar text is set once, on entering this state.
                if (!toolbarCollapsed) {
                    ImmersionBar statusBar = ImmersionBar.with(UserFragment.this);
                    statusBar.statusBarDarkFont(true);
                    statusBar.fitsSystemWindows(false);
                    statusBar.init();
                }

                getHeaderHelper().getLayout().setBackgroundColor(Color.WHITE);
                getHeaderHelper().getLayout().setTitleTextColor(Color.BLACK);
                getHeaderHelper().getLayout().setMenuColor(Color.BLACK);
                toolbarCollapsed = true;
            }
        });

        try {
            // Shows the cached buttons at once. An empty or invalid cache is caught and logged,
            // leaving the grid as it is until loadServiceButtons answers.
            String serviceBtn = loadFromPreferences("ServiceBtn");
            List<ServiceBtn> btnList = JsonUtils.getGson().fromJson(serviceBtn, new TypeToken<List<ServiceBtn>>() {
            }.getType());
            serviceAdapter.addData(btnList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts at "0". A missing key returns "", which makes parseInt fail, so "0" stays.
        // Parsing also normalises the cached text, e.g. "007" becomes "7".
        String visitorNumber = "0";
        try {
            int number = Integer.parseInt(loadFromPreferences("Follower2"));
            visitorNumber = "" + number;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        spannableStringBuilder2.append("\u4eca\u65e5\u65b0\u589e ").append(visitorNumber).append(" \u4f4d\u8bbf\u5ba2");
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")),
                "\u4eca\u65e5\u65b0\u589e ".length(), visitorNumber.length() + "\u4eca\u65e5\u65b0\u589e ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getBinding().tvAddFans.setText(spannableStringBuilder2);

        String customerNumber = "0";
        try {
            int number = Integer.parseInt(loadFromPreferences("Follower"));
            customerNumber = "" + number;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("\u4eca\u65e5\u65b0\u589e ").append(customerNumber).append(" \u4f4d\u5ba2\u6237");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")),
                "\u4eca\u65e5\u65b0\u589e ".length(), customerNumber.length() + "\u4eca\u65e5\u65b0\u589e ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getBinding().tvAddKeHu.setText(spannableStringBuilder);

        // A missing key returns "", which parseDouble rejects, so the value stays 0 and is
        // formatted as "0.00".
        double waitValidMoney = 0;
        try {
            waitValidMoney = Double.parseDouble(loadFromPreferences("Settlement.waitValidMoney"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        double allIncome = 0;
        try {
            allIncome = Double.parseDouble(loadFromPreferences("Settlement.allIncome"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spans are prepared from the cache, but the views get asterisks until the eye is
        // opened.
        waitValidMoneyText = buildDecimalSpan(getBinding().money0, moneyFormat.format(waitValidMoney));
        incomeText = buildDecimalSpan(getBinding().money2, moneyFormat.format(allIncome));
        getBinding().money0.setText("******");
        getBinding().money2.setText("******");
        getBinding().eyeWealth.setImageResource(moneyVisible ? R.mipmap.eye_open : R.mipmap.eye_close);
        getBinding().eyePerformance.setImageResource(statsVisible ? R.mipmap.eye_open : R.mipmap.eye_close);

        getBinding().eyeWealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling only swaps between the stored spans and asterisks; it does not refetch.
                moneyVisible = !moneyVisible;
                getBinding().eyeWealth.setImageResource(moneyVisible ? R.mipmap.eye_open : R.mipmap.eye_close);
                if (moneyVisible) {
                    getBinding().money0.setText(waitValidMoneyText);
                    getBinding().money2.setText(incomeText);
                } else {
                    getBinding().money0.setText("******");
                    getBinding().money2.setText("******");
                }
            }
        });

        getBinding().eyePerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the statistics. Before applyStatistics has run, the stored
                // texts are still null.
                statsVisible = !statsVisible;
                getBinding().eyePerformance.setImageResource(statsVisible ? R.mipmap.eye_open : R.mipmap.eye_close);
                if (statsVisible) {
                    getBinding().dataStatisticsTv1.setText(policyNumText);
                    getBinding().dataStatisticsTv2.setText(sumFeeText);
                    getBinding().dataStatisticsTv3.setText(sumIncomesText);
                } else {
                    getBinding().dataStatisticsTv1.setText("***");
                    getBinding().dataStatisticsTv2.setText("*****");
                    getBinding().dataStatisticsTv3.setText("*****");
                }
            }
        });
    }


    /**
     * Returns "" when textView is null or PhoneUtils.isEmpty reports the value empty; the TextView
     * is not otherwise used. Otherwise the text after the first '.' gets the span from
     * SpanFactory, e.g. "12.35" gets it over "35", and text without a dot is returned unstyled.
     */
    public final CharSequence buildDecimalSpan(TextView textView, String value) {
        if (textView == null || PhoneUtils.isEmpty(value))
            return "";
        int i = value.indexOf(".");
        SpannableString ss = new SpannableString(value);
        if (i != -1) {
            ss.setSpan(SpanFactory.createRelativeSizeSpan(), i + 1, value.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    public final void applyStatistics(HomeDataStatistics homeDataStatistics) {
        // A null result or null data only stores the placeholders "0", "0.00" and "0.00". It
        // returns before any view or click listener is touched.
        if (homeDataStatistics == null || homeDataStatistics.getData() == null) {
            policyNumText = buildDecimalSpan(getBinding().dataStatisticsTv1, "0");
            sumFeeText = buildDecimalSpan(getBinding().dataStatisticsTv2, "0.00");
            sumIncomesText = buildDecimalSpan(getBinding().dataStatisticsTv3, "0.00");
            return;
        }


        // policyNum is shown as it is. Both amounts pass through formatTenThousand, so "123456"
        // becomes "12.35" with the suffix, and the span then covers "35" plus the suffix.
        policyNumText = buildDecimalSpan(getBinding().dataStatisticsTv1, String.valueOf(homeDataStatistics.getData().policyNum));
        sumFeeText = buildDecimalSpan(getBinding().dataStatisticsTv2, formatTenThousand(homeDataStatistics.getData().sumFee));
        sumIncomesText = buildDecimalSpan(getBinding().dataStatisticsTv3, formatTenThousand(homeDataStatistics.getData().sumIncomes));
        if (statsVisible) {
            getBinding().dataStatisticsTv1.setText(policyNumText);
            getBinding().dataStatisticsTv2.setText(sumFeeText);
            getBinding().dataStatisticsTv3.setText(sumIncomesText);
        }


        // The listener reads the url from the same data object when the card is clicked.
        getBinding().dataStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageLauncher.open(getActivity(), homeDataStatistics.getData().url);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1234) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    public final void saveToPreferences(String key, String value) {
        // commit() writes synchronously, as a string under the default SharedPreferences. Keys
        // used: "ServiceBtn", "Follower", "Follower2" and the two "Settlement." balances.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(key, value).commit();
    }

    public final String loadFromPreferences(String key) {
        // Missing keys return "". The callers treat that as a parse failure and fall back to their
        // defaults.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(key, "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_info_layout) {
            Intent intent = new Intent(requireActivity(), UserInfoDetailActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.settlementPolicy) {
            Intent intent = new Intent(requireActivity(), SettlementPolicyActivity.class);
            startActivity(intent);
        } else if (getBinding().withdrawLayout == v) {
            Intent intent = new Intent(requireContext(), SettlementActivity.class);
            startActivity(intent);
        }  else if (v.getId() == R.id.onboarding) {
            Intent intent = new Intent(requireActivity(), WebActivity.class);
            // The onboarding page opens in WebActivity, with the target passed in the "url" extra.
            intent.putExtra("url", "https://portal.example/apps/signRegister");
            startActivity(intent);
        }
    }


    /**
     * Grid adapter for the service buttons, with one item_user_service cell per ServiceBtn.
     */
    public static class ServiceButtonAdapter extends BaseQuickAdapter<ServiceBtn, BaseViewHolder> {

        public ServiceButtonAdapter() {
            super(R.layout.item_user_service);
        }

        @Override
        public void convert(BaseViewHolder holder, final ServiceBtn btn) {
            holder.setText(butterknife.R.id.title, btn.name);
            ImageView img = (ImageView) holder.getView(R.id.image);
            ImageLoader.load(img.getContext(), btn.img, img);

            holder.itemView.setOnClickListener(v -> ActivityActionLauncher.getInstance().openUrl(img.getContext(), btn.url));
        }
    }
}
