/*
 * Binds the notes_header_item layout, a FrameLayout root with one TextView under the id
 * headerNotesText, the same id that notes_header_global uses. Each layout still gets its own
 * binding class. Both inflate overloads build the tree and pass it to bind, which finds the
 * TextView and then calls the private constructor.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class NotesHeaderItemBinding implements ViewBinding {
/**
 * Typed as FrameLayout, which is the type getRoot returns.
 */
@NonNull
private final FrameLayout rootView;

@NonNull
public final TextView headerNotesText;

/**
 * Private; only bind calls it, once headerNotesText is known to exist.
 */
private NotesHeaderItemBinding(@NonNull FrameLayout rootView, @NonNull TextView headerNotesText) {
  this.rootView = rootView;
  this.headerNotesText = headerNotesText;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static NotesHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static NotesHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // parent is given for layout parameters with attach false; the addView call below attaches, and
  // needs parent to be non-null when attachToParent is true.
  View root = inflater.inflate(R.layout.notes_header_item, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NotesHeaderItemBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  missingId: {
    id = R.id.headerNotesText;
    TextView headerNotesText = ViewBindings.findChildViewById(rootView, id);
    if (headerNotesText == null) {
      break missingId;
    }

    // Throws a ClassCastException unless the layout's root element is a FrameLayout.
    return new NotesHeaderItemBinding((FrameLayout) rootView, headerNotesText);
  }
  // The single lookup means the reported id is always headerNotesText.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
