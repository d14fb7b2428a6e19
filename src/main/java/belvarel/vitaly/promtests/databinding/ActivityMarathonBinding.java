/*
 * Holds typed references to the views of the activity_marathon layout, whose root is a
 * CoordinatorLayout. inflate inflates R.layout.activity_marathon, optionally adds it to a parent,
 * and then calls bind; bind can also be called on an existing tree. bind looks up each required
 * view by id in a fixed order, binds the included bottom sheet through BottomSheetLayoutBinding,
 * and builds the holder through the private constructor. If any id is absent, bind throws a
 * NullPointerException naming the first missing resource, so a layout change that drops or renames
 * a view fails at binding time rather than later.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

/**
 * All fields are final and set once in the private constructor, so an instance always carries
 * non-null references from a single layout tree.
 */
public final class ActivityMarathonBinding implements ViewBinding {
  /**
   * The inflated or supplied root; it is the same object as marathonCoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarMarathon;

  @NonNull
  public final ImageView attentionCategoryImage;

  /**
   * Nested binding for the included bottom sheet layout, not a plain view; its inner views are
   * reached through its own fields.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final CardView categoryFilterPanel;

  @NonNull
  public final LinearLayout changeCategoryLayout;

  @NonNull
  public final CardView chooseMarathonCard;

  @NonNull
  public final RelativeLayout chooseMarathonLayout;

  @NonNull
  public final CardView currentMarathonCard;

  @NonNull
  public final TextView currentMarathonText;

  @NonNull
  public final ImageView infoImage;

  /**
   * Refers to the root view itself, not to a separately looked-up child.
   */
  @NonNull
  public final CoordinatorLayout marathonCoordinatorLayout;

  @NonNull
  public final ProgressBar marathonEmptyProgress;

  @NonNull
  public final ProgressBar marathonProgress;

  @NonNull
  public final NestedScrollView marathonScroll;

  @NonNull
  public final TextView progressMarathonText;

  @NonNull
  public final TextView questionMarathonCount;

  @NonNull
  public final ImageView saveMarathonImage;

  @NonNull
  public final TextView smallCategoryText;

  @NonNull
  public final CardView startMarathonCard;

  @NonNull
  public final RelativeLayout startMarathonLayout;

  @NonNull
  public final LinearLayout statisticLinearMarathon;

  @NonNull
  public final Toolbar toolBarMarathon;

  @NonNull
  public final TextView topCategoryText;

  @NonNull
  public final RelativeLayout topMarathonPanel;

  @NonNull
  public final TextView topMarathonText;

  @NonNull
  public final ImageView viewPic;

  @NonNull
  public final ImageView viewPicNext;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ActivityMarathonBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarMarathon, @NonNull ImageView attentionCategoryImage,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
      @NonNull CardView categoryFilterPanel, @NonNull LinearLayout changeCategoryLayout,
      @NonNull CardView chooseMarathonCard, @NonNull RelativeLayout chooseMarathonLayout,
      @NonNull CardView currentMarathonCard, @NonNull TextView currentMarathonText,
      @NonNull ImageView infoImage, @NonNull CoordinatorLayout marathonCoordinatorLayout,
      @NonNull ProgressBar marathonEmptyProgress, @NonNull ProgressBar marathonProgress,
      @NonNull NestedScrollView marathonScroll, @NonNull TextView progressMarathonText,
      @NonNull TextView questionMarathonCount, @NonNull ImageView saveMarathonImage,
      @NonNull TextView smallCategoryText, @NonNull CardView startMarathonCard,
      @NonNull RelativeLayout startMarathonLayout,
      @NonNull LinearLayout statisticLinearMarathon, @NonNull Toolbar toolBarMarathon,
      @NonNull TextView topCategoryText, @NonNull RelativeLayout topMarathonPanel,
      @NonNull TextView topMarathonText, @NonNull ImageView viewPic,
      @NonNull ImageView viewPicNext) {
    this.rootView = rootView;
    this.appBarMarathon = appBarMarathon;
    this.attentionCategoryImage = attentionCategoryImage;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.categoryFilterPanel = categoryFilterPanel;
    this.changeCategoryLayout = changeCategoryLayout;
    this.chooseMarathonCard = chooseMarathonCard;
    this.chooseMarathonLayout = chooseMarathonLayout;
    this.currentMarathonCard = currentMarathonCard;
    this.currentMarathonText = currentMarathonText;
    this.infoImage = infoImage;
    this.marathonCoordinatorLayout = marathonCoordinatorLayout;
    this.marathonEmptyProgress = marathonEmptyProgress;
    this.marathonProgress = marathonProgress;
    this.marathonScroll = marathonScroll;
    this.progressMarathonText = progressMarathonText;
    this.questionMarathonCount = questionMarathonCount;
    this.saveMarathonImage = saveMarathonImage;
    this.smallCategoryText = smallCategoryText;
    this.startMarathonCard = startMarathonCard;
    this.startMarathonLayout = startMarathonLayout;
    this.statisticLinearMarathon = statisticLinearMarathon;
    this.toolBarMarathon = toolBarMarathon;
    this.topCategoryText = topCategoryText;
    this.topMarathonPanel = topMarathonPanel;
    this.topMarathonText = topMarathonText;
    this.viewPic = viewPic;
    this.viewPicNext = viewPicNext;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarathonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not resolved against any container and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarathonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is always the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.activity_marathon, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarathonBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing id survives the break and can be named in the
    // exception.
    int id;
    // Lookups run in the order written; the first absent view breaks out, so the message names
    // only that one, e.g. if both attentionCategoryImage and viewPic are missing, only
    // attentionCategoryImage is reported.
    missingId: {
      id = R.id.appBarMarathon;
      AppBarLayout appBarMarathon = ViewBindings.findChildViewById(rootView, id);
      if (appBarMarathon == null) {
        break missingId;
      }

      id = R.id.attentionCategoryImage;
      ImageView attentionCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (attentionCategoryImage == null) {
        break missingId;
      }

      id = R.id.bottomIncludeLayout;
      // Looked up as a plain View because the included layout is bound separately below.
      View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomIncludeLayout == null) {
        break missingId;
      }
      // The nested bind validates the bottom sheet's own children and can throw for an id inside
      // it before the remaining ids here are checked.
      BottomSheetLayoutBinding binding_bottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

      id = R.id.categoryFilterPanel;
      CardView categoryFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (categoryFilterPanel == null) {
        break missingId;
      }

      id = R.id.changeCategoryLayout;
      LinearLayout changeCategoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeCategoryLayout == null) {
        break missingId;
      }

      id = R.id.chooseMarathonCard;
      CardView chooseMarathonCard = ViewBindings.findChildViewById(rootView, id);
      if (chooseMarathonCard == null) {
        break missingId;
      }

      id = R.id.chooseMarathonLayout;
      RelativeLayout chooseMarathonLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseMarathonLayout == null) {
        break missingId;
      }

      id = R.id.currentMarathonCard;
      CardView currentMarathonCard = ViewBindings.findChildViewById(rootView, id);
      if (currentMarathonCard == null) {
        break missingId;
      }

      id = R.id.currentMarathonText;
      TextView currentMarathonText = ViewBindings.findChildViewById(rootView, id);
      if (currentMarathonText == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      // The root is reused for this field without a lookup; a root that is not a CoordinatorLayout
      // fails here with a ClassCastException.
      CoordinatorLayout marathonCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.marathonEmptyProgress;
      ProgressBar marathonEmptyProgress = ViewBindings.findChildViewById(rootView, id);
      if (marathonEmptyProgress == null) {
        break missingId;
      }

      id = R.id.marathonProgress;
      ProgressBar marathonProgress = ViewBindings.findChildViewById(rootView, id);
      if (marathonProgress == null) {
        break missingId;
      }

      id = R.id.marathonScroll;
      NestedScrollView marathonScroll = ViewBindings.findChildViewById(rootView, id);
      if (marathonScroll == null) {
        break missingId;
      }

      id = R.id.progressMarathonText;
      TextView progressMarathonText = ViewBindings.findChildViewById(rootView, id);
      if (progressMarathonText == null) {
        break missingId;
      }

      id = R.id.questionMarathonCount;
      TextView questionMarathonCount = ViewBindings.findChildViewById(rootView, id);
      if (questionMarathonCount == null) {
        break missingId;
      }

      id = R.id.saveMarathonImage;
      ImageView saveMarathonImage = ViewBindings.findChildViewById(rootView, id);
      if (saveMarathonImage == null) {
        break missingId;
      }

      id = R.id.smallCategoryText;
      TextView smallCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (smallCategoryText == null) {
        break missingId;
      }

      id = R.id.startMarathonCard;
      CardView startMarathonCard = ViewBindings.findChildViewById(rootView, id);
      if (startMarathonCard == null) {
        break missingId;
      }

      id = R.id.startMarathonLayout;
      RelativeLayout startMarathonLayout = ViewBindings.findChildViewById(rootView, id);
      if (startMarathonLayout == null) {
        break missingId;
      }

      id = R.id.statisticLinearMarathon;
      LinearLayout statisticLinearMarathon = ViewBindings.findChildViewById(rootView, id);
      if (statisticLinearMarathon == null) {
        break missingId;
      }

      id = R.id.toolBarMarathon;
      Toolbar toolBarMarathon = ViewBindings.findChildViewById(rootView, id);
      if (toolBarMarathon == null) {
        break missingId;
      }

      id = R.id.topCategoryText;
      TextView topCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (topCategoryText == null) {
        break missingId;
      }

      id = R.id.topMarathonPanel;
      RelativeLayout topMarathonPanel = ViewBindings.findChildViewById(rootView, id);
      if (topMarathonPanel == null) {
        break missingId;
      }

      id = R.id.topMarathonText;
      TextView topMarathonText = ViewBindings.findChildViewById(rootView, id);
      if (topMarathonText == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      id = R.id.viewPicNext;
      ImageView viewPicNext = ViewBindings.findChildViewById(rootView, id);
      if (viewPicNext == null) {
        break missingId;
      }

      // The root is passed twice in effect: as the binding root and, through the earlier cast, as
      // marathonCoordinatorLayout.
      return new ActivityMarathonBinding((CoordinatorLayout) rootView, appBarMarathon,
          attentionCategoryImage, binding_bottomIncludeLayout, categoryFilterPanel,
          changeCategoryLayout, chooseMarathonCard, chooseMarathonLayout, currentMarathonCard,
          currentMarathonText, infoImage, marathonCoordinatorLayout, marathonEmptyProgress,
          marathonProgress, marathonScroll, progressMarathonText, questionMarathonCount,
          saveMarathonImage, smallCategoryText, startMarathonCard, startMarathonLayout,
          statisticLinearMarathon, toolBarMarathon, topCategoryText, topMarathonPanel,
          topMarathonText, viewPic, viewPicNext);
    }
    // Reached only through a break, so id holds the failed lookup; getResourceName yields
    // "package:type/name", e.g. "belvarel.vitaly.promtests:id/marathonScroll" if that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, because every caller expects a
    // binding with all fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
