/*
 * Wraps the activity_educate layout in one object that holds typed references to its root
 * RelativeLayout and twenty views inside it, so callers read fields instead of repeating id
 * lookups. Both inflate overloads end in bind. bind resolves every view once, in a fixed order,
 * and then either builds the object or throws, naming the first id it could not find. The object
 * keeps no other state: its fields are final and set only by the private constructor that bind
 * calls.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityEducateBinding implements ViewBinding {
  /**
   * This is the same object as mainLayout. It is kept private and handed out through getRoot to
   * meet the ViewBinding contract.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarEducate;

  @NonNull
  public final TextView bestStageResult;

  @NonNull
  public final CardView cupCard;

  @NonNull
  public final CardView currentEducateCard;

  @NonNull
  public final LinearLayout currentEducateLayout;

  @NonNull
  public final TextView currentStageText;

  @NonNull
  public final ProgressBar educateEmptyProgress;

  @NonNull
  public final TextView educateLine;

  @NonNull
  public final ProgressBar educateProgress;

  @NonNull
  public final ImageView infoImage;

  /**
   * This is not a separate view. bind sets it to the root itself, so this field and getRoot() give
   * the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView progressEducateText;

  @NonNull
  public final ImageView saveEducateImage;

  @NonNull
  public final LinearLayout themeLinearEducate;

  @NonNull
  public final Toolbar toolBarEducate;

  @NonNull
  public final RelativeLayout topEducatePanel;

  @NonNull
  public final TextView topEducateText;

  @NonNull
  public final ImageView viewEducatePic;

  @NonNull
  public final CardView viewQuestion;

  @NonNull
  public final RelativeLayout viewQuestionCard;

  @NonNull
  public final ImageView viewQuestionPic;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * that every argument was found and is non-null.
   */
  private ActivityEducateBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarEducate, @NonNull TextView bestStageResult,
      @NonNull CardView cupCard, @NonNull CardView currentEducateCard,
      @NonNull LinearLayout currentEducateLayout, @NonNull TextView currentStageText,
      @NonNull ProgressBar educateEmptyProgress, @NonNull TextView educateLine,
      @NonNull ProgressBar educateProgress, @NonNull ImageView infoImage,
      @NonNull RelativeLayout mainLayout, @NonNull TextView progressEducateText,
      @NonNull ImageView saveEducateImage, @NonNull LinearLayout themeLinearEducate,
      @NonNull Toolbar toolBarEducate, @NonNull RelativeLayout topEducatePanel,
      @NonNull TextView topEducateText, @NonNull ImageView viewEducatePic,
      @NonNull CardView viewQuestion, @NonNull RelativeLayout viewQuestionCard,
      @NonNull ImageView viewQuestionPic) {
    this.rootView = rootView;
    this.appBarEducate = appBarEducate;
    this.bestStageResult = bestStageResult;
    this.cupCard = cupCard;
    this.currentEducateCard = currentEducateCard;
    this.currentEducateLayout = currentEducateLayout;
    this.currentStageText = currentStageText;
    this.educateEmptyProgress = educateEmptyProgress;
    this.educateLine = educateLine;
    this.educateProgress = educateProgress;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.progressEducateText = progressEducateText;
    this.saveEducateImage = saveEducateImage;
    this.themeLinearEducate = themeLinearEducate;
    this.toolBarEducate = toolBarEducate;
    this.topEducatePanel = topEducatePanel;
    this.topEducateText = topEducateText;
    this.viewEducatePic = viewEducatePic;
    this.viewQuestion = viewQuestion;
    this.viewQuestionCard = viewQuestionCard;
    this.viewQuestionPic = viewQuestionPic;
  }

  /**
   * Returns the top view of the inflated layout, which is the one to place on screen or add to a
   * parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params come only from the layout file, and the root stays
   * detached until the caller places it somewhere.
   */
  @NonNull
  public static ActivityEducateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static ActivityEducateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build layout params that suit it. Attaching is
    // still false here, because inflating with attach set to true would return the parent instead
    // of the layout root that bind needs. Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_educate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an already inflated view. It must be the RelativeLayout root of activity_educate;
   * otherwise one of the casts throws ClassCastException or a lookup comes back empty.
   */
  @NonNull
  public static ActivityEducateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every null check breaks out of this labeled block and falls to the throw below, so reaching
    // the return means all twenty lookups succeeded. The lookups run in field order, so only the
    // first missing view is reported and later ones are never checked.
    missingId: {
      id = R.id.appBarEducate;
      AppBarLayout appBarEducate = ViewBindings.findChildViewById(rootView, id);
      if (appBarEducate == null) {
        break missingId;
      }

      id = R.id.bestStageResult;
      TextView bestStageResult = ViewBindings.findChildViewById(rootView, id);
      if (bestStageResult == null) {
        break missingId;
      }

      id = R.id.cupCard;
      CardView cupCard = ViewBindings.findChildViewById(rootView, id);
      if (cupCard == null) {
        break missingId;
      }

      id = R.id.currentEducateCard;
      CardView currentEducateCard = ViewBindings.findChildViewById(rootView, id);
      if (currentEducateCard == null) {
        break missingId;
      }

      id = R.id.currentEducateLayout;
      LinearLayout currentEducateLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentEducateLayout == null) {
        break missingId;
      }

      id = R.id.currentStageText;
      TextView currentStageText = ViewBindings.findChildViewById(rootView, id);
      if (currentStageText == null) {
        break missingId;
      }

      id = R.id.educateEmptyProgress;
      ProgressBar educateEmptyProgress = ViewBindings.findChildViewById(rootView, id);
      if (educateEmptyProgress == null) {
        break missingId;
      }

      id = R.id.educateLine;
      TextView educateLine = ViewBindings.findChildViewById(rootView, id);
      if (educateLine == null) {
        break missingId;
      }

      id = R.id.educateProgress;
      ProgressBar educateProgress = ViewBindings.findChildViewById(rootView, id);
      if (educateProgress == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root. id is not updated here, since this step cannot produce a null.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.progressEducateText;
      TextView progressEducateText = ViewBindings.findChildViewById(rootView, id);
      if (progressEducateText == null) {
        break missingId;
      }

      id = R.id.saveEducateImage;
      ImageView saveEducateImage = ViewBindings.findChildViewById(rootView, id);
      if (saveEducateImage == null) {
        break missingId;
      }

      id = R.id.themeLinearEducate;
      LinearLayout themeLinearEducate = ViewBindings.findChildViewById(rootView, id);
      if (themeLinearEducate == null) {
        break missingId;
      }

      id = R.id.toolBarEducate;
      Toolbar toolBarEducate = ViewBindings.findChildViewById(rootView, id);
      if (toolBarEducate == null) {
        break missingId;
      }

      id = R.id.topEducatePanel;
      RelativeLayout topEducatePanel = ViewBindings.findChildViewById(rootView, id);
      if (topEducatePanel == null) {
        break missingId;
      }

      id = R.id.topEducateText;
      TextView topEducateText = ViewBindings.findChildViewById(rootView, id);
      if (topEducateText == null) {
        break missingId;
      }

      id = R.id.viewEducatePic;
      ImageView viewEducatePic = ViewBindings.findChildViewById(rootView, id);
      if (viewEducatePic == null) {
        break missingId;
      }

      id = R.id.viewQuestion;
      CardView viewQuestion = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestion == null) {
        break missingId;
      }

      id = R.id.viewQuestionCard;
      RelativeLayout viewQuestionCard = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestionCard == null) {
        break missingId;
      }

      id = R.id.viewQuestionPic;
      ImageView viewQuestionPic = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestionPic == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainLayout, which is why the two
      // fields refer to the same object.
      return new ActivityEducateBinding((RelativeLayout) rootView, appBarEducate, bestStageResult,
          cupCard, currentEducateCard, currentEducateLayout, currentStageText, educateEmptyProgress,
          educateLine, educateProgress, infoImage, mainLayout, progressEducateText,
          saveEducateImage, themeLinearEducate, toolBarEducate, topEducatePanel, topEducateText,
          viewEducatePic, viewQuestion, viewQuestionCard, viewQuestionPic);
    }
    // id still holds the value of the lookup that failed. getResourceName turns it into a
    // package:id/name string; for example, a missing cupCard gives a message ending in
    // ":id/cupCard".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by a NullPointerException that carries the resource name, not by
    // returning null, so the @NonNull result always holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
