/*
 * Binds the product activity layout, whose top-level CoordinatorLayout contains an app bar,
 * toolbar, tab strip and view pager, to typed fields. Both inflate methods end in bind, which
 * finds each required child by id and throws a NullPointerException naming the first one missing.
 * Otherwise it returns a binding whose getRoot is the inflated root.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityProductBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarProduct;

  /**
   * Same object as rootView: bind casts the root rather than looking it up.
   */
  @NonNull
  public final CoordinatorLayout productContent;

  @NonNull
  public final ViewPager productsPager;

  @NonNull
  public final TabLayout productsTab;

  @NonNull
  public final Toolbar toolBarProduct;

  private ActivityProductBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarProduct, @NonNull CoordinatorLayout productContent,
      @NonNull ViewPager productsPager, @NonNull TabLayout productsTab,
      @NonNull Toolbar toolBarProduct) {
    this.rootView = rootView;
    this.appBarProduct = appBarProduct;
    this.productContent = productContent;
    this.productsPager = productsPager;
    this.productsTab = productsTab;
    this.toolBarProduct = toolBarProduct;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches here; when attachToParent is true the root is added to parent
   * afterwards, so parent must then be non-null.
   */
  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id it searched for,
    // which the code after the block turns into the error message.
    missingId: {
      id = R.id.appBarProduct;
      AppBarLayout appBarProduct = ViewBindings.findChildViewById(rootView, id);
      if (appBarProduct == null) {
        break missingId;
      }

      // The root doubles as productContent, so this step has no lookup and cannot break; a root
      // that is not a CoordinatorLayout fails here with ClassCastException.
      CoordinatorLayout productContent = (CoordinatorLayout) rootView;

      id = R.id.productsPager;
      ViewPager productsPager = ViewBindings.findChildViewById(rootView, id);
      if (productsPager == null) {
        break missingId;
      }

      id = R.id.productsTab;
      TabLayout productsTab = ViewBindings.findChildViewById(rootView, id);
      if (productsTab == null) {
        break missingId;
      }

      id = R.id.toolBarProduct;
      Toolbar toolBarProduct = ViewBindings.findChildViewById(rootView, id);
      if (toolBarProduct == null) {
        break missingId;
      }

      return new ActivityProductBinding((CoordinatorLayout) rootView, appBarProduct,
          productContent, productsPager, productsTab, toolBarProduct);
    }
    // Only reached through a break; for instance, when the pager is missing, the message ends in
    // id/productsPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
