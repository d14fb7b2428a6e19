/*
 * Holds typed references to the change dialog's layout: an edit field and a header text inside a
 * linear root. bind finds both by id under the given root and throws a NullPointerException naming
 * the first missing one. inflate builds the layout and then calls bind.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class ChangeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText changeEditText;

  @NonNull
  public final TextView updateHeadText;

  /**
   * Reached only from bind, once both views have been found.
   */
  private ChangeDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText changeEditText,
      @NonNull TextView updateHeadText) {
    this.rootView = rootView;
    this.changeEditText = changeEditText;
    this.updateHeadText = updateHeadText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, shapes the root's layout parameters. With attachToParent true it must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static ChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The edit field is checked first, so if both views are missing the message names
      // changeEditText.
      id = R.id.changeEditText;
      EditText changeEditText = ViewBindings.findChildViewById(rootView, id);
      if (changeEditText == null) {
        break missingId;
      }

      id = R.id.updateHeadText;
      TextView updateHeadText = ViewBindings.findChildViewById(rootView, id);
      if (updateHeadText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have passed.
      return new ChangeDialogBinding((LinearLayout) rootView, changeEditText, updateHeadText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
