/*
 * Binds the product_item layout, a CardView root with two TextViews and one ImageView beneath it,
 * to typed final fields. inflate creates the tree unattached, adds it to the parent only on
 * request, and hands it to bind. bind finds every child by ID before it constructs anything, so a
 * binding never exists with one of its views missing.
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

public final class ProductItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView productText;

  @NonNull
  public final TextView smallProductText;

  @NonNull
  public final ImageView viewProductPic;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has already
   * found and cast.
   */
  private ProductItemBinding(@NonNull CardView rootView, @NonNull TextView productText,
      @NonNull TextView smallProductText, @NonNull ImageView viewProductPic) {
    this.rootView = rootView;
    this.productText = productText;
    this.smallProductText = smallProductText;
    this.viewProductPic = viewProductPic;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the inflater use the parent's layout params but
    // leaves attaching to the next step. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.productText;
      TextView productText = ViewBindings.findChildViewById(rootView, id);
      if (productText == null) {
        break missingId;
      }

      id = R.id.smallProductText;
      TextView smallProductText = ViewBindings.findChildViewById(rootView, id);
      if (smallProductText == null) {
        break missingId;
      }

      id = R.id.viewProductPic;
      ImageView viewProductPic = ViewBindings.findChildViewById(rootView, id);
      if (viewProductPic == null) {
        break missingId;
      }

      // The CardView cast comes only after all three lookups succeed. A root of another class
      // therefore fails with ClassCastException, not with the missing-ID message.
      return new ProductItemBinding((CardView) rootView, productText, smallProductText,
          viewProductPic);
    }
    // Leaving the block through break keeps id at the ID of the lookup that failed, so
    // getResourceName turns it into the full resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
