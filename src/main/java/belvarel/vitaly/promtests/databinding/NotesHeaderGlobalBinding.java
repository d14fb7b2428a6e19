/*
 * Binds the notes_header_global layout, a FrameLayout root with a single TextView. Both inflate
 * overloads end in bind. bind finds headerNotesText, or fails with a NullPointerException naming
 * that id.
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

public final class NotesHeaderGlobalBinding implements ViewBinding {
/**
 * Typed as FrameLayout here, so getRoot returns a FrameLayout.
 */
@NonNull
private final FrameLayout rootView;

@NonNull
public final TextView headerNotesText;

/**
 * Private; created only by bind, after headerNotesText has been found.
 */
private NotesHeaderGlobalBinding(@NonNull FrameLayout rootView,
    @NonNull TextView headerNotesText) {
  this.rootView = rootView;
  this.headerNotesText = headerNotesText;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static NotesHeaderGlobalBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static NotesHeaderGlobalBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated with parent for its layout parameters but not attached; attachToParent true needs a
  // non-null parent for the addView call.
  View root = inflater.inflate(R.layout.notes_header_global, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NotesHeaderGlobalBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  missingId: {
    id = R.id.headerNotesText;
    TextView headerNotesText = ViewBindings.findChildViewById(rootView, id);
    if (headerNotesText == null) {
      break missingId;
    }

    // The cast needs the layout's root element to be a FrameLayout.
    return new NotesHeaderGlobalBinding((FrameLayout) rootView, headerNotesText);
  }
  // With one lookup, id can only be headerNotesText here.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
