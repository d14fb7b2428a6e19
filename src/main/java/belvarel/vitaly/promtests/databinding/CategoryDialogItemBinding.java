/*
 * Holds typed references to one category dialog row: a frame root with two images and three text
 * views. inflate builds the row and calls bind. bind finds each child by id under the root and
 * stops at the first missing one with a NullPointerException that names it. The ids are looked up
 * from this root, so categoryDateText here is separate from the view with the same id name in the
 * bottom sheet layout.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class CategoryDialogItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView attentionDialogImage;

  @NonNull
  public final TextView categoryDateText;

  @NonNull
  public final TextView categoryDialogText;

  @NonNull
  public final ImageView fixDialogImage;

  @NonNull
  public final TextView lineExamText;

  /**
   * Called only by bind, after all five lookups have succeeded.
   */
  private CategoryDialogItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView attentionDialogImage, @NonNull TextView categoryDateText,
      @NonNull TextView categoryDialogText, @NonNull ImageView fixDialogImage,
      @NonNull TextView lineExamText) {
    this.rootView = rootView;
    this.attentionDialogImage = attentionDialogImage;
    this.categoryDateText = categoryDateText;
    this.categoryDialogText = categoryDialogText;
    this.fixDialogImage = fixDialogImage;
    this.lineExamText = lineExamText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a container as parent with attachToParent false gives the root layout parameters from
   * that container without adding it. Passing true calls addView on parent, which must then be
   * non-null.
   */
  @NonNull
  public static CategoryDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a FrameLayout root. Unlike the bottom sheet binding, the cast here happens only at
   * construction, so a wrong root type throws ClassCastException after every lookup has passed.
   */
  @NonNull
  public static CategoryDialogItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.attentionDialogImage;
      ImageView attentionDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (attentionDialogImage == null) {
        break missingId;
      }

      id = R.id.categoryDateText;
      TextView categoryDateText = ViewBindings.findChildViewById(rootView, id);
      if (categoryDateText == null) {
        break missingId;
      }

      id = R.id.categoryDialogText;
      TextView categoryDialogText = ViewBindings.findChildViewById(rootView, id);
      if (categoryDialogText == null) {
        break missingId;
      }

      id = R.id.fixDialogImage;
      ImageView fixDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (fixDialogImage == null) {
        break missingId;
      }

      id = R.id.lineExamText;
      TextView lineExamText = ViewBindings.findChildViewById(rootView, id);
      if (lineExamText == null) {
        break missingId;
      }

      return new CategoryDialogItemBinding((FrameLayout) rootView, attentionDialogImage,
          categoryDateText, categoryDialogText, fixDialogImage, lineExamText);
    }
    // Reached only through a break, with id left on the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
