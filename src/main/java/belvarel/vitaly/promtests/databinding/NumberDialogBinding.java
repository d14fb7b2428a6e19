/*
 * Binds the number_dialog layout, a RelativeLayout root holding a single NumberPicker. Both
 * inflate overloads build the tree and pass it to bind. bind finds numberPickerView or throws a
 * NullPointerException naming that id.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class NumberDialogBinding implements ViewBinding {
/**
 * Typed as RelativeLayout, unlike the LinearLayout roots of most of the other bindings, so getRoot
 * returns a RelativeLayout.
 */
@NonNull
private final RelativeLayout rootView;

@NonNull
public final NumberPicker numberPickerView;

/**
 * Private; created only by bind once the NumberPicker has been found.
 */
private NumberDialogBinding(@NonNull RelativeLayout rootView,
    @NonNull NumberPicker numberPickerView) {
  this.rootView = rootView;
  this.numberPickerView = numberPickerView;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static NumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static NumberDialogBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated with parent for its layout parameters but not attached; attachToParent true needs a
  // non-null parent for the addView call.
  View root = inflater.inflate(R.layout.number_dialog, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NumberDialogBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  missingId: {
    id = R.id.numberPickerView;
    NumberPicker numberPickerView = ViewBindings.findChildViewById(rootView, id);
    if (numberPickerView == null) {
      break missingId;
    }

    // The cast requires the layout's root element to be a RelativeLayout, or it throws a
    // ClassCastException.
    return new NumberDialogBinding((RelativeLayout) rootView, numberPickerView);
  }
  // With one lookup, the reported id is always numberPickerView.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
