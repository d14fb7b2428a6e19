/*
 * Holds typed references to the bottom sheet layout: its frame root, a scroll view, and the texts,
 * images and card panels inside it. bind finds each child by id beneath the given root and throws
 * a NullPointerException naming the first missing one. inflate builds the tree first and then
 * calls bind. The same bind also serves a view that already sits in another hierarchy:
 * ActivityTicketBinding passes it the included sheet view, so the lookups start from that view
 * rather than from the whole screen.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, taken by casting in bind, so sheet-level code can use this name.
   */
  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final ScrollView bottomSheetScrollView;

  @NonNull
  public final TextView categoryDateText;

  @NonNull
  public final TextView changeCategoryButton;

  @NonNull
  public final TextView changeCategoryHelpButton;

  @NonNull
  public final CardView favoriteTestPanel;

  @NonNull
  public final TextView fullCategoryText;

  @NonNull
  public final TextView questionsCountText;

  @NonNull
  public final ImageView saveFavoriteImage;

  @NonNull
  public final CardView updateWarningPanel;

  @NonNull
  public final ImageView warningButton;

  @NonNull
  public final ImageView warningHelpButton;

  /**
   * Only bind calls this, so every argument has already passed its null check.
   */
  private BottomSheetLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull ScrollView bottomSheetScrollView,
      @NonNull TextView categoryDateText, @NonNull TextView changeCategoryButton,
      @NonNull TextView changeCategoryHelpButton, @NonNull CardView favoriteTestPanel,
      @NonNull TextView fullCategoryText, @NonNull TextView questionsCountText,
      @NonNull ImageView saveFavoriteImage, @NonNull CardView updateWarningPanel,
      @NonNull ImageView warningButton, @NonNull ImageView warningHelpButton) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetScrollView = bottomSheetScrollView;
    this.categoryDateText = categoryDateText;
    this.changeCategoryButton = changeCategoryButton;
    this.changeCategoryHelpButton = changeCategoryHelpButton;
    this.favoriteTestPanel = favoriteTestPanel;
    this.fullCategoryText = fullCategoryText;
    this.questionsCountText = questionsCountText;
    this.saveFavoriteImage = saveFavoriteImage;
    this.updateWarningPanel = updateWarningPanel;
    this.warningButton = warningButton;
    this.warningHelpButton = warningHelpButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters only. Attachment happens through addView, which requires a
   * non-null parent when attachToParent is true.
   */
  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout, since it is cast twice, and it must contain all eleven child
   * ids.
   */
  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root itself fills bottomSheet, so it needs no lookup. This cast runs before any
      // lookup, so a root of the wrong type fails with ClassCastException before any id is
      // checked.
      FrameLayout bottomSheet = (FrameLayout) rootView;

      // id is set before each lookup so that a break leaves it on the view that was not found; for
      // example, if only warningHelpButton is absent, the message names that id.
      id = R.id.bottomSheetScrollView;
      ScrollView bottomSheetScrollView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetScrollView == null) {
        break missingId;
      }

      id = R.id.categoryDateText;
      TextView categoryDateText = ViewBindings.findChildViewById(rootView, id);
      if (categoryDateText == null) {
        break missingId;
      }

      id = R.id.changeCategoryButton;
      TextView changeCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCategoryButton == null) {
        break missingId;
      }

      id = R.id.changeCategoryHelpButton;
      TextView changeCategoryHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCategoryHelpButton == null) {
        break missingId;
      }

      id = R.id.favoriteTestPanel;
      CardView favoriteTestPanel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTestPanel == null) {
        break missingId;
      }

      id = R.id.fullCategoryText;
      TextView fullCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (fullCategoryText == null) {
        break missingId;
      }

      id = R.id.questionsCountText;
      TextView questionsCountText = ViewBindings.findChildViewById(rootView, id);
      if (questionsCountText == null) {
        break missingId;
      }

      id = R.id.saveFavoriteImage;
      ImageView saveFavoriteImage = ViewBindings.findChildViewById(rootView, id);
      if (saveFavoriteImage == null) {
        break missingId;
      }

      id = R.id.updateWarningPanel;
      CardView updateWarningPanel = ViewBindings.findChildViewById(rootView, id);
      if (updateWarningPanel == null) {
        break missingId;
      }

      id = R.id.warningButton;
      ImageView warningButton = ViewBindings.findChildViewById(rootView, id);
      if (warningButton == null) {
        break missingId;
      }

      id = R.id.warningHelpButton;
      ImageView warningHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (warningHelpButton == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as bottomSheet.
      return new BottomSheetLayoutBinding((FrameLayout) rootView, bottomSheet, bottomSheetScrollView,
          categoryDateText, changeCategoryButton, changeCategoryHelpButton, favoriteTestPanel,
          fullCategoryText, questionsCountText, saveFavoriteImage, updateWarningPanel,
          warningButton, warningHelpButton);
    }
    // Reached only through a break. When this binding is nested, the exception also propagates out
    // of the outer bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
