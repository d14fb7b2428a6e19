/*
 * Binds the question_layout layout, a CardView root with ten required descendants, to typed public
 * final fields. inflate creates the tree, optionally attaches it, and calls bind, which resolves
 * each child in field order. Only when all ten are found does bind call the private constructor.
 * Some IDs, such as isMultipleQuestionText and picQuestion, also appear in the question_dialog
 * binding. Lookups are confined to the given root, so the same ID in another tree does not
 * interfere.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class QuestionLayoutBinding implements ViewBinding {
  /**
   * Private, and returned through getRoot typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The only container among the bound children; the rest are ImageViews and TextViews.
   */
  @NonNull
  public final LinearLayout answerQuestionLayout;

  /**
   * changeQuestionButton and changeQuestionImage are both ImageViews and differ only by ID, so
   * renaming one in the layout must be matched here or bind fails on it.
   */
  @NonNull
  public final ImageView changeQuestionButton;

  @NonNull
  public final ImageView changeQuestionImage;

  @NonNull
  public final ImageView favoriteQuestionButton;

  @NonNull
  public final ImageView infoQuestionButton;

  @NonNull
  public final TextView isMultipleQuestionText;

  @NonNull
  public final TextView nameQuestionText;

  @NonNull
  public final ImageView noteQuestionImage;

  @NonNull
  public final TextView numQuestionText;

  @NonNull
  public final ImageView picQuestion;

  /**
   * Reachable only from bind, which passes every argument non-null. Argument order follows field
   * name order, and because several parameters share a type, a swap would compile unnoticed.
   */
  private QuestionLayoutBinding(@NonNull CardView rootView,
      @NonNull LinearLayout answerQuestionLayout, @NonNull ImageView changeQuestionButton,
      @NonNull ImageView changeQuestionImage, @NonNull ImageView favoriteQuestionButton,
      @NonNull ImageView infoQuestionButton, @NonNull TextView isMultipleQuestionText,
      @NonNull TextView nameQuestionText, @NonNull ImageView noteQuestionImage,
      @NonNull TextView numQuestionText, @NonNull ImageView picQuestion) {
    this.rootView = rootView;
    this.answerQuestionLayout = answerQuestionLayout;
    this.changeQuestionButton = changeQuestionButton;
    this.changeQuestionImage = changeQuestionImage;
    this.favoriteQuestionButton = favoriteQuestionButton;
    this.infoQuestionButton = infoQuestionButton;
    this.isMultipleQuestionText = isMultipleQuestionText;
    this.nameQuestionText = nameQuestionText;
    this.noteQuestionImage = noteQuestionImage;
    this.numQuestionText = numQuestionText;
    this.picQuestion = picQuestion;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No parent, so no parent layout params apply and the root is returned unattached.
   */
  @NonNull
  public static QuestionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true, so addView below is the
    // single point where the root joins its parent. A null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.question_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // id is set before each lookup so that the failure path can report which one missed. A null
      // result ends the block and skips the remaining lookups.
      id = R.id.answerQuestionLayout;
      LinearLayout answerQuestionLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerQuestionLayout == null) {
        break missingId;
      }

      id = R.id.changeQuestionButton;
      ImageView changeQuestionButton = ViewBindings.findChildViewById(rootView, id);
      if (changeQuestionButton == null) {
        break missingId;
      }

      id = R.id.changeQuestionImage;
      ImageView changeQuestionImage = ViewBindings.findChildViewById(rootView, id);
      if (changeQuestionImage == null) {
        break missingId;
      }

      id = R.id.favoriteQuestionButton;
      ImageView favoriteQuestionButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteQuestionButton == null) {
        break missingId;
      }

      id = R.id.infoQuestionButton;
      ImageView infoQuestionButton = ViewBindings.findChildViewById(rootView, id);
      if (infoQuestionButton == null) {
        break missingId;
      }

      // If a view with this ID exists but is not a TextView, the typed assignment throws
      // ClassCastException instead of breaking out.
      id = R.id.isMultipleQuestionText;
      TextView isMultipleQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (isMultipleQuestionText == null) {
        break missingId;
      }

      id = R.id.nameQuestionText;
      TextView nameQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (nameQuestionText == null) {
        break missingId;
      }

      id = R.id.noteQuestionImage;
      ImageView noteQuestionImage = ViewBindings.findChildViewById(rootView, id);
      if (noteQuestionImage == null) {
        break missingId;
      }

      id = R.id.numQuestionText;
      TextView numQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (numQuestionText == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor means all ten views were found.
      id = R.id.picQuestion;
      ImageView picQuestion = ViewBindings.findChildViewById(rootView, id);
      if (picQuestion == null) {
        break missingId;
      }

      // The CardView cast happens only after every child lookup has succeeded.
      return new QuestionLayoutBinding((CardView) rootView, answerQuestionLayout,
          changeQuestionButton, changeQuestionImage, favoriteQuestionButton, infoQuestionButton,
          isMultipleQuestionText, nameQuestionText, noteQuestionImage, numQuestionText, picQuestion);
    }
    // id still holds the ID whose lookup returned null. getResourceName gives its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
