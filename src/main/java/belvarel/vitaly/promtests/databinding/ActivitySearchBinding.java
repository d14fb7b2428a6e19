/*
 * Holds typed references to the views of the search screen layout, whose root is a
 * CoordinatorLayout. The inflate overloads inflate the layout detached, optionally add it to a
 * parent, and pass the root to bind. bind resolves every required view by id in a fixed order and
 * throws a NullPointerException naming the first missing one. Only when all views are found does
 * bind call the private constructor. mainLayout is the root itself, so it and getRoot return the
 * same instance.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.promtests.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView adViewSearchYandex;

  @NonNull
  public final AppBarLayout appBarSearch;

  @NonNull
  public final ImageButton closeViewBtn;

  @NonNull
  public final EditText editSearch;

  /**
   * Same object as rootView, because bind assigns the cast root here rather than searching for it.
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final ScrollView nothingSearch;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final RelativeLayout searchProgressBar;

  @NonNull
  public final TextView searchSmallText;

  @NonNull
  public final ImageButton searchViewBtn;

  @NonNull
  public final AppCompatSpinner spinnerSearch;

  @NonNull
  public final Toolbar toolBarSearch;

  @NonNull
  public final ImageButton voiceViewBtn;

  /**
   * Private so that only bind creates instances, after every lookup has passed its null check.
   */
  private ActivitySearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewSearchYandex, @NonNull AppBarLayout appBarSearch,
      @NonNull ImageButton closeViewBtn, @NonNull EditText editSearch,
      @NonNull CoordinatorLayout mainLayout, @NonNull ScrollView nothingSearch,
      @NonNull RecyclerView searchList, @NonNull RelativeLayout searchProgressBar,
      @NonNull TextView searchSmallText, @NonNull ImageButton searchViewBtn,
      @NonNull AppCompatSpinner spinnerSearch, @NonNull Toolbar toolBarSearch,
      @NonNull ImageButton voiceViewBtn) {
    this.rootView = rootView;
    this.adViewSearchYandex = adViewSearchYandex;
    this.appBarSearch = appBarSearch;
    this.closeViewBtn = closeViewBtn;
    this.editSearch = editSearch;
    this.mainLayout = mainLayout;
    this.nothingSearch = nothingSearch;
    this.searchList = searchList;
    this.searchProgressBar = searchProgressBar;
    this.searchSmallText = searchSmallText;
    this.searchViewBtn = searchViewBtn;
    this.spinnerSearch = spinnerSearch;
    this.toolBarSearch = toolBarSearch;
    this.voiceViewBtn = voiceViewBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout instance that mainLayout holds.
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root instead of the parent, which is
    // what bind expects; the parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // When true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Declared before the block so that after a break it still names the lookup that returned
    // null.
    int id;
    // Each lookup sets id and then breaks out on null; the block returns on success, so the code
    // after it runs only for a missing view.
    missingId: {
      // Order matters for the report. For example, if both closeViewBtn and voiceViewBtn are
      // missing, only closeViewBtn is named because it is checked first.
      id = R.id.adViewSearchYandex;
      // findChildViewById returns null when no descendant of the root has the id; a view of a
      // different class under the id fails with ClassCastException at this assignment instead.
      BannerAdView adViewSearchYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewSearchYandex == null) {
        break missingId;
      }

      id = R.id.appBarSearch;
      AppBarLayout appBarSearch = ViewBindings.findChildViewById(rootView, id);
      if (appBarSearch == null) {
        break missingId;
      }

      id = R.id.closeViewBtn;
      ImageButton closeViewBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeViewBtn == null) {
        break missingId;
      }

      id = R.id.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      // No null check is needed because this is the root; the cast throws ClassCastException if
      // the root is not a CoordinatorLayout, before the later lookups run.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.nothingSearch;
      ScrollView nothingSearch = ViewBindings.findChildViewById(rootView, id);
      if (nothingSearch == null) {
        break missingId;
      }

      id = R.id.searchList;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.searchProgressBar;
      RelativeLayout searchProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressBar == null) {
        break missingId;
      }

      id = R.id.searchSmallText;
      TextView searchSmallText = ViewBindings.findChildViewById(rootView, id);
      if (searchSmallText == null) {
        break missingId;
      }

      id = R.id.searchViewBtn;
      ImageButton searchViewBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchViewBtn == null) {
        break missingId;
      }

      id = R.id.spinnerSearch;
      AppCompatSpinner spinnerSearch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSearch == null) {
        break missingId;
      }

      id = R.id.toolBarSearch;
      Toolbar toolBarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolBarSearch == null) {
        break missingId;
      }

      id = R.id.voiceViewBtn;
      ImageButton voiceViewBtn = ViewBindings.findChildViewById(rootView, id);
      if (voiceViewBtn == null) {
        break missingId;
      }

      // Reached only after all lookups succeeded; the second cast makes rootView and mainLayout
      // one object.
      return new ActivitySearchBinding((CoordinatorLayout) rootView, adViewSearchYandex,
          appBarSearch, closeViewBtn, editSearch, mainLayout, nothingSearch, searchList,
          searchProgressBar, searchSmallText, searchViewBtn, spinnerSearch, toolBarSearch,
          voiceViewBtn);
    }
    // getResourceName converts the numeric id into a readable name such as
    // belvarel.vitaly.promtests:id/editSearch for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any required view thus fails immediately at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
