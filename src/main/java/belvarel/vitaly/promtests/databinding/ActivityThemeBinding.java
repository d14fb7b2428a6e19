/*
 * Binds the activity_theme layout to public final references: a RelativeLayout root holding an app
 * bar, a toolbar, headings, panels, a card, a progress bar and several images. Either inflate
 * overload produces the view tree and passes its root to bind, which resolves twelve child ids in
 * declaration order. The first id that yields no view breaks out of the labeled block, and bind
 * throws with that id's resource name. When all are found, the private constructor stores them, so
 * every binding handed out has all fourteen fields set and non-null.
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

public final class ActivityThemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarTheme;

  @NonNull
  public final TextView chooseThemeHead;

  @NonNull
  public final LinearLayout finishThemePanel;

  @NonNull
  public final ImageView infoImage;

  /**
   * Filled with the root view rather than a looked-up child, so it is the object getRoot returns.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ImageView saveThemeImage;

  @NonNull
  public final CardView startThemeCard;

  @NonNull
  public final RelativeLayout startThemeLayout;

  @NonNull
  public final ProgressBar themeEmptyProgress;

  @NonNull
  public final Toolbar toolBarTheme;

  @NonNull
  public final RelativeLayout topThemePanel;

  @NonNull
  public final TextView topThemeText;

  @NonNull
  public final ImageView viewPic;

  /**
   * Takes fourteen parameters, with three ImageViews, two TextViews and three RelativeLayouts
   * besides the root, so the argument order used in bind has to match this list exactly.
   */
  private ActivityThemeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarTheme, @NonNull TextView chooseThemeHead,
      @NonNull LinearLayout finishThemePanel, @NonNull ImageView infoImage,
      @NonNull RelativeLayout mainLayout, @NonNull ImageView saveThemeImage,
      @NonNull CardView startThemeCard, @NonNull RelativeLayout startThemeLayout,
      @NonNull ProgressBar themeEmptyProgress, @NonNull Toolbar toolBarTheme,
      @NonNull RelativeLayout topThemePanel, @NonNull TextView topThemeText,
      @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.appBarTheme = appBarTheme;
    this.chooseThemeHead = chooseThemeHead;
    this.finishThemePanel = finishThemePanel;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.saveThemeImage = saveThemeImage;
    this.startThemeCard = startThemeCard;
    this.startThemeLayout = startThemeLayout;
    this.themeEmptyProgress = themeEmptyProgress;
    this.toolBarTheme = toolBarTheme;
    this.topThemePanel = topThemePanel;
    this.topThemeText = topThemeText;
    this.viewPic = viewPic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here. Attaching is left to addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBarTheme;
      // Returns null for a root that is not a ViewGroup, so such a root fails right here and is
      // reported as appBarTheme.
      AppBarLayout appBarTheme = ViewBindings.findChildViewById(rootView, id);
      if (appBarTheme == null) {
        break missingId;
      }

      id = R.id.chooseThemeHead;
      TextView chooseThemeHead = ViewBindings.findChildViewById(rootView, id);
      if (chooseThemeHead == null) {
        break missingId;
      }

      id = R.id.finishThemePanel;
      LinearLayout finishThemePanel = ViewBindings.findChildViewById(rootView, id);
      if (finishThemePanel == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      // A wrong root type throws ClassCastException here, but only after appBarTheme,
      // chooseThemeHead, finishThemePanel and infoImage have all been found. If any of those is
      // missing, it is reported first.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.saveThemeImage;
      ImageView saveThemeImage = ViewBindings.findChildViewById(rootView, id);
      if (saveThemeImage == null) {
        break missingId;
      }

      id = R.id.startThemeCard;
      CardView startThemeCard = ViewBindings.findChildViewById(rootView, id);
      if (startThemeCard == null) {
        break missingId;
      }

      id = R.id.startThemeLayout;
      RelativeLayout startThemeLayout = ViewBindings.findChildViewById(rootView, id);
      if (startThemeLayout == null) {
        break missingId;
      }

      id = R.id.themeEmptyProgress;
      ProgressBar themeEmptyProgress = ViewBindings.findChildViewById(rootView, id);
      if (themeEmptyProgress == null) {
        break missingId;
      }

      id = R.id.toolBarTheme;
      Toolbar toolBarTheme = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTheme == null) {
        break missingId;
      }

      id = R.id.topThemePanel;
      RelativeLayout topThemePanel = ViewBindings.findChildViewById(rootView, id);
      if (topThemePanel == null) {
        break missingId;
      }

      id = R.id.topThemeText;
      TextView topThemeText = ViewBindings.findChildViewById(rootView, id);
      if (topThemeText == null) {
        break missingId;
      }

      // If, for example, both startThemeCard and viewPic were absent, bind would report
      // startThemeCard, the earlier of the two in this sequence.
      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      // rootView and mainLayout receive the same object, cast twice from one view.
      return new ActivityThemeBinding((RelativeLayout) rootView, appBarTheme, chooseThemeHead,
          finishThemePanel, infoImage, mainLayout, saveThemeImage, startThemeCard,
          startThemeLayout, themeEmptyProgress, toolBarTheme, topThemePanel, topThemeText, viewPic);
    }
    // The name comes out as, for example, "belvarel.vitaly.promtests:id/themeEmptyProgress".
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is built on this path: the caller gets the exception instead of a partial set of
    // references.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
