/*
 * Gives typed access to the seven views of the fragment_test layout, whose root is a LinearLayout.
 * Both inflate overloads hand the new tree to bind, which finds every view by id before the
 * private constructor runs, so no field of a built binding is null. A layout that lacks any id is
 * rejected with a NullPointerException naming the first id not found.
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

public final class FragmentTestBinding implements ViewBinding {
/**
 * Private; exposed only through getRoot.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout answerPanel;

@NonNull
public final ImageView changeQuestionTest;

/**
 * The layout must hold a FrameLayout under this id, or the assignment in bind fails with a
 * ClassCastException.
 */
@NonNull
public final FrameLayout emptyAnswer;

@NonNull
public final TextView infoWarningButton;

@NonNull
public final TextView isMultipleQuestionText;

@NonNull
public final ImageView picQuestion;

@NonNull
public final TextView textQuestion;

/**
 * Private; only bind creates instances, once every lookup has succeeded.
 */
private FragmentTestBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout answerPanel,
    @NonNull ImageView changeQuestionTest, @NonNull FrameLayout emptyAnswer,
    @NonNull TextView infoWarningButton, @NonNull TextView isMultipleQuestionText,
    @NonNull ImageView picQuestion, @NonNull TextView textQuestion) {
  this.rootView = rootView;
  this.answerPanel = answerPanel;
  this.changeQuestionTest = changeQuestionTest;
  this.emptyAnswer = emptyAnswer;
  this.infoWarningButton = infoWarningButton;
  this.isMultipleQuestionText = isMultipleQuestionText;
  this.picQuestion = picQuestion;
  this.textQuestion = textQuestion;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater) {
  // Same as the three-argument form with no parent and no attaching.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // parent is passed with false so layout parameters are built for it, while attaching is left to
  // the addView call below.
  View root = inflater.inflate(R.layout.fragment_test, parent, false);
  // parent must be non-null whenever attachToParent is true.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentTestBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  // Each null check breaks to the shared error path below; the return is reached only when all
  // seven lookups succeed.
  missingId: {
    // The lookup order decides the reported id: if answerPanel is found but picQuestion and
    // textQuestion are both absent, id still holds picQuestion at the break.
    id = R.id.answerPanel;
    LinearLayout answerPanel = ViewBindings.findChildViewById(rootView, id);
    if (answerPanel == null) {
      break missingId;
    }

    id = R.id.changeQuestionTest;
    ImageView changeQuestionTest = ViewBindings.findChildViewById(rootView, id);
    if (changeQuestionTest == null) {
      break missingId;
    }

    id = R.id.emptyAnswer;
    FrameLayout emptyAnswer = ViewBindings.findChildViewById(rootView, id);
    if (emptyAnswer == null) {
      break missingId;
    }

    id = R.id.infoWarningButton;
    TextView infoWarningButton = ViewBindings.findChildViewById(rootView, id);
    if (infoWarningButton == null) {
      break missingId;
    }

    id = R.id.isMultipleQuestionText;
    TextView isMultipleQuestionText = ViewBindings.findChildViewById(rootView, id);
    if (isMultipleQuestionText == null) {
      break missingId;
    }

    id = R.id.picQuestion;
    ImageView picQuestion = ViewBindings.findChildViewById(rootView, id);
    if (picQuestion == null) {
      break missingId;
    }

    id = R.id.textQuestion;
    TextView textQuestion = ViewBindings.findChildViewById(rootView, id);
    if (textQuestion == null) {
      break missingId;
    }

    // The root of fragment_test must be a LinearLayout for this cast to succeed.
    return new FragmentTestBinding((LinearLayout) rootView, answerPanel, changeQuestionTest,
        emptyAnswer, infoWarningButton, isMultipleQuestionText, picQuestion, textQuestion);
  }
  // id holds the last id that was set, which is the one not found, and getResourceName turns it
  // into its full package:type/entry name.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
