/*
 * Binds the question_dialog layout, a LinearLayout root with twenty-four required descendants, to
 * typed public final fields so callers avoid repeated findViewById calls. The path is inflate,
 * then bind, then the private constructor. bind looks the views up one by one in field order and
 * stops at the first absent ID. Instances hold only references into the view tree they were bound
 * to, so a binding is tied to that single inflation and is not reused across trees.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class QuestionDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout so callers need
   * no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The one field declared as EditText. If the view with this ID in the layout is another class,
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText addTextView;

  /**
   * addViewBtn and voiceViewBtn are declared as ImageButton while the other image controls here
   * are ImageView. Changing a declared type requires the layout view to be an instance of the new
   * type.
   */
  @NonNull
  public final ImageButton addViewBtn;

  @NonNull
  public final LinearLayout answerQuestionLayoutDialog;

  @NonNull
  public final ImageView backImageButton;

  @NonNull
  public final ImageView deleteImageButton;

  @NonNull
  public final ImageView infoImageDialog;

  @NonNull
  public final TextView isMultipleQuestionText;

  @NonNull
  public final TextView nameQuestionTextDialog;

  /**
   * Declared as the androidx NestedScrollView, while noteTextPanel and nothingPanelQuestion are
   * platform ScrollViews. Swapping one scroll class for the other in the layout alone breaks the
   * cast in bind.
   */
  @NonNull
  public final NestedScrollView nestedPanel;

  @NonNull
  public final RelativeLayout noteAddPanel;

  @NonNull
  public final ImageView noteImageButton;

  @NonNull
  public final RelativeLayout noteImagePanel;

  @NonNull
  public final ScrollView noteTextPanel;

  @NonNull
  public final TextView noteTextView;

  @NonNull
  public final ScrollView nothingPanelQuestion;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final ImageView picQuestion;

  @NonNull
  public final TextView questionDialogName;

  @NonNull
  public final TextView questionSmallDialogName;

  @NonNull
  public final ImageView starOrShareButton;

  @NonNull
  public final RelativeLayout topDialogLayout;

  @NonNull
  public final RelativeLayout topQuestionPanelDialog;

  @NonNull
  public final TextView topQuestionTextDialog;

  @NonNull
  public final ImageButton voiceViewBtn;

  /**
   * Parameters run in the same name order as the fields, and bind passes its locals in that order.
   * Many parameters share a type, so an accidental swap would still compile and silently wire one
   * view into another's field.
   */
  private QuestionDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText addTextView,
      @NonNull ImageButton addViewBtn, @NonNull LinearLayout answerQuestionLayoutDialog,
      @NonNull ImageView backImageButton, @NonNull ImageView deleteImageButton,
      @NonNull ImageView infoImageDialog, @NonNull TextView isMultipleQuestionText,
      @NonNull TextView nameQuestionTextDialog, @NonNull NestedScrollView nestedPanel,
      @NonNull RelativeLayout noteAddPanel, @NonNull ImageView noteImageButton,
      @NonNull RelativeLayout noteImagePanel, @NonNull ScrollView noteTextPanel,
      @NonNull TextView noteTextView, @NonNull ScrollView nothingPanelQuestion,
      @NonNull TextView numberTextView, @NonNull ImageView picQuestion,
      @NonNull TextView questionDialogName, @NonNull TextView questionSmallDialogName,
      @NonNull ImageView starOrShareButton, @NonNull RelativeLayout topDialogLayout,
      @NonNull RelativeLayout topQuestionPanelDialog, @NonNull TextView topQuestionTextDialog,
      @NonNull ImageButton voiceViewBtn) {
    this.rootView = rootView;
    this.addTextView = addTextView;
    this.addViewBtn = addViewBtn;
    this.answerQuestionLayoutDialog = answerQuestionLayoutDialog;
    this.backImageButton = backImageButton;
    this.deleteImageButton = deleteImageButton;
    this.infoImageDialog = infoImageDialog;
    this.isMultipleQuestionText = isMultipleQuestionText;
    this.nameQuestionTextDialog = nameQuestionTextDialog;
    this.nestedPanel = nestedPanel;
    this.noteAddPanel = noteAddPanel;
    this.noteImageButton = noteImageButton;
    this.noteImagePanel = noteImagePanel;
    this.noteTextPanel = noteTextPanel;
    this.noteTextView = noteTextView;
    this.nothingPanelQuestion = nothingPanelQuestion;
    this.numberTextView = numberTextView;
    this.picQuestion = picQuestion;
    this.questionDialogName = questionDialogName;
    this.questionSmallDialogName = questionSmallDialogName;
    this.starOrShareButton = starOrShareButton;
    this.topDialogLayout = topDialogLayout;
    this.topQuestionPanelDialog = topQuestionPanelDialog;
    this.topQuestionTextDialog = topQuestionTextDialog;
    this.voiceViewBtn = voiceViewBtn;
  }

  /**
   * Covariant override of ViewBinding.getRoot, so callers get the LinearLayout type directly; it
   * always returns the object cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent to take layout params from and nothing is attached.
   * The caller adds the returned root wherever it belongs.
   */
  @NonNull
  public static QuestionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater regardless of attachToParent, so attaching happens only
    // through the explicit addView below. The parent still supplies layout params. A null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.question_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Each lookup assigns id before calling findChildViewById, which the error path after the
      // block relies on. A null result breaks out immediately and skips all later lookups.
      id = R.id.addTextView;
      EditText addTextView = ViewBindings.findChildViewById(rootView, id);
      if (addTextView == null) {
        break missingId;
      }

      id = R.id.addViewBtn;
      ImageButton addViewBtn = ViewBindings.findChildViewById(rootView, id);
      if (addViewBtn == null) {
        break missingId;
      }

      id = R.id.answerQuestionLayoutDialog;
      LinearLayout answerQuestionLayoutDialog = ViewBindings.findChildViewById(rootView, id);
      if (answerQuestionLayoutDialog == null) {
        break missingId;
      }

      id = R.id.backImageButton;
      ImageView backImageButton = ViewBindings.findChildViewById(rootView, id);
      if (backImageButton == null) {
        break missingId;
      }

      id = R.id.deleteImageButton;
      ImageView deleteImageButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageButton == null) {
        break missingId;
      }

      id = R.id.infoImageDialog;
      ImageView infoImageDialog = ViewBindings.findChildViewById(rootView, id);
      if (infoImageDialog == null) {
        break missingId;
      }

      id = R.id.isMultipleQuestionText;
      TextView isMultipleQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (isMultipleQuestionText == null) {
        break missingId;
      }

      id = R.id.nameQuestionTextDialog;
      TextView nameQuestionTextDialog = ViewBindings.findChildViewById(rootView, id);
      if (nameQuestionTextDialog == null) {
        break missingId;
      }

      // The generic result is cast to NestedScrollView at this assignment, so a view of a
      // different class with this ID throws ClassCastException here rather than returning null.
      id = R.id.nestedPanel;
      NestedScrollView nestedPanel = ViewBindings.findChildViewById(rootView, id);
      if (nestedPanel == null) {
        break missingId;
      }

      id = R.id.noteAddPanel;
      RelativeLayout noteAddPanel = ViewBindings.findChildViewById(rootView, id);
      if (noteAddPanel == null) {
        break missingId;
      }

      id = R.id.noteImageButton;
      ImageView noteImageButton = ViewBindings.findChildViewById(rootView, id);
      if (noteImageButton == null) {
        break missingId;
      }

      id = R.id.noteImagePanel;
      RelativeLayout noteImagePanel = ViewBindings.findChildViewById(rootView, id);
      if (noteImagePanel == null) {
        break missingId;
      }

      // noteTextPanel and nothingPanelQuestion are both ScrollViews. Only their IDs distinguish
      // them, so each ID must stay unique beneath this root.
      id = R.id.noteTextPanel;
      ScrollView noteTextPanel = ViewBindings.findChildViewById(rootView, id);
      if (noteTextPanel == null) {
        break missingId;
      }

      id = R.id.noteTextView;
      TextView noteTextView = ViewBindings.findChildViewById(rootView, id);
      if (noteTextView == null) {
        break missingId;
      }

      id = R.id.nothingPanelQuestion;
      ScrollView nothingPanelQuestion = ViewBindings.findChildViewById(rootView, id);
      if (nothingPanelQuestion == null) {
        break missingId;
      }

      id = R.id.numberTextView;
      TextView numberTextView = ViewBindings.findChildViewById(rootView, id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.picQuestion;
      ImageView picQuestion = ViewBindings.findChildViewById(rootView, id);
      if (picQuestion == null) {
        break missingId;
      }

      id = R.id.questionDialogName;
      TextView questionDialogName = ViewBindings.findChildViewById(rootView, id);
      if (questionDialogName == null) {
        break missingId;
      }

      id = R.id.questionSmallDialogName;
      TextView questionSmallDialogName = ViewBindings.findChildViewById(rootView, id);
      if (questionSmallDialogName == null) {
        break missingId;
      }

      id = R.id.starOrShareButton;
      ImageView starOrShareButton = ViewBindings.findChildViewById(rootView, id);
      if (starOrShareButton == null) {
        break missingId;
      }

      id = R.id.topDialogLayout;
      RelativeLayout topDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (topDialogLayout == null) {
        break missingId;
      }

      id = R.id.topQuestionPanelDialog;
      RelativeLayout topQuestionPanelDialog = ViewBindings.findChildViewById(rootView, id);
      if (topQuestionPanelDialog == null) {
        break missingId;
      }

      id = R.id.topQuestionTextDialog;
      TextView topQuestionTextDialog = ViewBindings.findChildViewById(rootView, id);
      if (topQuestionTextDialog == null) {
        break missingId;
      }

      // voiceViewBtn is the last lookup. A failure here still reports this ID even though the
      // other twenty-three views were found.
      id = R.id.voiceViewBtn;
      ImageButton voiceViewBtn = ViewBindings.findChildViewById(rootView, id);
      if (voiceViewBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twenty-four lookups succeed. A root of
      // another class raises ClassCastException, not the missing-ID message.
      return new QuestionDialogBinding((LinearLayout) rootView, addTextView, addViewBtn,
          answerQuestionLayoutDialog, backImageButton, deleteImageButton, infoImageDialog,
          isMultipleQuestionText, nameQuestionTextDialog, nestedPanel, noteAddPanel,
          noteImageButton, noteImagePanel, noteTextPanel, noteTextView, nothingPanelQuestion,
          numberTextView, picQuestion, questionDialogName, questionSmallDialogName,
          starOrShareButton, topDialogLayout, topQuestionPanelDialog, topQuestionTextDialog,
          voiceViewBtn);
    }
    // At this point id holds the ID of the lookup that returned null, because every earlier one
    // succeeded. getResourceName resolves it to its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
