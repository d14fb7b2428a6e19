/*
 * Binds the search_item layout, a LinearLayout root with seven required descendants, to typed
 * public final fields. Both inflate overloads end in bind, which resolves children in field order
 * and builds the immutable binding only when all are present. Otherwise it throws with the name of
 * the first absent ID.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class SearchItemBinding implements ViewBinding {
  /**
   * Private, exposed as LinearLayout through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView changeSearchImage;

  @NonNull
  public final TextView countSearchText;

  @NonNull
  public final ImageView infoView;

  /**
   * The only FrameLayout bound here; the other children are ImageViews and TextViews.
   */
  @NonNull
  public final FrameLayout leftSearchPanel;

  /**
   * Declared as TextView, so the layout view with this ID must be a TextView or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final TextView lineSearch;

  @NonNull
  public final TextView searchDataText;

  @NonNull
  public final TextView typeSearchText;

  /**
   * Private, so bind is the only way to create an instance. Arguments follow field name order, and
   * four TextView parameters in a row make order mistakes compile silently.
   */
  private SearchItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView changeSearchImage,
      @NonNull TextView countSearchText, @NonNull ImageView infoView,
      @NonNull FrameLayout leftSearchPanel, @NonNull TextView lineSearch,
      @NonNull TextView searchDataText, @NonNull TextView typeSearchText) {
    this.rootView = rootView;
    this.changeSearchImage = changeSearchImage;
    this.countSearchText = countSearchText;
    this.infoView = infoView;
    this.leftSearchPanel = leftSearchPanel;
    this.lineSearch = lineSearch;
    this.searchDataText = searchDataText;
    this.typeSearchText = typeSearchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params come from a parent and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below, never by the inflater, while the parent still
    // provides layout params. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Setting id before each lookup lets the error path name the one that failed. The first null
      // result breaks out and skips the rest.
      id = R.id.changeSearchImage;
      ImageView changeSearchImage = ViewBindings.findChildViewById(rootView, id);
      if (changeSearchImage == null) {
        break missingId;
      }

      id = R.id.countSearchText;
      TextView countSearchText = ViewBindings.findChildViewById(rootView, id);
      if (countSearchText == null) {
        break missingId;
      }

      id = R.id.infoView;
      ImageView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.leftSearchPanel;
      FrameLayout leftSearchPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftSearchPanel == null) {
        break missingId;
      }

      id = R.id.lineSearch;
      TextView lineSearch = ViewBindings.findChildViewById(rootView, id);
      if (lineSearch == null) {
        break missingId;
      }

      // searchDataText, lineSearch and countSearchText are all TextViews, so only their IDs keep
      // them apart.
      id = R.id.searchDataText;
      TextView searchDataText = ViewBindings.findChildViewById(rootView, id);
      if (searchDataText == null) {
        break missingId;
      }

      id = R.id.typeSearchText;
      TextView typeSearchText = ViewBindings.findChildViewById(rootView, id);
      if (typeSearchText == null) {
        break missingId;
      }

      // The LinearLayout cast happens after every child is found. A root of another class throws
      // ClassCastException instead of the missing-ID message.
      return new SearchItemBinding((LinearLayout) rootView, changeSearchImage, countSearchText,
          infoView, leftSearchPanel, lineSearch, searchDataText, typeSearchText);
    }
    // id holds the ID whose lookup returned null, resolved here to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
