/*
 * Shows one tab's share results for the parent search screen and highlights matches of the keyword
 * in each item's content. Before each load it takes the keyword from the parent's getQueryParams
 * and compiles it into a case-insensitive literal Pattern; with no keyword it loads nothing.
 * Whenever a page of results is added, the keyword is recorded in the search history.
 */
package com.briterel.aa.ui.fragments.share;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.adapter.ShareHelperAdapter;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.dldyr.R;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.activity.result.ActivityResultCaller;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.RequiresNetwork;
import unnamed.QueryParamsOwner;

public class SearchShareHelperResultFragment extends ShareHelperFragment {
  /**
   * Both are set in loadList and read by ResultAdapter when it binds rows and adds data.
   */
  public String keyword;
  public Pattern pattern;

  @Override public void onUserVisible() {
    super.onUserVisible();
  }

  @Override
  public ShareHelperAdapter createAdapter() {
    return new ResultAdapter(this, getBinding().recyclerView);
  }

  /**
   * 转义正则特殊字符
   * （\*.?+^$[](){}|/）
   *
   * @param keyword 需要转义特殊字符的字符串
   * @return 转义后的字符串
   */
  @SuppressWarnings("RegExpRedundantEscape")
  public static String escapeRegex(String keyword) {
    if (keyword == null) {
      return null;
    }
    // The backslash is escaped first; done later, it would double the backslashes added for the
    // other characters. Example: "a.b" becomes "a\.b", so the dot matches only a literal dot.
    return keyword
        .replace("\\", "\\\\")
        .replace("*", "\\*")
        .replace(".", "\\.")
        .replace("?", "\\?")
        .replace("+", "\\+")
        .replace("^", "\\^")
        .replace("$", "\\$")
        .replace("[", "\\[")
        .replace("]", "\\]")
        .replace("(", "\\(")
        .replace(")", "\\)")
        .replace("{", "\\{")
        .replace("}", "\\}")
        .replace("|", "\\|")
        .replace("/", "\\/");
  }

  @Nullable
  public static Pattern compileKeywordPattern(@Nullable String keyword) {
    // A null keyword gives a null pattern, which turns highlighting off in convert.
    return keyword != null ? Pattern.compile(escapeRegex(keyword), Pattern.CASE_INSENSITIVE) : null;
  }

  @Override
  @RequiresNetwork
  public void loadList() {
    // Without a parent QueryParamsOwner nothing is loaded and the previous keyword and pattern
    // stay.
    QueryParamsOwner view = findParentListener();
    if (view == null) {
      return;
    }

    Object[] triggerArgs = (Object[]) view.getQueryParams();
    this.keyword = (String) triggerArgs[1];
    // An empty keyword clears the highlight and returns before super.loadList, so no request is
    // made.
    if (TextUtils.isEmpty(this.keyword)) {
      pattern = null;
      return;
    }
    pattern = compileKeywordPattern(this.keyword);
    super.loadList();
  }

  private class ResultAdapter extends ShareHelperAdapter {
    public ResultAdapter(ActivityResultCaller host, RecyclerView recyclerView) {
      super(host, recyclerView);
    }

    /**
     * The keyword is saved on every page added, even an empty one; repeats are harmless because
     * saveSearchKeyword deduplicates and moves it to the front.
     */
    @Override public void addData(Collection<?> items) {
      super.addData(items);
      if (!TextUtils.isEmpty(keyword)) {
        SearchShareHelperFragment.saveSearchKeyword(SearchShareHelperResultFragment.this.getContext(), keyword);
      }
    }

    @SuppressWarnings("unchecked")
    @Override public void convert(BaseViewHolder holder, Object item) {
      // super.convert fills the views first; the content text is then read back and set again with
      // spans.
      super.convert(holder, item);
      TextView contentView = (TextView) holder.getView(R.id.content);
      if (pattern != null) {
        String originContent = contentView.getText().toString();
        SpannableStringBuilder finalContent = new SpannableStringBuilder(originContent);

        Matcher m = pattern.matcher(originContent);
        // Every match is colored, case-insensitively. Example: keyword "ab" in "Abc ab" colors
        // ranges 0–2 and 4–6.
        while (m.find()) {
          finalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8700")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(finalContent);
      }

      // The listener is set on each bind so a recycled row shares the item now bound, at its
      // current adapter position.
      holder.getView(R.id.share_btn).setOnClickListener(v -> onShareClicked((ShareHelper) item, holder, v));
    }

    private void onShareClicked(ShareHelper data, BaseViewHolder holder, View v) {
      shareMoment(data, holder.getAdapterPosition());
    }
  }
}
