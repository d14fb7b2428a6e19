/*
 * Binds the notes_item layout, a LinearLayout root with one ImageView and three TextViews. Both
 * inflate overloads build the tree and pass it to bind, which finds the four views in a fixed
 * order. The private constructor runs only after all four are found, so no field of a built
 * binding is null.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class NotesItemBinding implements ViewBinding {
/**
 * Private root, returned as LinearLayout by getRoot.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView deleteView;

@NonNull
public final TextView lineContentView;

@NonNull
public final TextView noteDataText;

@NonNull
public final TextView smallUnderNoteText;

/**
 * Private; bind is the only caller, and it passes only views it has found.
 */
private NotesItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteView,
    @NonNull TextView lineContentView, @NonNull TextView noteDataText,
    @NonNull TextView smallUnderNoteText) {
  this.rootView = rootView;
  this.deleteView = deleteView;
  this.lineContentView = lineContentView;
  this.noteDataText = noteDataText;
  this.smallUnderNoteText = smallUnderNoteText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static NotesItemBinding inflate(@NonNull LayoutInflater inflater) {
  // No parent is given, so the root's layout_ attributes are not applied and nothing is attached.
  return inflate(inflater, null, false);
}

@NonNull
public static NotesItemBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // parent is used only for layout parameters here; the addView call below attaches, and needs
  // parent to be non-null when attachToParent is true.
  View root = inflater.inflate(R.layout.notes_item, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NotesItemBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  // A null from any lookup breaks to the error path; the return runs only when all four lookups
  // succeed.
  missingId: {
    // This order decides the reported id: with deleteView found but noteDataText and
    // smallUnderNoteText both absent, the message names noteDataText.
    id = R.id.deleteView;
    ImageView deleteView = ViewBindings.findChildViewById(rootView, id);
    if (deleteView == null) {
      break missingId;
    }

    id = R.id.lineContentView;
    TextView lineContentView = ViewBindings.findChildViewById(rootView, id);
    if (lineContentView == null) {
      break missingId;
    }

    id = R.id.noteDataText;
    TextView noteDataText = ViewBindings.findChildViewById(rootView, id);
    if (noteDataText == null) {
      break missingId;
    }

    id = R.id.smallUnderNoteText;
    TextView smallUnderNoteText = ViewBindings.findChildViewById(rootView, id);
    if (smallUnderNoteText == null) {
      break missingId;
    }

    // The root of notes_item must be a LinearLayout, or this cast throws a ClassCastException.
    return new NotesItemBinding((LinearLayout) rootView, deleteView, lineContentView, noteDataText,
        smallUnderNoteText);
  }
  // id still holds the id whose lookup failed.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
