/*
 * Holds typed references to the views of the educate question layout, whose root is a
 * RelativeLayout. inflate always inflates detached and then calls bind. bind finds each required
 * view by id below the root and, at the first one missing, throws a NullPointerException naming
 * it. Otherwise bind builds the instance through the private constructor. mainLayout is not looked
 * up but is the root itself, so it and getRoot return the same object.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.promtests.R;

public final class ActivityQuestionEducateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BannerAdView adViewQuestionEducateYandex;

  @NonNull
  public final AppBarLayout appBarQuestionEducate;

  @NonNull
  public final SwitchCompat emptyAcceptSwitch;

  @NonNull
  public final ImageView infoImage;

  /**
   * Same object as rootView, because bind fills it from the cast root rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RecyclerView questionEducateList;

  @NonNull
  public final Toolbar toolBarQuestionEducate;

  @NonNull
  public final RelativeLayout topQuestionEducatePanel;

  @NonNull
  public final TextView topQuestionEducateText;

  @NonNull
  public final CardView topSwitchPanel;

  /**
   * Called only from bind, after all lookups succeeded; it just stores the references.
   */
  private ActivityQuestionEducateBinding(@NonNull RelativeLayout rootView,
      @NonNull BannerAdView adViewQuestionEducateYandex,
      @NonNull AppBarLayout appBarQuestionEducate, @NonNull SwitchCompat emptyAcceptSwitch,
      @NonNull ImageView infoImage, @NonNull RelativeLayout mainLayout,
      @NonNull RecyclerView questionEducateList, @NonNull Toolbar toolBarQuestionEducate,
      @NonNull RelativeLayout topQuestionEducatePanel, @NonNull TextView topQuestionEducateText,
      @NonNull CardView topSwitchPanel) {
    this.rootView = rootView;
    this.adViewQuestionEducateYandex = adViewQuestionEducateYandex;
    this.appBarQuestionEducate = appBarQuestionEducate;
    this.emptyAcceptSwitch = emptyAcceptSwitch;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.questionEducateList = questionEducateList;
    this.toolBarQuestionEducate = toolBarQuestionEducate;
    this.topQuestionEducatePanel = topQuestionEducatePanel;
    this.topQuestionEducateText = topQuestionEducateText;
    this.topSwitchPanel = topSwitchPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionEducateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionEducateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back instead of the parent; a given
    // parent only supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_question_educate, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionEducateBinding bind(@NonNull View rootView) {
    // Kept outside the block so the code after it knows which lookup failed.
    int id;
    // A null from any lookup breaks out to the throw below, while success returns from inside the
    // block.
    missingId: {
      id = R.id.adViewQuestionEducateYandex;
      BannerAdView adViewQuestionEducateYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewQuestionEducateYandex == null) {
        break missingId;
      }

      id = R.id.appBarQuestionEducate;
      AppBarLayout appBarQuestionEducate = ViewBindings.findChildViewById(rootView, id);
      if (appBarQuestionEducate == null) {
        break missingId;
      }

      id = R.id.emptyAcceptSwitch;
      SwitchCompat emptyAcceptSwitch = ViewBindings.findChildViewById(rootView, id);
      if (emptyAcceptSwitch == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      // No null check is needed for the root itself. If the root is not a RelativeLayout, this
      // cast throws ClassCastException, and the lookups after it never run.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.questionEducateList;
      RecyclerView questionEducateList = ViewBindings.findChildViewById(rootView, id);
      if (questionEducateList == null) {
        break missingId;
      }

      id = R.id.toolBarQuestionEducate;
      Toolbar toolBarQuestionEducate = ViewBindings.findChildViewById(rootView, id);
      if (toolBarQuestionEducate == null) {
        break missingId;
      }

      id = R.id.topQuestionEducatePanel;
      RelativeLayout topQuestionEducatePanel = ViewBindings.findChildViewById(rootView, id);
      if (topQuestionEducatePanel == null) {
        break missingId;
      }

      id = R.id.topQuestionEducateText;
      TextView topQuestionEducateText = ViewBindings.findChildViewById(rootView, id);
      if (topQuestionEducateText == null) {
        break missingId;
      }

      id = R.id.topSwitchPanel;
      CardView topSwitchPanel = ViewBindings.findChildViewById(rootView, id);
      if (topSwitchPanel == null) {
        break missingId;
      }

      // rootView and mainLayout receive the same root object here.
      return new ActivityQuestionEducateBinding((RelativeLayout) rootView,
          adViewQuestionEducateYandex, appBarQuestionEducate, emptyAcceptSwitch, infoImage,
          mainLayout, questionEducateList, toolBarQuestionEducate, topQuestionEducatePanel,
          topQuestionEducateText, topSwitchPanel);
    }
    // Example: if only topSwitchPanel is absent, id still holds R.id.topSwitchPanel, and the
    // message ends with a name like belvarel.vitaly.promtests:id/topSwitchPanel.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so code using the fields never meets a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
