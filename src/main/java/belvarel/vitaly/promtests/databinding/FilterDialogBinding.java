/*
 * Binds the filter_dialog layout, whose top view is a RecyclerView exposed both as the root and as
 * dialogList, which refer to the same object. Inflating hands the new tree to bind, which checks
 * it for null and casts it; no id lookup is done.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import belvarel.vitaly.promtests.R;

public final class FilterDialogBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView dialogList;

  private FilterDialogBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView dialogList) {
    this.rootView = rootView;
    this.dialogList = dialogList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the list, so it is cast rather than searched for; any other view type
    // throws ClassCastException here.
    RecyclerView dialogList = (RecyclerView) rootView;

    return new FilterDialogBinding((RecyclerView) rootView, dialogList);
  }
}
