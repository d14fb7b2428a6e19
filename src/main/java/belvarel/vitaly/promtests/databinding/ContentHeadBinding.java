/*
 * Wraps the content_head layout, whose top view is itself the TextView exposed as
 * headerContentTextView, so the root and that field are the same object. Both inflate overloads
 * end in bind, which checks for null and casts instead of searching by id.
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

public final class ContentHeadBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerContentTextView;

  private ContentHeadBinding(@NonNull TextView rootView,
      @NonNull TextView headerContentTextView) {
    this.rootView = rootView;
    this.headerContentTextView = headerContentTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHeadBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, and casting null succeeds silently, so
    // without this test a null root would yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView headerContentTextView = (TextView) rootView;

    return new ContentHeadBinding((TextView) rootView, headerContentTextView);
  }
}
