/*
 * Wraps a layout whose root is a single TextView and exposes that view both as the root and as
 * headChangeText.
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

public final class ChangeHeadBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headChangeText;

  /**
   * Both arguments are the same object, because bind passes rootView twice.
   */
  private ChangeHeadBinding(@NonNull TextView rootView, @NonNull TextView headChangeText) {
    this.rootView = rootView;
    this.headChangeText = headChangeText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeHeadBinding bind(@NonNull View rootView) {
    // With no children to look up, the only checks are this null test and the cast below, which
    // throws ClassCastException if the root is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView headChangeText = (TextView) rootView;

    return new ChangeHeadBinding((TextView) rootView, headChangeText);
  }
}
