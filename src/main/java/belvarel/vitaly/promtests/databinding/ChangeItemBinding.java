/*
 * Holds typed references to the views of the change_item layout so callers skip repeated id
 * lookups. Either inflate overload creates the view tree and hands it to bind. bind finds the
 * three child views by id and stops at the first one that is absent, throwing with its resource
 * name; otherwise it wraps the root and children in a new instance. The root must be a
 * RelativeLayout, because bind casts it.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class ChangeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView changeItemImage;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final ImageView trueChangeImage;

  /**
   * Private, so every instance comes from bind, after all three views were found non-null.
   */
  private ChangeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView changeItemImage,
      @NonNull TextView changeTextView, @NonNull ImageView trueChangeImage) {
    this.rootView = rootView;
    this.changeItemImage = changeItemImage;
    this.changeTextView = changeTextView;
    this.trueChangeImage = trueChangeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false for attach lets the inflater build layout params for the root from
    // parent without adding it; the add, when wanted, happens on the next line. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.change_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.changeItemImage;
      ImageView changeItemImage = ViewBindings.findChildViewById(rootView, id);
      if (changeItemImage == null) {
        break missingId;
      }

      id = R.id.changeTextView;
      TextView changeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTextView == null) {
        break missingId;
      }

      id = R.id.trueChangeImage;
      ImageView trueChangeImage = ViewBindings.findChildViewById(rootView, id);
      if (trueChangeImage == null) {
        break missingId;
      }

      return new ChangeItemBinding((RelativeLayout) rootView, changeItemImage, changeTextView,
          trueChangeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
