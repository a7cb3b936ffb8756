/*
 * Shows the user's bank card details and lets them bind a new card or replace the bound one. On
 * creation it loads the saved card from the server and fills the form, using the locally stored
 * user for missing name, ID or phone. With no card number the form stays editable; with one, every
 * field is locked until the submit button is pressed once to unlock it. Choosing a bank fills
 * bankOptions and sets bankCode, which submitBankCard requires. Requesting an SMS code starts a
 * 60-second countdown. The card number field is regrouped with spaces by BankCardTextWatcher as
 * the user types.
 */
package com.briterel.aa.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weigan.loopview.LoopView;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.BankInfo;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.Cancelable;
import unnamed.HttpClient;
import unnamed.JsonUtils;
import unnamed.LoadingDialog;
import unnamed.PrefsHelper;
import unnamed.RequiresNetwork;

public class UserBankCardActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.content_layout)
    public ViewGroup mContentLayout;
    @BindView(R.id.name)
    public EditText mName;
    @BindView(R.id.card_id)
    public TextView mCardId;
    @BindView(R.id.bank)
    public TextView mBank;
    @BindView(R.id.bank_no)
    public EditText mBankNo;
    @BindView(R.id.bank_arrow)
    public View mBankArrow;
    @BindView(R.id.phone)
    public EditText mPhone;
    @BindView(R.id.code_item)
    public View mCodeItem;
    @BindView(R.id.code_btn)
    public TextView mCodeBtn;
    @BindView(R.id.code)
    public TextView mCode;
    @BindView(R.id.submit)
    public TextView mSubmit;
    @BindView(R.id.check_box)
    public View mCheckBox;
    @BindView(R.id.policy)
    public TextView mPolicy;
    @BindView(R.id.accountOpenBranch)
    public EditText mAccountOpenBranch;


    /**
     * Built once by applyBankOptions and sorted by numeric code. A picker row's index is the index
     * into this list.
     */
    public final ArrayList<BankOption> bankOptions = new ArrayList<>();
    /**
     * Set only by onBankPicked. Loading the saved card fills the bank text but not this field, so
     * a bank must be picked before submitBankCard will send anything.
     */
    public String bankCode;          //选中的银行code

    /**
     * The latest verification-code request. A new request cancels it first, so at most one reply
     * drives the countdown.
     */
    public Cancelable pendingRequest;

    /**
     * Deadline for the re-send countdown, in SystemClock.elapsedRealtime milliseconds; 0 means no
     * countdown. Because it is static, a new instance of this screen in the same process continues
     * the countdown it finds.
     */
    public static long CODE_FINISH_TIME = 0;
    public final Handler handler = new Handler();
    /**
     * Each run redraws the button, and refreshCountdown posts this task again one second later
     * while time remains.
     */
    public final Runnable countdownTask = () -> {
        refreshCountdown();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bank_card);
        ButterKnife.bind(this);
        setHeaderTitle("银行卡信息");

        // The override only forwards to the base watcher, which groups the digits in fours by
        // default.
        mBankNo.addTextChangedListener(new BankCardTextWatcher(mBankNo) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        });
        // The limit counts every character, including the spaces the watcher inserts.
        mBankNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8 + 15)});
        mSubmit.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        // The policy string is HTML. Each URLSpan it contains is replaced by a WebLinkSpan over
        // the same range, so tapping a link opens WebActivity with that URL and uses the custom
        // link styling.
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.bank_policy));
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spanned;
        URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            spannableStringBuilder.setSpan(new WebLinkSpan(urlSpan.getURL()), spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.removeSpan(urlSpan);
        }

        // Without LinkMovementMethod, taps would never reach the spans' onClick.
        mPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicy.setText(spanned);

        loadBankInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so countdownTask cannot update the button after the screen is
        // destroyed.
        handler.removeCallbacks(countdownTask);
    }

    private void refreshCountdown() {
        // Whole seconds left; integer division truncates, so a deadline 59 900 ms away shows 59. A
        // deadline already passed gives a negative number, which is clamped to 0.
        long last = (CODE_FINISH_TIME - SystemClock.elapsedRealtime()) / 1000;
        if (last < 0) {
            last = 0;
        }

        if (last > 0) {
            mCodeBtn.setText(String.format("重新发送(%ss)", last));
            mCodeBtn.setTextColor(Color.parseColor("#727C8E"));
            // Clearing the listener blocks re-sending during the countdown. The else branch
            // restores it when the time reaches 0.
            mCodeBtn.setOnClickListener(null);
            handler.postDelayed(countdownTask, 1000);
        } else {
            mCodeBtn.setText("获取验证码");
            mCodeBtn.setTextColor(Color.parseColor("#226DFF"));
            mCodeBtn.setOnClickListener(this);
        }
    }

    /**
     * Link span that opens the URL in the in-app WebActivity and draws the link without an
     * underline in its own color.
     */
    public static class WebLinkSpan extends URLSpan {

        public WebLinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(widget.getContext(), WebActivity.class);
            intent.putExtra("url", getURL());
            widget.getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#FF7134"));
        }
    }

    /**
     * Needs a non-empty phone number. It cancels any earlier request and stops its countdown, then
     * asks the server to send a code. On success it sets a deadline 60 s ahead and draws the first
     * tick at once. On failure it shows the server's message when a response body exists,
     * otherwise the transport message.
     */
    public final void sendVerificationCode() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastAsync("请输入手机号码");
            return;
        }

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("提交中...");
        if (pendingRequest != null) {
            pendingRequest.cancel();

            handler.removeCallbacks(countdownTask);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        // The callback is stored in pendingRequest as it is passed, so the next call can cancel
        // it.
        HttpClient.getInstance().get("https://api.service.example/app/userBase/sendCodeByForget", params, pendingRequest = new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onFailure(int code, int inCode, String message, BCD<String> response) {
                super.onFailure(code, inCode, message, response);

                dialog.dismiss();

                showToastAsync(response != null ? response.getMessage() : message);
            }

            @Override
            public void onSuccess(BCD<String> response) {
                super.onSuccess(response);

                dialog.dismiss();

                // For example, if elapsedRealtime is 1 000 000, the deadline becomes 1 060 000 and
                // the first tick shows 60 s.
                CODE_FINISH_TIME = SystemClock.elapsedRealtime() + 60 * 1000;
                countdownTask.run();
            }
        });

    }

    /**
     * Converts the bank dictionary into bankOptions only while the list is empty, so later data is
     * ignored once options exist. With an empty list and null data it returns without opening the
     * picker; otherwise it always opens the picker.
     */
    public final void applyBankOptions(Map<String, String> data) {
        if (bankOptions.size() == 0) {
            if (data == null) {
                return;
            }
            ArrayList<String> keys = new ArrayList<>(data.keySet());
            // Keys must parse as integers, or the sort throws NumberFormatException. Sorting is
            // numeric, so "10", "2", "1" become "1", "2", "10".
            Collections.sort(keys, (o1, o2) -> Integer.parseInt(o1) - Integer.parseInt(o2));
            for (String key : keys) {
                bankOptions.add(new BankOption(key, data.get(key)));
            }
        }
        showBankPicker();
    }

    @RequiresNetwork
    public final void loadBankInfo() {
        // This dialog form also receives the content layout and the activity.
        LoadingDialog dialog = new LoadingDialog(this, mContentLayout, this);
        dialog.show("请求中...");
        HttpClient.getInstance().get("https://api.service.example/app/userWithdrawLog/read/info", null, new RequestCallback<BankInfo>() {
            @Override
            public void onFailure(int code, int inCode, String message, String error) {
                super.onFailure(code, inCode, message, error);
                dialog.dismiss();
                showToastAsync(message);
            }

            @Override
            public void onSuccess(BankInfo result) {
                super.onSuccess(result);
                dialog.dismiss();

                User2 user = UserManager.getInstance().getUser();

                // For name, ID and phone, a non-empty server value wins; otherwise the stored
                // user's value is used when a user exists.
                if (!TextUtils.isEmpty(result.userName)) {
                    mName.setText(result.userName);
                } else if (user != null) {
                    mName.setText(user.getRealName());
                }

                if (!TextUtils.isEmpty(result.idNo)) {
                    mCardId.setText(result.idNo);
                } else if (user != null) {
                    mCardId.setText(user.getIdNo());
                }

                // Bank name and card number are copied as returned, even when empty.
                mBank.setText(result.bank);
                mBankNo.setText(result.cardNo);

                if (!TextUtils.isEmpty(result.mobile)) {
                    mPhone.setText(result.mobile);
                } else if (user != null) {
                    mPhone.setText(user.getMobile());
                }

                mAccountOpenBranch.setText(result.accountOpenBranch);

                // An empty card number means no card is bound. onClick later tells the two modes
                // apart by whether mBankNo is enabled, which only the else branch turns off.
                if (TextUtils.isEmpty(result.cardNo)) {
                    mSubmit.setText("提交");
                    mBank.setOnClickListener(UserBankCardActivity.this);
                    mName.setEnabled(false);
                    mCardId.setEnabled(false);
                } else {
                    mName.setEnabled(false);
                    mCardId.setEnabled(false);
                    mBankArrow.setVisibility(View.GONE);
                    mBank.setTextColor(Color.BLACK);
                    mBankNo.setEnabled(false);
                    mPhone.setEnabled(false);
                    mAccountOpenBranch.setEnabled(false);
                    mCodeItem.setVisibility(View.GONE);
                    mSubmit.setText("更换绑定银行卡");
                }

            }
        });
    }

    /**
     * Uses the BANK_TYPE dictionary cached in preferences when it parses to a map. Otherwise it
     * fetches the full dictionary from the server and uses its BANK_TYPE entry. The server result
     * is not written back here, so without a cache each tap on the bank field makes a request.
     */
    public final void fetchBankOptions() {
        String sTypes = PrefsHelper.getInstance("ConfigUtils").getString("BANK_TYPE", "");
        Map<String, String> types = JsonUtils.getGson().fromJson(sTypes, Map.class);
        if (types != null) {
            applyBankOptions(types);
        } else {
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.show("请求中...");

            HttpClient.getInstance().get("https://api.service.example/api/dic/read/all", null, new RequestCallback<Map>() {
                @Override
                public void onFailure(int code, int inCode, String message, String error) {
                    super.onFailure(code, inCode, message, error);
                    dialog.dismiss();
                    showToastAsync(message);
                }

                @Override
                public void onSuccess(Map result) {
                    super.onSuccess(result);
                    dialog.dismiss();
                    // The entry is cast without a check; the keys must be numeric strings for
                    // applyBankOptions to sort them.
                    Map<String, String> data = (Map<String, String>) result.get("BANK_TYPE");
                    if (data != null) {
                        applyBankOptions(data);
                    }
                }
            });
        }
    }

    /**
     * Builds a bottom-sheet dialog whose wheel lists bank names in bankOptions order. That shared
     * order is what lets onBankPicked map the selected index back to a code.
     */
    public final void showBankPicker() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_bank, null);
        final LoopView loopView = dialogView.findViewById(R.id.loopView);
        ArrayList<String> list = new ArrayList<>();
        for (BankOption bankOption : bankOptions) {
            list.add(bankOption.name);
        }

        loopView.setItems(list);
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.sure).setOnClickListener(v -> {
            onBankPicked(loopView, list, dialog, v);
        });

        dialog.setContentView(dialogView);
        // Read after setContentView, which attaches the view and gives it layout params. The width
        // is then stretched to the full screen width.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

    }

    /**
     * Looks up the selected index in both bankOptions and the name list. Any exception, such as an
     * index past the end of an empty list, clears the bank text and bankCode instead. The dialog
     * closes in either case.
     */
    private void onBankPicked(LoopView loopView, ArrayList<String> list, Dialog dialog, View v) {
        try {
            int index = loopView.getSelectedItem();
            bankCode = bankOptions.get(index).code;
            mBank.setTextColor(Color.BLACK);
            mBank.setText(list.get(index));
        } catch (Exception e) {
            mBank.setText("");
            bankCode = "";
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    /**
     * Checks the fields in order: name, ID, card number, bank, branch, code. The first empty one
     * shows a prompt and stops the method. The phone number is sent unchecked.
     */
    public final void submitBankCard() {
        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastAsync("请输入户主姓名");
            return;
        }

        String cardId = mCardId.getText().toString().trim();
        if (TextUtils.isEmpty(cardId)) {
            showToastAsync("请输入身份证号");
            return;
        }

        // Removes the grouping spaces added by BankCardTextWatcher, so only digits are sent.
        String bankNo = mBankNo.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(bankNo)) {
            showToastAsync("请输入银行卡号");
            return;
        }

        if (TextUtils.isEmpty(bankCode)) {
            showToastAsync("请选择开户行");
            return;
        }

        String accountOpenBranch = mAccountOpenBranch.getText().toString().trim();
        if (TextUtils.isEmpty(accountOpenBranch)) {
            showToastAsync("请输入所属支行");
            return;
        }

        String code = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToastAsync("请输入验证码");
            return;
        }

        String phone = mPhone.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", name);
        params.put("idNo", cardId);
        params.put("bank", bankCode);
        params.put("cardNo", bankNo);
        params.put("accountOpenBranch", accountOpenBranch);
        params.put("code", code);
        params.put("reservedMobile", phone);

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("提交中...");

        HttpClient.getInstance().post("https://api.service.example/app/userBase/bindBankCard", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int code, int inCode, String message, BCD<Object> response) {
                super.onFailure(code, inCode, message, response);
                dialog.dismiss();
                showToastAsync(response != null ? response.getMessage() : message);
            }

            @Override
            public void onSuccess(BCD<Object> response) {
                super.onSuccess(response);
                dialog.dismiss();

                User2 user = UserManager.getInstance().getUser();
                // Assumes a logged-in user exists. It records that a card is now bound before
                // closing the screen.
                user.setHasBankCard(true);
                UserManager.getInstance().saveUser(user);
                finish();
            }
        });
    }


    /**
     * A bank dictionary entry: code is the key sent as "bank", name is the label shown in the
     * picker.
     */
    public static class BankOption {

        public String code;
        public String name;

        public BankOption(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Reformats an EditText into groups of groupSize characters separated by one space, and keeps
     * the cursor in a sensible place. beforeTextChanged records the old state, onTextChanged
     * decides whether to reformat and how far to move the cursor, and afterTextChanged rebuilds
     * the whole text. That rebuild fires the callbacks again, and isFormatting makes the nested
     * onTextChanged return early.
     */
    public static class BankCardTextWatcher implements TextWatcher {
        public int groupSize;

        public int currentLength;//当前输入长度
        public int previousLength;//变化前的输入长度
        public int currentDigitCount;//当前输入文字中，数字个数。
        public int previousDigitCount;//上一次输入文字中，数字个数。
        /**
         * Emptied in every beforeTextChanged, so afterTextChanged always builds the text from
         * scratch.
         */
        public StringBuffer digitBuffer = new StringBuffer();//用来装尽可能多的数字的容器

        public boolean needsCursorShift;
        public int cursorShift;//光标偏移量
        public int selectionPos = 0;
        public int oldSelectionPos = 0;
        public int spaceCount = 0;

        public boolean isFormatting = false;

        public boolean pastedChunk;
        public int pastedLength;

        public final EditText editText;
        /**
         * Optional view hidden when the text becomes empty; while null, it is left alone.
         */
        public LinearLayout hintLayout;

        /**
         * @param editText 需要监听的EditText
         */
        public BankCardTextWatcher(EditText editText) {
            this(editText, 4);
        }

        /**
         * @param editText  需要监听的EditText
         * @param groupSize 每个组的字符个数
         */
        public BankCardTextWatcher(EditText editText, int groupSize) {
            // A plain NUMBER input is switched to TEXT with a key listener that accepts digits and
            // spaces, so spaces can be inserted. Any other input type throws, including NUMBER
            // with extra flags, because the comparison is exact.
            if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setKeyListener(new SpaceDigitsKeyListener());
            } else if (editText.getInputType() != InputType.TYPE_CLASS_TEXT) {
                throw new IllegalArgumentException("EditText only support TEXT and NUMBER InputTyp！");
            }
            this.editText = editText;
            this.groupSize = groupSize;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
            previousDigitCount = s.toString().replaceAll(" ", "").length();
            oldSelectionPos = editText.getSelectionEnd();
            if (digitBuffer.length() > 0)
                digitBuffer.delete(0, digitBuffer.length());
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            currentDigitCount = s.toString().replaceAll(" ", "").length();

            // Inserting at least one full group at once counts as a paste. For example, pasting 8
            // digits with a group size of 4 sets pastedLength 8, and afterTextChanged moves the
            // cursor 8/4 = 2 extra places for the new spaces.
            if (groupSize >= 2 && count >= groupSize) {
                pastedChunk = true;
                pastedLength = count;
            } else {
                pastedChunk = false;
                pastedLength = 0;
            }

            // This is the callback caused by the replace in afterTextChanged. It only clears the
            // flag so that text is not reformatted again.
            if (isFormatting) {
                isFormatting = false;
                return;
            }

            // Text shorter than one group cannot need a space.
            if (currentLength <= groupSize - 1) {
                isFormatting = false;
                return;
            }

            // Same length and same digit count means nothing visible changed, so no reformat is
            // needed.
            if (previousLength == currentLength && previousDigitCount == currentDigitCount) {
                isFormatting = false;
                return;
            }

            isFormatting = true;

            //由变化前的数字个数推算变化后的数字个数，与实际不符时需要偏移光标
            if (before == 1 && count == 0) {
                needsCursorShift = false;
            } else {
                // Expected digits are the old digit count (length minus spaces) minus the net
                // characters removed. For example, in "1234 5", replacing the selection "4 5" with
                // "9" gives an expected 5-(3-1)=3, but "1239" has 4 digits. That makes cursorShift
                // +1.
                needsCursorShift = (previousLength - spaceCount) - (before - count) != currentDigitCount;
            }

            if (needsCursorShift) {
                cursorShift = currentDigitCount - ((previousLength - spaceCount) - (before - count));
            } else {
                cursorShift = 0;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting) {
                //获取光标位置
                selectionPos = editText.getSelectionEnd();
                // Spaces go at index groupSize*(k+1)+k for the k-th space. With groups of 4 that
                // is 4, 9, 14…, giving "1234 5678 9012". The loop bound grows as spaces are
                // inserted.
                String str = s.toString().replace(" ", "");
                digitBuffer.append(str);
                int spacesAdded = 0;
                for (int i = 0; i < digitBuffer.length(); i++) {
                    if (i == (groupSize * (spacesAdded + 1)) + spacesAdded) {
                        digitBuffer.insert(i, ' ');
                        spacesAdded++;
                    }
                }
                // Cursor rules in priority order: a paste skips the new spaces; a computed
                // mismatch applies cursorShift; otherwise a cursor at a multiple of groupSize+1
                // moves forward when typing and back when deleting. For example, typing the fifth
                // digit turns "12345" into "1234 5", and the cursor moves from 5 to 6, after the
                // '5'.
                if (pastedChunk) {
                    selectionPos += pastedLength / groupSize;
                    pastedChunk = false;
                } else if (needsCursorShift) {
                    selectionPos += cursorShift;
                } else {
                    if (selectionPos % (groupSize + 1) == 0) {
                        if (oldSelectionPos <= selectionPos) {
                            selectionPos++;
                        } else {
                            selectionPos--;
                        }
                    }
                }

                String newString = digitBuffer.toString();

                // Keeps the cursor inside the rebuilt text.
                if (selectionPos > newString.length()) {
                    selectionPos = newString.length();
                } else if (selectionPos < 0) {
                    selectionPos = 0;
                }

                // Replacing the whole Editable fires the watcher again; isFormatting stops that
                // pass from formatting twice.
                s.replace(0, s.length(), newString);

                Selection.setSelection(editText.getText(), selectionPos);
            }

            if (s.length() <= 0) {
                if (hintLayout != null) {
                    hintLayout.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Key listener that accepts the digits 0–9 and the space.
         */
        public class SpaceDigitsKeyListener extends DigitsKeyListener {
            public char[] acceptedChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' '};

            @Override
            public char[] getAcceptedChars() {
                return acceptedChars;
            }
        }
    }

    /**
     * Sends clicks to the right action. The submit button has two roles: while the card field is
     * disabled (a bound card is shown), the first press unlocks and clears the form for choosing a
     * new card; later presses submit it.
     */
    @Override
    public void onClick(View v) {
        if (v == mCodeBtn) {
            sendVerificationCode();
        } else if (v == mBank) {
            fetchBankOptions();
        } else if (v == mSubmit) {
            if (!mBankNo.isEnabled()) {
                mBankArrow.setVisibility(View.VISIBLE);
                mBank.setTextColor(Color.parseColor("#C3C7CB"));
                mBank.setText("请选择开户银行");
                mBank.setOnClickListener(this);

                mBankNo.setEnabled(true);
                mBankNo.getText().clear();
                mPhone.setEnabled(true);

                mAccountOpenBranch.setEnabled(true);
                mAccountOpenBranch.getText().clear();

                mCodeItem.setVisibility(View.VISIBLE);
                mSubmit.setText("更换");

            } else {
                submitBankCard();
            }
        } else if (v == mCheckBox) {
            // Only toggles the box's selected state.
            mCheckBox.setSelected(!mCheckBox.isSelected());
        }
    }
}
