/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * Callers either call inflate, which inflates R.layout.activity_main and then hands the result to
 * bind, or call bind directly on a view tree that already exists. bind looks up each required
 * child by id, wraps the included header view in its own NavigationHeaderBinding, and passes
 * everything to the private constructor. The first id that cannot be found ends the lookup with a
 * NullPointerException naming that resource.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import belvarel.vitaly.promtests.R;

/**
 * Instances can only be obtained through inflate or bind, so every field is a non-null view found
 * in one layout tree.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as appDrawer; bind passes the root view for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBarMain;

  @NonNull
  public final LinearLayout appBottomNavigation;

  @NonNull
  public final DrawerLayout appDrawer;

  @NonNull
  public final FrameLayout appFrame;

  @NonNull
  public final NavigationView appNavigationView;

  @NonNull
  public final ImageView docsButton;

  /**
   * Nested binding for the included header, giving typed access to the views inside it.
   */
  @NonNull
  public final NavigationHeaderBinding headerLayout;

  @NonNull
  public final ImageView homeButton;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final RecyclerView navigationRecycler;

  @NonNull
  public final ImageView statisticButton;

  @NonNull
  public final Toolbar toolBarMain;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBarMain,
      @NonNull LinearLayout appBottomNavigation, @NonNull DrawerLayout appDrawer,
      @NonNull FrameLayout appFrame, @NonNull NavigationView appNavigationView,
      @NonNull ImageView docsButton, @NonNull NavigationHeaderBinding headerLayout,
      @NonNull ImageView homeButton, @NonNull ImageView likeButton,
      @NonNull RecyclerView navigationRecycler, @NonNull ImageView statisticButton,
      @NonNull Toolbar toolBarMain) {
    this.rootView = rootView;
    this.appBarMain = appBarMain;
    this.appBottomNavigation = appBottomNavigation;
    this.appDrawer = appDrawer;
    this.appFrame = appFrame;
    this.appNavigationView = appNavigationView;
    this.docsButton = docsButton;
    this.headerLayout = headerLayout;
    this.homeButton = homeButton;
    this.likeButton = likeButton;
    this.navigationRecycler = navigationRecycler;
    this.statisticButton = statisticButton;
    this.toolBarMain = toolBarMain;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here so that inflate returns the layout's own root
    // rather than the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block and skips the return, leading to the exception
    // below.
    missingId: {
      id = R.id.appBarMain;
      AppBarLayout appBarMain = ViewBindings.findChildViewById(rootView, id);
      if (appBarMain == null) {
        break missingId;
      }

      id = R.id.appBottomNavigation;
      LinearLayout appBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (appBottomNavigation == null) {
        break missingId;
      }

      // The root itself stands for the drawer, so no lookup is done; a root that is not a
      // DrawerLayout fails here with a ClassCastException.
      DrawerLayout appDrawer = (DrawerLayout) rootView;

      id = R.id.appFrame;
      FrameLayout appFrame = ViewBindings.findChildViewById(rootView, id);
      if (appFrame == null) {
        break missingId;
      }

      id = R.id.appNavigationView;
      NavigationView appNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (appNavigationView == null) {
        break missingId;
      }

      id = R.id.docsButton;
      ImageView docsButton = ViewBindings.findChildViewById(rootView, id);
      if (docsButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // The nested bind checks the header's own children and can throw for an id missing inside
      // the header.
      NavigationHeaderBinding binding_headerLayout = NavigationHeaderBinding.bind(headerLayout);

      id = R.id.homeButton;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.likeButton;
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.navigationRecycler;
      RecyclerView navigationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (navigationRecycler == null) {
        break missingId;
      }

      id = R.id.statisticButton;
      ImageView statisticButton = ViewBindings.findChildViewById(rootView, id);
      if (statisticButton == null) {
        break missingId;
      }

      id = R.id.toolBarMain;
      Toolbar toolBarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolBarMain == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, appBarMain, appBottomNavigation,
          appDrawer, appFrame, appNavigationView, docsButton, binding_headerLayout, homeButton,
          likeButton, navigationRecycler, statisticButton, toolBarMain);
    }
    // getResourceName turns the numeric id into its "package:type/name" form, e.g. a missing
    // appFrame yields "belvarel.vitaly.promtests:id/appFrame" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
