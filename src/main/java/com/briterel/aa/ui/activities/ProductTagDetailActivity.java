/*
 * Shows a bottom-sheet style screen listing question and answer pairs for one product, fetched
 * from the server before the screen opens. A caller uses open or fetchAndOpen, which posts the
 * product code and type and, on a non-empty reply, starts this activity with the list and its
 * options as intent extras. onCreate rebuilds the sheet from those extras: a rounded white panel,
 * one inflated row per entry and up to two action buttons. Each button opens a web page and then
 * closes the sheet.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.ProductTagDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ScreenUtils;
import unnamed.WebPageLauncher;

public class ProductTagDetailActivity extends FragmentActivity {
  @BindView(R.id.nestedScrollView)
  public NestedScrollView mNestedScrollView;
  public LoadingDialog loadingDialog;
  @BindView(R.id.ll_root_container)
  public LinearLayout llRootContainer;

  /**
   * Delegates with a null title, so the sheet later falls back to its default heading.
   */
  public static void open(Activity context, String productCode, String producrtUrl, String materialUrl, int type, int supportApp) {
    fetchAndOpen(context, productCode, producrtUrl, materialUrl, type, null, supportApp);
  }

  /**
   * The activity passed in must also be a LifecycleOwner, such as a FragmentActivity, because it
   * is cast to one for the callback; a plain Activity throws ClassCastException here. The callback
   * is tied to that activity's lifecycle.
   */
  public static void fetchAndOpen(final Activity activity, String productCode, final String producrtUrl, final String materialUrl, final int type, final String title, final int supportApp) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("type", type);
    params.put("productCode", productCode);
    HttpClient.getInstance().post("https://agency.example/app/productBase/queryTagDetail", params, new RequestCallback<ArrayList<ProductTagDetail>>((LifecycleOwner) activity) {
      @Override
      public void onFailure(int httpCode, int code, String msg, String traceId) {
        super.onFailure(httpCode, code, msg, traceId);

        if (activity != null && !activity.isFinishing() && activity.isDestroyed()) {
        }
      }

      @Override
      public void onSuccess(ArrayList<ProductTagDetail> data) {
        // The reply can arrive after the caller has left, so nothing is started from a finishing
        // or destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // An empty list opens no screen at all, and the caller gets no signal of this.
        if (data.size() == 0) return;

        Intent intent = new Intent(activity, ProductTagDetailActivity.class);
        intent.putExtra("PRODUCT_TAG_LIST", data);
        intent.putExtra("PRODUCT_URL", producrtUrl);
        intent.putExtra("PRODUCT_TITLE", title);
        intent.putExtra("PRODUCT_MATERIAL_URL", materialUrl);
        // Only type 2 asks for the material button. For example, type 2 gives true and type 1
        // gives false.
        intent.putExtra("showProductInfomation", type == 2);
        // The int flag is turned into a boolean here, so only the value 1 enables the app button;
        // 0, 2 or any other value disables it.
        intent.putExtra("PRODUCT_SUPPORT_APP", supportApp == 1);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
      }
    });
  }

  /**
   * Zero transitions drop the exit animation that the system would otherwise play when the sheet
   * closes.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window animation style is set before the content view, so the style is in place when the
    // window first shows.
    getWindow().getAttributes().windowAnimations = R.style.ProductRateStyle;
    setContentView(R.layout.activity_product_tag_detail);
    ConstraintLayout container = findViewById(R.id.llRoot);

    GradientDrawable drawable;
    drawable = new GradientDrawable();
    //统一使用px为单位
    int radius = ScreenUtils.dpToPx(this, 10);
    //四个圆角，它的值是一个长度为8的float数组
    //第1个和第2个参数分别代表左上角的X，Y方向的半径；
    //第3个和第4个参数代表右上角；
    //第5个和第6个参数分别代表右下角；
    //第7个和第8个参数分别代表左下角；顺时针顺序
    drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    // 为Drawable指定固定的颜色（纯色）,即填充颜色
    drawable.setColor(Color.WHITE);
    container.setBackground(drawable);
    // This must come after setContentView, because the annotated fields are looked up in the
    // inflated layout.
    ButterKnife.bind(this);
    // The window is pinned to the bottom edge and made full width, so the sheet spans the screen
    // and rises from below.
    getWindow().setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(params);
    ArrayList<ProductTagDetail> dataList = getIntent().getParcelableArrayListExtra("PRODUCT_TAG_LIST");
    // The list arrives through the intent, so a relaunch without it, or with an empty list, closes
    // the sheet rather than showing a blank one.
    if (dataList == null || dataList.size() == 0) {
      finish();
      return;
    }
    // This 22dp radius rounds both action buttons, while the 10dp radius above rounds only the
    // panel's top corners.
    int radius10 = ScreenUtils.dpToPx(this, 22);
    View productDetail1 = findViewById(R.id.productDetail1);
    boolean showProductInfomation = getIntent().getBooleanExtra("showProductInfomation", false);
    String materialUrl = getIntent().getStringExtra("PRODUCT_MATERIAL_URL");
    // The material button needs both the flag and a non-empty URL; if either is missing, the
    // button is removed from the layout.
    if (showProductInfomation && !TextUtils.isEmpty(materialUrl)) {
      productDetail1.setVisibility(View.VISIBLE);
      drawable = new GradientDrawable();
      drawable.setCornerRadius(radius10);// 设置圆角半径
      drawable.setColor(Color.parseColor("#ffffff"));// 设置背景颜色
      drawable.setStroke(ScreenUtils.dpToPx(this, 1), Color.parseColor("#236DFF"));
      productDetail1.setBackground(drawable);
      productDetail1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WebPageLauncher.open(ProductTagDetailActivity.this, materialUrl);
          finish();
        }
      });
    } else {
      productDetail1.setVisibility(View.GONE);
    }
    int type = getIntent().getIntExtra("TYPE", 1);
    View view;
    LinearLayout llRootContainer = findViewById(R.id.ll_root_container);
    for (int i = 0; i < dataList.size(); i++) {
      view = View.inflate(this, R.layout.item_product_tag_detail, null);
      TextView title = view.findViewById(R.id.title);
      TextView content = view.findViewById(R.id.content);
      title.setText(dataList.get(i).getQuestion());
      content.setText(dataList.get(i).getAnswer());
      // The last row hides its divider but keeps its space, because INVISIBLE still takes part in
      // layout. With three entries, only row index 2 hides it.
      if (i == dataList.size() - 1)
        view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
      llRootContainer.addView(view);
    }

    View productDetail2 = findViewById(R.id.productDetail2);
    boolean supportApp = getIntent().getBooleanExtra("PRODUCT_SUPPORT_APP", false);
    // No VISIBLE call is made on this branch, so the button's shown state here comes from the
    // layout.
    if (supportApp) {
      drawable = new GradientDrawable();
      drawable.setCornerRadius(radius10);// 设置圆角半径
      drawable.setColor(Color.parseColor("#236DFF"));// 设置背景颜色
      productDetail2.setBackground(drawable);
      productDetail2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WebPageLauncher.open(ProductTagDetailActivity.this, getIntent().getStringExtra("PRODUCT_URL"));
          finish();
        }
      });
    } else {
      productDetail2.setVisibility(View.GONE);
    }

    // When both buttons are GONE, the whole bottom area is hidden so no empty strip is left.
    if (productDetail1.getVisibility()==View.GONE && productDetail2.getVisibility()==View.GONE) {
      findViewById(R.id.bottom).setVisibility(View.GONE);
    }

    TextView textView = findViewById(R.id.title);
    // A null or empty title falls back to the fixed heading, which covers calls made through open.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("PRODUCT_TITLE"))) {
      textView.setText(getIntent().getStringExtra("PRODUCT_TITLE"));
    } else {
      textView.setText("产品特色");
    }
    findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses and drops any dialog still held, so it does not outlive the window.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }
}
