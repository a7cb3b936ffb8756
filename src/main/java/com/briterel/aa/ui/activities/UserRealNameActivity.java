/*
 * Collects a person's name and an 18-character ID number, checks them locally, and posts them
 * through the shared HttpClient while a loading dialog is shown. onCreate chooses between a
 * gradient card layout and an editable form, and only the form path attaches the name input
 * filters. onSubmit reads the two EditTexts bound by ButterKnife. Its callback closes the dialog
 * through dismissLoading, and on success it saves the current user and finishes the screen. The
 * loadingDialog field is shared by onSubmit, the callback and onDestroy, so it is set back to null
 * each time it is closed.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;

public class UserRealNameActivity extends BaseActivity {
    /**
     * Created for each submission in onSubmit and set back to null by dismissLoading; null means
     * no dialog is showing.
     */
    public LoadingDialog loadingDialog;

    @BindView(R.id.clLayout)
    public ConstraintLayout mClLayout;
    @BindView(R.id.llEditLayout)
    public LinearLayout mLlEditLayout;
    @BindView(R.id.etName)
    public EditText mEtName;
    @BindView(R.id.etIdCard)
    public EditText mEtIdCard;
    @BindView(R.id.name)
    public TextView mName;
    @BindView(R.id.tv_card)
    public TextView mTvCard;

    /**
     * Builds the filter that keeps the name field to text accepted by hasNonChineseChars and the
     * exclusion set below. Under the InputFilter contract, returning "" drops the typed or pasted
     * text and returning null accepts it unchanged, so a paste is rejected as a whole if any check
     * fails.
     */
    public InputFilter createNameFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                for (int i = start; i < end; i++) {
                    if (source.toString().contains("，") || source.toString().contains("。") || hasNonChineseChars(source)) {
                        return "";
                    }
                    String excludedChars = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";
                    // Each character of the source is looked up in this list, so any listed
                    // character rejects the whole input.
                    if (excludedChars.indexOf(source.charAt(i)) >= 0) {
                        return "";
                    }
                }
                return null;
            }
        };
    }
    /**
     * Returns true as soon as any character lies outside U+4E00 to U+9FA5. For example, "张a" gives
     * true because of "a", while "张三" gives false; an empty input gives false.
     */
    public boolean hasNonChineseChars(CharSequence source) {
        Pattern chinesePattern = Pattern.compile("[^\\u4E00-\\u9FA5]");
        Matcher matcher = chinesePattern.matcher(source);
        return matcher.find();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_real_name);
        ButterKnife.bind(this);
        setHeaderTitle("实名信息");
        // With a name and ID card number handed in, the edit form is hidden and a read-only card is
        // shown, with a left-to-right gradient and 5 dp rounded corners; the card's two text views show the passed values.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("realName")) && !TextUtils.isEmpty(getIntent().getStringExtra("selfIdCardNo"))) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#4665AD"), Color.parseColor("#5B7ECF")});
            gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(this, 5.0F));
            mClLayout.setBackground(gradientDrawable);
            mClLayout.setVisibility(View.VISIBLE);
            mLlEditLayout.setVisibility(View.GONE);

            mName.setText(getIntent().getStringExtra("realName"));
            mTvCard.setText(getIntent().getStringExtra("selfIdCardNo"));
        } else {
            // The name field gets the character filter plus a 10-character cap;
            // InputFilter.LengthFilter truncates any input that would go past 10 characters.
            mEtName.setFilters(new InputFilter[]{createNameFilter(), new InputFilter.LengthFilter(10) {}});
            mClLayout.setVisibility(View.GONE);
            mLlEditLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Closing the dialog here keeps one left open by a pending request from outliving the
        // activity.
        super.onDestroy();
        dismissLoading();
    }

    /**
     * Checks run in order: name empty, ID empty, ID length, each stopping at the first failure
     * with a toast. Trimming happens first, so whitespace-only input counts as empty. The length
     * test only counts characters, so any 18-character string passes.
     */
    public void onSubmit(View view) {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastAsync("请输入姓名");
            return;
        }
        String idCard = mEtIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            showToastAsync("请输入身份证号");
            return;
        }
        if (idCard.length() != 18) {
            showToastAsync("请输入正确的身份证号");
            return;
        }
        // A new dialog is stored for each submission so the callback and onDestroy can both close
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提交中...");
        Map<String, Object> params = new HashMap<>();
        params.put("realName", name);
        params.put("idCardNo", idCard);
        HttpClient.getInstance().request("https://app-server.example/app/mechan/authentication/name", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int requestCode, int errorCode, String errorMsg, BCD<Object> errData) {
                super.onFailure(requestCode, errorCode, errorMsg, errData);
                dismissLoading();
                // A message carried in the server's error body is preferred over the generic error
                // text.
                showToastAsync(errData != null ? errData.getMessage() : errorMsg);
            }

            @Override
            public void onSuccess(BCD<Object> apiResponse) {
                // Builds masked forms of the name and ID. Every name character but the last
                // becomes "*", so "张三丰" becomes "**丰". An ID longer than 8 characters keeps its
                // first and last four characters with the rest starred, so an 18-character ID
                // becomes 4 characters, 10 stars and 4 characters.
                User2 user = UserManager.getInstance().getUser();
                StringBuilder serName = new StringBuilder();
                int length = name.length();
                if (length > 1) {
                    for (int i = 0; i < length - 1; i++) {
                        serName.append("*");
                    }
                    serName.append(name.charAt(length - 1));
                } else {
                    serName.append(name);
                }
                int idLength = idCard.length();
                StringBuilder idNo = new StringBuilder();
                if (idLength > 8) {
                    for (int i = 0; i < 4; i++) {
                        idNo.append(idCard.charAt(i));
                    }
                    for (int i = 4; i < idLength - 4; i++) {
                        idNo.append("*");
                    }
                    for (int i = idLength - 4; i < idLength; i++) {
                        idNo.append(idCard.charAt(i));
                    }
                }
                // The user object fetched above takes the name and ID as sent (not the masked
                // forms, which the withdrawal and bank card screens would show) and is saved back
                // before the dialog closes and the screen finishes.
                user.setRealName(name);
                user.setIdNo(idCard);
                UserManager.getInstance().saveUser(user);
                dismissLoading();
                finish();
            }
        });
    }

    /**
     * Reached from both the request callback and onDestroy; nulling the field makes a second call
     * do nothing.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
