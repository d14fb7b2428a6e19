/*
 * Wraps the product_header layout, whose root is itself a TextView, in a typed holder. Either
 * inflate builds the view and passes it to bind, and bind checks and casts that root and stores it
 * as both the root and headerProductTextView.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import belvarel.vitaly.promtests.R;

public final class ProductHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerProductTextView;

  private ProductHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView headerProductTextView) {
    this.rootView = rootView;
    this.headerProductTextView = headerProductTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so that the inflater can take layout params
    // from it without attaching. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.product_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here, so both fields hold the same object. A root that is not a
    // TextView fails with ClassCastException.
    TextView headerProductTextView = (TextView) rootView;

    return new ProductHeaderBinding((TextView) rootView, headerProductTextView);
  }
}
