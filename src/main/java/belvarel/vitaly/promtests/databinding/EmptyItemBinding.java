/*
 * Binds the empty_item layout, which exposes no child views: the binding holds only its
 * FrameLayout root. Both inflate overloads pass the new tree to bind, which just checks and casts
 * it.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import belvarel.vitaly.promtests.R;

public final class EmptyItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private EmptyItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyItemBinding bind(@NonNull View rootView) {
    // Annotations are not checked at run time and casting null succeeds, so this test is what
    // stops a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyItemBinding((FrameLayout) rootView);
  }
}
