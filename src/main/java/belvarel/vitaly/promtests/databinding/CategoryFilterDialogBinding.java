/*
 * Holds typed references to the category filter dialog's content: a list, a clear button and a
 * search field inside a linear root. inflate builds the layout and hands it to bind. bind finds
 * the three children in order and throws a NullPointerException naming the first one absent. A
 * caller may also pass an already built view straight to bind.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class CategoryFilterDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryDialogList;

  @NonNull
  public final ImageButton clearDialog;

  @NonNull
  public final EditText editDialogSearch;

  /**
   * Invoked only by bind, once every lookup has returned a view.
   */
  private CategoryFilterDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryDialogList, @NonNull ImageButton clearDialog,
      @NonNull EditText editDialogSearch) {
    this.rootView = rootView;
    this.categoryDialogList = categoryDialogList;
    this.clearDialog = clearDialog;
    this.editDialogSearch = editDialogSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root by itself. addView does it when asked, which requires parent
   * to be non-null.
   */
  @NonNull
  public static CategoryFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryFilterDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order list, clear button, search field; the first absent one is
      // reported even if later ones are missing too.
      id = R.id.categoryDialogList;
      RecyclerView categoryDialogList = ViewBindings.findChildViewById(rootView, id);
      if (categoryDialogList == null) {
        break missingId;
      }

      id = R.id.clearDialog;
      ImageButton clearDialog = ViewBindings.findChildViewById(rootView, id);
      if (clearDialog == null) {
        break missingId;
      }

      id = R.id.editDialogSearch;
      EditText editDialogSearch = ViewBindings.findChildViewById(rootView, id);
      if (editDialogSearch == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CategoryFilterDialogBinding((LinearLayout) rootView, categoryDialogList,
          clearDialog, editDialogSearch);
    }
    // Only a break reaches here; id then holds the failing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
