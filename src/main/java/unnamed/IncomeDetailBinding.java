/*
 * Binds the views of layout activity_income_detail to typed public fields so callers avoid
 * repeated findViewById. inflate builds the view tree unattached, optionally adds it to a parent,
 * and hands it to bind. bind looks up twenty child ids in a fixed order and either builds the
 * binding or throws a NullPointerException naming the first id it could not find. The root itself
 * must be a LinearLayout, since bind casts it, and every field is final and set once in the
 * constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_income_detail (income detail of one settlement batch).
 */
public final class IncomeDetailBinding implements ViewBinding {

  /**
   * This is the inflated root returned by getRoot; bind fills it with the view it was given, cast
   * to LinearLayout.
   */
  public final LinearLayout rootView;

  public final LinearLayout b;

  public final LinearLayout c;

  public final TextView d;

  public final LinearLayout e;

  public final TextView f;

  public final TextView g;

  public final TextView h;

  public final LinearLayout i;

  public final TextView j;

  public final TextView k;

  public final LinearLayout l;

  public final TextView m;

  public final TextView n;

  public final FrameLayout o;

  public final LinearLayout p;

  public final TextView q;

  public final TextView r;

  public final ImageView s;

  public final TextView t;

  public final TextView u;

  /**
   * Stores each view as given with no null check. bind passes only views it has already found, so
   * code calling this constructor directly must guarantee non-null views itself.
   */
  public IncomeDetailBinding(LinearLayout rootView, LinearLayout b, LinearLayout c, TextView d, LinearLayout e, TextView f, TextView g, TextView h, LinearLayout i, TextView j, TextView k, LinearLayout l, TextView m, TextView n, FrameLayout o, LinearLayout p, TextView q, TextView r, ImageView s, TextView t, TextView u) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.u = u;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the layout root's own layout params are not resolved against
   * any container.
   */
  public static IncomeDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IncomeDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand when asked, so the returned root is the
    // layout's own root rather than the parent. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_income_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncomeDetailBinding bind(View rootView) {
    // id always holds the id of the latest lookup, so after a break it names the view that was
    // missing.
    int id;
    // Each lookup breaks out of this labeled block on null. Only when all twenty views are found
    // does the method return from inside it, so reaching the code after the block always means a
    // view is missing.
    missingId: {
      id = R.id.award_list;
      // A view that exists but has the wrong class fails here with ClassCastException, not with
      // the missing-id message.
      LinearLayout b = (LinearLayout) rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.base_list;
      LinearLayout c = (LinearLayout) rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.base_name;
      TextView d = (TextView) rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      id = R.id.card;
      LinearLayout e = (LinearLayout) rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.date;
      TextView f = (TextView) rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      id = R.id.effect_date;
      TextView g = (TextView) rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }

      id = R.id.income;
      TextView h = (TextView) rootView.findViewById(id);
      if (h == null) {
        break missingId;
      }

      id = R.id.last;
      LinearLayout i = (LinearLayout) rootView.findViewById(id);
      if (i == null) {
        break missingId;
      }

      id = R.id.last_date;
      TextView j = (TextView) rootView.findViewById(id);
      if (j == null) {
        break missingId;
      }

      id = R.id.levy;
      TextView k = (TextView) rootView.findViewById(id);
      if (k == null) {
        break missingId;
      }

      id = R.id.next;
      LinearLayout l = (LinearLayout) rootView.findViewById(id);
      if (l == null) {
        break missingId;
      }

      id = R.id.next_date;
      TextView m = (TextView) rootView.findViewById(id);
      if (m == null) {
        break missingId;
      }

      id = R.id.rank_name;
      TextView n = (TextView) rootView.findViewById(id);
      if (n == null) {
        break missingId;
      }

      // This FrameLayout is found by id under rootView. It cannot be rootView itself, because
      // rootView is later cast to LinearLayout.
      id = R.id.root;
      FrameLayout o = (FrameLayout) rootView.findViewById(id);
      if (o == null) {
        break missingId;
      }

      id = R.id.settled;
      LinearLayout p = (LinearLayout) rootView.findViewById(id);
      if (p == null) {
        break missingId;
      }

      id = R.id.settled_amount;
      TextView q = (TextView) rootView.findViewById(id);
      if (q == null) {
        break missingId;
      }

      id = R.id.settled_count;
      TextView r = (TextView) rootView.findViewById(id);
      if (r == null) {
        break missingId;
      }

      id = R.id.settled_more;
      ImageView s = (ImageView) rootView.findViewById(id);
      if (s == null) {
        break missingId;
      }

      id = R.id.total_price;
      TextView t = (TextView) rootView.findViewById(id);
      if (t == null) {
        break missingId;
      }

      id = R.id.total_tip;
      TextView u = (TextView) rootView.findViewById(id);
      if (u == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new IncomeDetailBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
