/*
 * Holds typed references to the answer layout's root and its two text views. inflate builds the
 * tree and hands it to bind. bind finds both children by id beneath the root and throws a
 * NullPointerException naming the first one missing; the private constructor then stores them as
 * final fields.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class AnswerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView infoAnswerText;

  /**
   * Called only from bind, once both lookups have returned non-null views.
   */
  private AnswerLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView answerText,
      @NonNull TextView infoAnswerText) {
    this.rootView = rootView;
    this.answerText = answerText;
    this.infoAnswerText = infoAnswerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnswerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout parameters during inflation; it must be non-null when
   * attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static AnswerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.answer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnswerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.answerText;
      TextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.infoAnswerText;
      TextView infoAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (infoAnswerText == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other type throws
      // ClassCastException instead of the missing-view error.
      return new AnswerLayoutBinding((RelativeLayout) rootView, answerText, infoAnswerText);
    }
    // Reached only through a break, with id set to the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
