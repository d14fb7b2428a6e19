/*
 * Binds the activity_settings layout to typed view references: an app bar, a tab strip, a pager
 * and a toolbar beneath a CoordinatorLayout root. Both inflate overloads build the tree and pass
 * its root to bind. bind fetches each required child by id in a fixed order and throws on the
 * first one it cannot find. A returned instance therefore never holds a null reference, and
 * getRoot and mainLayout are the same view.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.promtests.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarSettings;

  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final ViewPager settingsPager;

  @NonNull
  public final TabLayout settingsTab;

  @NonNull
  public final Toolbar toolBarSettings;

  /**
   * Private, so instances come only from bind, and only after all four lookups have succeeded.
   */
  private ActivitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarSettings, @NonNull CoordinatorLayout mainLayout,
      @NonNull ViewPager settingsPager, @NonNull TabLayout settingsTab,
      @NonNull Toolbar toolBarSettings) {
    this.rootView = rootView;
    this.appBarSettings = appBarSettings;
    this.mainLayout = mainLayout;
    this.settingsPager = settingsPager;
    this.settingsTab = settingsTab;
    this.toolBarSettings = toolBarSettings;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent still lets the inflater build layout params from it, while false leaves
    // attaching to the addView below. With attachToParent true, parent must not be null, or that
    // addView call fails.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBarSettings;
      AppBarLayout appBarSettings = ViewBindings.findChildViewById(rootView, id);
      if (appBarSettings == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's top view is not a CoordinatorLayout.
      // It runs only after appBarSettings has been found, so a missing appBarSettings is reported
      // first.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.settingsPager;
      ViewPager settingsPager = ViewBindings.findChildViewById(rootView, id);
      if (settingsPager == null) {
        break missingId;
      }

      id = R.id.settingsTab;
      TabLayout settingsTab = ViewBindings.findChildViewById(rootView, id);
      if (settingsTab == null) {
        break missingId;
      }

      id = R.id.toolBarSettings;
      Toolbar toolBarSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolBarSettings == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((CoordinatorLayout) rootView, appBarSettings, mainLayout,
          settingsPager, settingsTab, toolBarSettings);
    }
    // getResourceName returns the full name, for example
    // "belvarel.vitaly.promtests:id/toolBarSettings", so the message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
