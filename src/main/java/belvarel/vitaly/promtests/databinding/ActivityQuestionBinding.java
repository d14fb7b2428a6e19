/*
 * Holds typed references to the views of the question screen layout, which is either inflated
 * through inflate or supplied to bind. Both inflate overloads end in bind. bind looks up every
 * required view by id under the given root and binds the included bottom sheet through its own
 * binding class. Only then does it call the private constructor, so an instance never exists with
 * a missing view. The first id that cannot be found ends the lookups and is reported by resource
 * name in a NullPointerException. The root must be a CoordinatorLayout and is exposed both through
 * getRoot and through questionCoordinatorLayout.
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.promtests.R;

public final class ActivityQuestionBinding implements ViewBinding {
  /**
   * Root of the bound layout, kept private and handed out only through getRoot to satisfy the
   * ViewBinding contract.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView adViewQuestionYandex;

  @NonNull
  public final AppBarLayout appBarQuestion;

  @NonNull
  public final ImageView attentionCategoryImage;

  /**
   * Not a view but the nested binding of the included bottom sheet, built in bind from the view
   * found under this id, so the bottom sheet's children are reached through this object.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final CardView categoryFilterPanel;

  @NonNull
  public final LinearLayout changeCategoryLayout;

  @NonNull
  public final CardView changeFilterPanel;

  @NonNull
  public final TextView changeQuestionText;

  @NonNull
  public final ImageButton clearButtonQuestion;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ScrollView nothingQuestion;

  @NonNull
  public final RelativeLayout progressBarQuestion;

  /**
   * Same object as rootView, because bind assigns the root itself here instead of searching for
   * it, so no lookup can fail for this field.
   */
  @NonNull
  public final CoordinatorLayout questionCoordinatorLayout;

  @NonNull
  public final FastScrollRecyclerView questionList;

  @NonNull
  public final ImageView removeChangeFilterButton;

  @NonNull
  public final ImageView removeThemeButton;

  @NonNull
  public final RelativeLayout searchLayoutQuestion;

  @NonNull
  public final EditText searchTextQuestion;

  @NonNull
  public final TextView smallCategoryText;

  @NonNull
  public final CardView themeFilterPanel;

  @NonNull
  public final TextView themeQuestionText;

  @NonNull
  public final Toolbar toolBarQuestion;

  @NonNull
  public final TextView topCategoryText;

  @NonNull
  public final RelativeLayout topQuestionPanel;

  @NonNull
  public final TextView topQuestionText;

  @NonNull
  public final ImageView viewPic;

  @NonNull
  public final ImageButton voiceButtonQuestion;

  /**
   * Private so that instances come only from bind, after every argument has passed its null check;
   * it only stores the references.
   */
  private ActivityQuestionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewQuestionYandex, @NonNull AppBarLayout appBarQuestion,
      @NonNull ImageView attentionCategoryImage,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
      @NonNull CardView categoryFilterPanel, @NonNull LinearLayout changeCategoryLayout,
      @NonNull CardView changeFilterPanel, @NonNull TextView changeQuestionText,
      @NonNull ImageButton clearButtonQuestion, @NonNull ImageView infoImage,
      @NonNull ScrollView nothingQuestion, @NonNull RelativeLayout progressBarQuestion,
      @NonNull CoordinatorLayout questionCoordinatorLayout,
      @NonNull FastScrollRecyclerView questionList,
      @NonNull ImageView removeChangeFilterButton, @NonNull ImageView removeThemeButton,
      @NonNull RelativeLayout searchLayoutQuestion, @NonNull EditText searchTextQuestion,
      @NonNull TextView smallCategoryText, @NonNull CardView themeFilterPanel,
      @NonNull TextView themeQuestionText, @NonNull Toolbar toolBarQuestion,
      @NonNull TextView topCategoryText, @NonNull RelativeLayout topQuestionPanel,
      @NonNull TextView topQuestionText, @NonNull ImageView viewPic,
      @NonNull ImageButton voiceButtonQuestion) {
    this.rootView = rootView;
    this.adViewQuestionYandex = adViewQuestionYandex;
    this.appBarQuestion = appBarQuestion;
    this.attentionCategoryImage = attentionCategoryImage;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.categoryFilterPanel = categoryFilterPanel;
    this.changeCategoryLayout = changeCategoryLayout;
    this.changeFilterPanel = changeFilterPanel;
    this.changeQuestionText = changeQuestionText;
    this.clearButtonQuestion = clearButtonQuestion;
    this.infoImage = infoImage;
    this.nothingQuestion = nothingQuestion;
    this.progressBarQuestion = progressBarQuestion;
    this.questionCoordinatorLayout = questionCoordinatorLayout;
    this.questionList = questionList;
    this.removeChangeFilterButton = removeChangeFilterButton;
    this.removeThemeButton = removeThemeButton;
    this.searchLayoutQuestion = searchLayoutQuestion;
    this.searchTextQuestion = searchTextQuestion;
    this.smallCategoryText = smallCategoryText;
    this.themeFilterPanel = themeFilterPanel;
    this.themeQuestionText = themeQuestionText;
    this.toolBarQuestion = toolBarQuestion;
    this.topCategoryText = topCategoryText;
    this.topQuestionPanel = topQuestionPanel;
    this.topQuestionText = topQuestionText;
    this.viewPic = viewPic;
    this.voiceButtonQuestion = voiceButtonQuestion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout instance that questionCoordinatorLayout holds.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent, which bind needs; a non-null parent here only supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_question, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // returned null.
    int id;
    // Each lookup sets id first and breaks out of this block on null; success returns from inside,
    // so control only falls past the block when some view is missing.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first is named. For
      // example, if both appBarQuestion and viewPic are missing, the message names appBarQuestion.
      id = R.id.adViewQuestionYandex;
      // findChildViewById searches the root's descendants and returns null when none has the id;
      // the result is cast to the declared type, so a view of another class under this id fails
      // here with ClassCastException rather than as a missing view.
      BannerAdView adViewQuestionYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewQuestionYandex == null) {
        break missingId;
      }

      id = R.id.appBarQuestion;
      AppBarLayout appBarQuestion = ViewBindings.findChildViewById(rootView, id);
      if (appBarQuestion == null) {
        break missingId;
      }

      id = R.id.attentionCategoryImage;
      ImageView attentionCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (attentionCategoryImage == null) {
        break missingId;
      }

      id = R.id.bottomIncludeLayout;
      // Kept as a plain View because it is only handed to the nested binding, not stored.
      View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomIncludeLayout == null) {
        break missingId;
      }
      // The nested bind resolves the bottom sheet's own views inside this included view.
      BottomSheetLayoutBinding bindingBottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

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

      id = R.id.changeFilterPanel;
      CardView changeFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (changeFilterPanel == null) {
        break missingId;
      }

      id = R.id.changeQuestionText;
      TextView changeQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (changeQuestionText == null) {
        break missingId;
      }

      id = R.id.clearButtonQuestion;
      ImageButton clearButtonQuestion = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonQuestion == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.nothingQuestion;
      ScrollView nothingQuestion = ViewBindings.findChildViewById(rootView, id);
      if (nothingQuestion == null) {
        break missingId;
      }

      id = R.id.progressBarQuestion;
      RelativeLayout progressBarQuestion = ViewBindings.findChildViewById(rootView, id);
      if (progressBarQuestion == null) {
        break missingId;
      }

      // No null check is needed because this is the root itself; the cast throws
      // ClassCastException if the layout's root is not a CoordinatorLayout.
      CoordinatorLayout questionCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.questionList;
      FastScrollRecyclerView questionList = ViewBindings.findChildViewById(rootView, id);
      if (questionList == null) {
        break missingId;
      }

      id = R.id.removeChangeFilterButton;
      ImageView removeChangeFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (removeChangeFilterButton == null) {
        break missingId;
      }

      id = R.id.removeThemeButton;
      ImageView removeThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeThemeButton == null) {
        break missingId;
      }

      id = R.id.searchLayoutQuestion;
      RelativeLayout searchLayoutQuestion = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutQuestion == null) {
        break missingId;
      }

      id = R.id.searchTextQuestion;
      EditText searchTextQuestion = ViewBindings.findChildViewById(rootView, id);
      if (searchTextQuestion == null) {
        break missingId;
      }

      id = R.id.smallCategoryText;
      TextView smallCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (smallCategoryText == null) {
        break missingId;
      }

      id = R.id.themeFilterPanel;
      CardView themeFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (themeFilterPanel == null) {
        break missingId;
      }

      id = R.id.themeQuestionText;
      TextView themeQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (themeQuestionText == null) {
        break missingId;
      }

      id = R.id.toolBarQuestion;
      Toolbar toolBarQuestion = ViewBindings.findChildViewById(rootView, id);
      if (toolBarQuestion == null) {
        break missingId;
      }

      id = R.id.topCategoryText;
      TextView topCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (topCategoryText == null) {
        break missingId;
      }

      id = R.id.topQuestionPanel;
      RelativeLayout topQuestionPanel = ViewBindings.findChildViewById(rootView, id);
      if (topQuestionPanel == null) {
        break missingId;
      }

      id = R.id.topQuestionText;
      TextView topQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (topQuestionText == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      id = R.id.voiceButtonQuestion;
      ImageButton voiceButtonQuestion = ViewBindings.findChildViewById(rootView, id);
      if (voiceButtonQuestion == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView field,
      // so rootView and questionCoordinatorLayout end up as one object.
      return new ActivityQuestionBinding((CoordinatorLayout) rootView, adViewQuestionYandex,
          appBarQuestion, attentionCategoryImage, bindingBottomIncludeLayout, categoryFilterPanel,
          changeCategoryLayout, changeFilterPanel, changeQuestionText, clearButtonQuestion,
          infoImage, nothingQuestion, progressBarQuestion, questionCoordinatorLayout, questionList,
          removeChangeFilterButton, removeThemeButton, searchLayoutQuestion, searchTextQuestion,
          smallCategoryText, themeFilterPanel, themeQuestionText, toolBarQuestion, topCategoryText,
          topQuestionPanel, topQuestionText, viewPic, voiceButtonQuestion);
    }
    // getResourceName turns the numeric id into its qualified name, such as
    // belvarel.vitaly.promtests:id/viewPic, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails at bind time, not later when the field
    // is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
