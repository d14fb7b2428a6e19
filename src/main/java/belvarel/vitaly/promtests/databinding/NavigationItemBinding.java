/*
 * Binds the navigation_item layout: a LinearLayout root holding three TextViews, an ImageView and
 * a RelativeLayout. Both inflate overloads build the tree and pass it to bind. bind finds the five
 * views in a fixed order and calls the private constructor only when all of them are present. The
 * fields are final, so a binding keeps pointing at the same views.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class NavigationItemBinding implements ViewBinding {
/**
 * Private root, returned typed as LinearLayout by getRoot.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView adsItemText;

@NonNull
public final TextView lineItem;

@NonNull
public final ImageView navigationItemImage;

@NonNull
public final RelativeLayout navigationItemPanel;

@NonNull
public final TextView navigationItemText;

/**
 * Reachable only from bind, which has already checked every argument for null.
 */
private NavigationItemBinding(@NonNull LinearLayout rootView, @NonNull TextView adsItemText,
    @NonNull TextView lineItem, @NonNull ImageView navigationItemImage,
    @NonNull RelativeLayout navigationItemPanel, @NonNull TextView navigationItemText) {
  this.rootView = rootView;
  this.adsItemText = adsItemText;
  this.lineItem = lineItem;
  this.navigationItemImage = navigationItemImage;
  this.navigationItemPanel = navigationItemPanel;
  this.navigationItemText = navigationItemText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static NavigationItemBinding inflate(@NonNull LayoutInflater inflater) {
  // No parent is given, so the root's layout_ attributes are not applied to any container and
  // nothing is attached.
  return inflate(inflater, null, false);
}

@NonNull
public static NavigationItemBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating with parent but false leaves attaching to the addView call below, which needs parent
  // to be non-null when attachToParent is true.
  View root = inflater.inflate(R.layout.navigation_item, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NavigationItemBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  // A failed lookup breaks to the error path; the return inside runs only after all five lookups
  // succeed.
  missingId: {
    // Lookups run in this order, so if adsItemText is found but lineItem and navigationItemText
    // are both absent, the error names lineItem.
    id = R.id.adsItemText;
    TextView adsItemText = ViewBindings.findChildViewById(rootView, id);
    if (adsItemText == null) {
      break missingId;
    }

    id = R.id.lineItem;
    TextView lineItem = ViewBindings.findChildViewById(rootView, id);
    if (lineItem == null) {
      break missingId;
    }

    id = R.id.navigationItemImage;
    ImageView navigationItemImage = ViewBindings.findChildViewById(rootView, id);
    if (navigationItemImage == null) {
      break missingId;
    }

    id = R.id.navigationItemPanel;
    RelativeLayout navigationItemPanel = ViewBindings.findChildViewById(rootView, id);
    if (navigationItemPanel == null) {
      break missingId;
    }

    id = R.id.navigationItemText;
    TextView navigationItemText = ViewBindings.findChildViewById(rootView, id);
    if (navigationItemText == null) {
      break missingId;
    }

    // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
    return new NavigationItemBinding((LinearLayout) rootView, adsItemText, lineItem,
        navigationItemImage, navigationItemPanel, navigationItemText);
  }
  // id holds the last id tried, which is the one not found.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
