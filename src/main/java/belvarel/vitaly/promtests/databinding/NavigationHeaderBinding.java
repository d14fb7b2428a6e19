/*
 * Binds the navigation_header layout, a LinearLayout root with a single TextView,
 * actualNavigationText. Both inflate overloads build the view tree and pass it to bind. bind looks
 * the TextView up and throws a NullPointerException naming its id if it is absent.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class NavigationHeaderBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView actualNavigationText;

/**
 * Private; only bind creates an instance, after the TextView has been found.
 */
private NavigationHeaderBinding(@NonNull LinearLayout rootView,
    @NonNull TextView actualNavigationText) {
  this.rootView = rootView;
  this.actualNavigationText = actualNavigationText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static NavigationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static NavigationHeaderBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated against parent without attaching, so layout parameters suit parent; any attaching is
  // the addView call below, which needs parent to be non-null.
  View root = inflater.inflate(R.layout.navigation_header, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NavigationHeaderBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  missingId: {
    id = R.id.actualNavigationText;
    TextView actualNavigationText = ViewBindings.findChildViewById(rootView, id);
    if (actualNavigationText == null) {
      break missingId;
    }

    // The root element must be a LinearLayout, or this cast throws a ClassCastException.
    return new NavigationHeaderBinding((LinearLayout) rootView, actualNavigationText);
  }
  // With a single lookup, id here can only be actualNavigationText.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
