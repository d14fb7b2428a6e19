/*
 * Binds the note_dialog layout: a LinearLayout root with an EditText, two TextViews, a
 * RelativeLayout and an ImageView. Both inflate overloads build the tree and hand it to bind. bind
 * finds the five views by id and throws a NullPointerException naming the first id it cannot find.
 * Only when every view is found does the private constructor store the references.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class NoteDialogBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

/**
 * An EditText, the one input widget among these fields.
 */
@NonNull
public final EditText noteAddData;

@NonNull
public final TextView noteAddHead;

@NonNull
public final TextView noteAddName;

@NonNull
public final RelativeLayout topNoteLayout;

@NonNull
public final ImageView voiceAddButton;

/**
 * Private; bind is the only caller.
 */
private NoteDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText noteAddData,
    @NonNull TextView noteAddHead, @NonNull TextView noteAddName,
    @NonNull RelativeLayout topNoteLayout, @NonNull ImageView voiceAddButton) {
  this.rootView = rootView;
  this.noteAddData = noteAddData;
  this.noteAddHead = noteAddHead;
  this.noteAddName = noteAddName;
  this.topNoteLayout = topNoteLayout;
  this.voiceAddButton = voiceAddButton;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static NoteDialogBinding inflate(@NonNull LayoutInflater inflater) {
  // Delegates with a null parent and no attaching.
  return inflate(inflater, null, false);
}

@NonNull
public static NoteDialogBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // parent is given so layout parameters are built for it, but attach is false; the addView call
  // below does the attaching and needs parent to be non-null.
  View root = inflater.inflate(R.layout.note_dialog, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static NoteDialogBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  // Any missing view breaks out of this block; the return is reached only when all five are found.
  missingId: {
    // Checked in this order, so with noteAddName and voiceAddButton both absent, the message names
    // noteAddName.
    id = R.id.noteAddData;
    EditText noteAddData = ViewBindings.findChildViewById(rootView, id);
    if (noteAddData == null) {
      break missingId;
    }

    id = R.id.noteAddHead;
    TextView noteAddHead = ViewBindings.findChildViewById(rootView, id);
    if (noteAddHead == null) {
      break missingId;
    }

    id = R.id.noteAddName;
    TextView noteAddName = ViewBindings.findChildViewById(rootView, id);
    if (noteAddName == null) {
      break missingId;
    }

    id = R.id.topNoteLayout;
    RelativeLayout topNoteLayout = ViewBindings.findChildViewById(rootView, id);
    if (topNoteLayout == null) {
      break missingId;
    }

    id = R.id.voiceAddButton;
    ImageView voiceAddButton = ViewBindings.findChildViewById(rootView, id);
    if (voiceAddButton == null) {
      break missingId;
    }

    // The root of note_dialog must be a LinearLayout, or this cast throws a ClassCastException.
    return new NoteDialogBinding((LinearLayout) rootView, noteAddData, noteAddHead, noteAddName,
        topNoteLayout, voiceAddButton);
  }
  // Names the id that was not found, in package:type/entry form.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
