/*
 * Wraps the doc_item layout, a CardView holding docText, smallDocText and the image viewDocPic.
 * Both inflate overloads feed the new tree into bind, which looks the three ids up in that order
 * beneath the root. If any is absent, the labelled block is left early and a NullPointerException
 * carries the resource name of that id, so callers never see a binding with a null field.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class DocItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView docText;

  @NonNull
  public final TextView smallDocText;

  @NonNull
  public final ImageView viewDocPic;

  /**
   * Private, so instances exist only through bind with all three views found.
   */
  private DocItemBinding(@NonNull CardView rootView, @NonNull TextView docText,
      @NonNull TextView smallDocText, @NonNull ImageView viewDocPic) {
    this.rootView = rootView;
    this.docText = docText;
    this.smallDocText = smallDocText;
    this.viewDocPic = viewDocPic;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DocItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False for attach keeps the inflater from adding the root itself while still using parent for
    // its layout params; attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.doc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.docText;
      TextView docText = ViewBindings.findChildViewById(rootView, id);
      if (docText == null) {
        break missingId;
      }

      id = R.id.smallDocText;
      TextView smallDocText = ViewBindings.findChildViewById(rootView, id);
      if (smallDocText == null) {
        break missingId;
      }

      id = R.id.viewDocPic;
      ImageView viewDocPic = ViewBindings.findChildViewById(rootView, id);
      if (viewDocPic == null) {
        break missingId;
      }

      return new DocItemBinding((CardView) rootView, docText, smallDocText, viewDocPic);
    }
    // Example: a layout without smallDocText breaks out with id equal to R.id.smallDocText, and
    // the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
