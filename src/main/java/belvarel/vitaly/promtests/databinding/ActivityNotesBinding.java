/*
 * Binds the views of the notes activity layout to typed, non-null fields, so callers reach each
 * widget without doing their own id lookups. A caller either inflates the layout through one of
 * the two inflate methods or passes an already inflated root to bind. Both paths end in bind,
 * which looks up every required id under the root and throws a NullPointerException naming the
 * first id it cannot find. The resulting object holds the root plus one field per view, including
 * a nested binding for the included bottom sheet, and getRoot returns that root for use as the
 * content view.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.promtests.R;

/**
 * Instances come only from bind, since the constructor is private, so every field has already
 * passed bind's null checks.
 */
public final class ActivityNotesBinding implements ViewBinding {
  /**
   * The layout's top-level view; notesContent refers to the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Banner ad view from the imported ads library, found by id like the other children.
   */
  @NonNull
  public final BannerAdView adViewNotesYandex;

  @NonNull
  public final FloatingActionButton addFloatButton;

  @NonNull
  public final AppBarLayout appBarNotes;

  @NonNull
  public final ImageView attentionCategoryImage;

  /**
   * A binding object rather than a view: bind wraps the included layout's root in its own binding,
   * so the bottom sheet's children are reached through this field.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final CardView categoryFilterPanel;

  @NonNull
  public final LinearLayout changeCategoryLayout;

  @NonNull
  public final ImageButton clearButtonNotes;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final LinearLayoutCompat noteFrame;

  /**
   * Same instance as rootView, because bind casts the root instead of searching for a child with
   * this id.
   */
  @NonNull
  public final CoordinatorLayout notesContent;

  @NonNull
  public final RecyclerView notesList;

  @NonNull
  public final ScrollView nothingNotes;

  @NonNull
  public final RelativeLayout searchLayoutNotes;

  @NonNull
  public final EditText searchTextNotes;

  @NonNull
  public final TextView smallCategoryText;

  @NonNull
  public final Toolbar toolBarNotes;

  @NonNull
  public final TextView topCategoryText;

  @NonNull
  public final RelativeLayout topNotesPanel;

  @NonNull
  public final TextView topNotesText;

  @NonNull
  public final ImageView viewPicNext;

  @NonNull
  public final ImageButton voiceButtonNotes;

  /**
   * Takes every view already resolved by bind and only stores them; it does no lookups or checks
   * of its own.
   */
  private ActivityNotesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewNotesYandex, @NonNull FloatingActionButton addFloatButton,
      @NonNull AppBarLayout appBarNotes, @NonNull ImageView attentionCategoryImage,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
      @NonNull CardView categoryFilterPanel, @NonNull LinearLayout changeCategoryLayout,
      @NonNull ImageButton clearButtonNotes, @NonNull ImageView infoImage,
      @NonNull LinearLayoutCompat noteFrame, @NonNull CoordinatorLayout notesContent,
      @NonNull RecyclerView notesList, @NonNull ScrollView nothingNotes,
      @NonNull RelativeLayout searchLayoutNotes, @NonNull EditText searchTextNotes,
      @NonNull TextView smallCategoryText, @NonNull Toolbar toolBarNotes,
      @NonNull TextView topCategoryText, @NonNull RelativeLayout topNotesPanel,
      @NonNull TextView topNotesText, @NonNull ImageView viewPicNext,
      @NonNull ImageButton voiceButtonNotes) {
    this.rootView = rootView;
    this.adViewNotesYandex = adViewNotesYandex;
    this.addFloatButton = addFloatButton;
    this.appBarNotes = appBarNotes;
    this.attentionCategoryImage = attentionCategoryImage;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.categoryFilterPanel = categoryFilterPanel;
    this.changeCategoryLayout = changeCategoryLayout;
    this.clearButtonNotes = clearButtonNotes;
    this.infoImage = infoImage;
    this.noteFrame = noteFrame;
    this.notesContent = notesContent;
    this.notesList = notesList;
    this.nothingNotes = nothingNotes;
    this.searchLayoutNotes = searchLayoutNotes;
    this.searchTextNotes = searchTextNotes;
    this.smallCategoryText = smallCategoryText;
    this.toolBarNotes = toolBarNotes;
    this.topCategoryText = topCategoryText;
    this.topNotesPanel = topNotesPanel;
    this.topNotesText = topNotesText;
    this.viewPicNext = viewPicNext;
    this.voiceButtonNotes = voiceButtonNotes;
  }

  /**
   * Returns the same top-level view that was handed to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root gets layout params that fit it, and the
   * inflater is told not to attach. If attaching is requested, addView does it afterwards, so
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a missing id throws while the root is already attached to
    // parent.
    return bind(root);
  }

  /**
   * Requires rootView to be the CoordinatorLayout at the top of the layout, since it is cast for
   * both rootView and notesContent; any other root type throws ClassCastException.
   */
  @NonNull
  public static ActivityNotesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Labeled block: every successful path returns from inside it, so control leaves it only
    // through a break, and id then holds the id that was not found.
    missingId: {
      // id is set before each lookup so that a break leaves the matching id in place for the error
      // message.
      id = R.id.adViewNotesYandex;
      // The result type is inferred from the variable, so a view with this id but another class
      // fails with a ClassCastException rather than a break.
      BannerAdView adViewNotesYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewNotesYandex == null) {
        break missingId;
      }

      id = R.id.addFloatButton;
      FloatingActionButton addFloatButton = ViewBindings.findChildViewById(rootView, id);
      if (addFloatButton == null) {
        break missingId;
      }

      id = R.id.appBarNotes;
      AppBarLayout appBarNotes = ViewBindings.findChildViewById(rootView, id);
      if (appBarNotes == null) {
        break missingId;
      }

      id = R.id.attentionCategoryImage;
      ImageView attentionCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (attentionCategoryImage == null) {
        break missingId;
      }

      id = R.id.bottomIncludeLayout;
      View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomIncludeLayout == null) {
        break missingId;
      }
      // Delegates to the included layout's binding, which does its own lookups and may throw for
      // ids inside the bottom sheet even though bottomIncludeLayout itself was found.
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

      id = R.id.clearButtonNotes;
      ImageButton clearButtonNotes = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonNotes == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.noteFrame;
      LinearLayoutCompat noteFrame = ViewBindings.findChildViewById(rootView, id);
      if (noteFrame == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as this view, so id keeps its previous value and no
      // break can happen at this step.
      CoordinatorLayout notesContent = (CoordinatorLayout) rootView;

      id = R.id.notesList;
      RecyclerView notesList = ViewBindings.findChildViewById(rootView, id);
      if (notesList == null) {
        break missingId;
      }

      id = R.id.nothingNotes;
      ScrollView nothingNotes = ViewBindings.findChildViewById(rootView, id);
      if (nothingNotes == null) {
        break missingId;
      }

      id = R.id.searchLayoutNotes;
      RelativeLayout searchLayoutNotes = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutNotes == null) {
        break missingId;
      }

      id = R.id.searchTextNotes;
      EditText searchTextNotes = ViewBindings.findChildViewById(rootView, id);
      if (searchTextNotes == null) {
        break missingId;
      }

      id = R.id.smallCategoryText;
      TextView smallCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (smallCategoryText == null) {
        break missingId;
      }

      id = R.id.toolBarNotes;
      Toolbar toolBarNotes = ViewBindings.findChildViewById(rootView, id);
      if (toolBarNotes == null) {
        break missingId;
      }

      id = R.id.topCategoryText;
      TextView topCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (topCategoryText == null) {
        break missingId;
      }

      id = R.id.topNotesPanel;
      RelativeLayout topNotesPanel = ViewBindings.findChildViewById(rootView, id);
      if (topNotesPanel == null) {
        break missingId;
      }

      id = R.id.topNotesText;
      TextView topNotesText = ViewBindings.findChildViewById(rootView, id);
      if (topNotesText == null) {
        break missingId;
      }

      id = R.id.viewPicNext;
      ImageView viewPicNext = ViewBindings.findChildViewById(rootView, id);
      if (viewPicNext == null) {
        break missingId;
      }

      id = R.id.voiceButtonNotes;
      ImageButton voiceButtonNotes = ViewBindings.findChildViewById(rootView, id);
      if (voiceButtonNotes == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; rootView and notesContent are passed as the
      // same object.
      return new ActivityNotesBinding((CoordinatorLayout) rootView, adViewNotesYandex,
          addFloatButton, appBarNotes, attentionCategoryImage, bindingBottomIncludeLayout,
          categoryFilterPanel, changeCategoryLayout, clearButtonNotes, infoImage, noteFrame,
          notesContent, notesList, nothingNotes, searchLayoutNotes, searchTextNotes,
          smallCategoryText, toolBarNotes, topCategoryText, topNotesPanel, topNotesText,
          viewPicNext, voiceButtonNotes);
    }
    // getResourceName gives the full name in the form package:type/entry, so a missing notes list
    // yields a message ending in id/notesList.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding, so callers never see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
