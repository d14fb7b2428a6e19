/*
 * Binds the activity_test layout to public final references: a CoordinatorLayout root with
 * seventeen required children, among them an app bar, a tabbed pager, a floating action button, a
 * scroll area, text views and images. Either inflate overload builds the tree and defers to bind,
 * which looks up the children by id one at a time in declaration order. The first lookup that
 * returns null ends the labeled block, and the method throws with that id's resource name.
 * Otherwise all references go to the private constructor, so a caller gets either a fully
 * populated binding or an exception, never a partial one.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every field here, assigned once in the constructor and non-null for the life of the
   * binding.
   */
  @NonNull
  public final AppBarLayout appBarTest;

  @NonNull
  public final RelativeLayout backErrorCard;

  @NonNull
  public final NestedScrollView bugScroll;

  @NonNull
  public final TextView finishTestText;

  /**
   * Not a separate child: bind sets this to the root view, so it equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final RelativeLayout sendErrorCard;

  @NonNull
  public final FloatingActionButton testFloatButton;

  @NonNull
  public final TextView testIterationText;

  @NonNull
  public final TextView testLine;

  @NonNull
  public final LinearLayout testLinear;

  @NonNull
  public final ViewPager testPager;

  @NonNull
  public final TabLayout testTab;

  @NonNull
  public final TextView themeTestText;

  @NonNull
  public final TextView timeTestText;

  @NonNull
  public final Toolbar toolBarTest;

  @NonNull
  public final RelativeLayout topTestPanel;

  @NonNull
  public final ImageView viewBackPic;

  @NonNull
  public final ImageView viewPic;

  /**
   * Takes nineteen parameters, five of them TextView and three RelativeLayout besides the root, so
   * two arguments of one type could trade places without a compile error. The call in bind must
   * keep this exact order.
   */
  private ActivityTestBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarTest, @NonNull RelativeLayout backErrorCard,
      @NonNull NestedScrollView bugScroll, @NonNull TextView finishTestText,
      @NonNull CoordinatorLayout mainLayout, @NonNull RelativeLayout sendErrorCard,
      @NonNull FloatingActionButton testFloatButton, @NonNull TextView testIterationText,
      @NonNull TextView testLine, @NonNull LinearLayout testLinear, @NonNull ViewPager testPager,
      @NonNull TabLayout testTab, @NonNull TextView themeTestText, @NonNull TextView timeTestText,
      @NonNull Toolbar toolBarTest, @NonNull RelativeLayout topTestPanel,
      @NonNull ImageView viewBackPic, @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.appBarTest = appBarTest;
    this.backErrorCard = backErrorCard;
    this.bugScroll = bugScroll;
    this.finishTestText = finishTestText;
    this.mainLayout = mainLayout;
    this.sendErrorCard = sendErrorCard;
    this.testFloatButton = testFloatButton;
    this.testIterationText = testIterationText;
    this.testLine = testLine;
    this.testLinear = testLinear;
    this.testPager = testPager;
    this.testTab = testTab;
    this.themeTestText = themeTestText;
    this.timeTestText = timeTestText;
    this.toolBarTest = toolBarTest;
    this.topTestPanel = topTestPanel;
    this.viewBackPic = viewBackPic;
    this.viewPic = viewPic;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout instance stored as mainLayout.
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no parent-derived layout params and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only for layout params. Attachment is passed as false here
    // and done by addView instead, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBarTest;
      // If rootView is not a ViewGroup, every lookup returns null, so the failure is reported as
      // appBarTest.
      AppBarLayout appBarTest = ViewBindings.findChildViewById(rootView, id);
      if (appBarTest == null) {
        break missingId;
      }

      id = R.id.backErrorCard;
      RelativeLayout backErrorCard = ViewBindings.findChildViewById(rootView, id);
      if (backErrorCard == null) {
        break missingId;
      }

      id = R.id.bugScroll;
      NestedScrollView bugScroll = ViewBindings.findChildViewById(rootView, id);
      if (bugScroll == null) {
        break missingId;
      }

      id = R.id.finishTestText;
      TextView finishTestText = ViewBindings.findChildViewById(rootView, id);
      if (finishTestText == null) {
        break missingId;
      }

      // This cast comes after the first four lookups. A layout missing appBarTest, backErrorCard,
      // bugScroll or finishTestText reports that id even when its root is not a CoordinatorLayout;
      // otherwise a wrong root type throws ClassCastException here.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.sendErrorCard;
      RelativeLayout sendErrorCard = ViewBindings.findChildViewById(rootView, id);
      if (sendErrorCard == null) {
        break missingId;
      }

      id = R.id.testFloatButton;
      FloatingActionButton testFloatButton = ViewBindings.findChildViewById(rootView, id);
      if (testFloatButton == null) {
        break missingId;
      }

      id = R.id.testIterationText;
      TextView testIterationText = ViewBindings.findChildViewById(rootView, id);
      if (testIterationText == null) {
        break missingId;
      }

      id = R.id.testLine;
      TextView testLine = ViewBindings.findChildViewById(rootView, id);
      if (testLine == null) {
        break missingId;
      }

      id = R.id.testLinear;
      LinearLayout testLinear = ViewBindings.findChildViewById(rootView, id);
      if (testLinear == null) {
        break missingId;
      }

      // When several views are missing, for example testPager and viewPic, the message names
      // testPager, since its lookup runs earlier.
      id = R.id.testPager;
      ViewPager testPager = ViewBindings.findChildViewById(rootView, id);
      if (testPager == null) {
        break missingId;
      }

      id = R.id.testTab;
      TabLayout testTab = ViewBindings.findChildViewById(rootView, id);
      if (testTab == null) {
        break missingId;
      }

      id = R.id.themeTestText;
      TextView themeTestText = ViewBindings.findChildViewById(rootView, id);
      if (themeTestText == null) {
        break missingId;
      }

      id = R.id.timeTestText;
      TextView timeTestText = ViewBindings.findChildViewById(rootView, id);
      if (timeTestText == null) {
        break missingId;
      }

      id = R.id.toolBarTest;
      Toolbar toolBarTest = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTest == null) {
        break missingId;
      }

      id = R.id.topTestPanel;
      RelativeLayout topTestPanel = ViewBindings.findChildViewById(rootView, id);
      if (topTestPanel == null) {
        break missingId;
      }

      id = R.id.viewBackPic;
      ImageView viewBackPic = ViewBindings.findChildViewById(rootView, id);
      if (viewBackPic == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once as mainLayout, matching the
      // two fields that refer to it.
      return new ActivityTestBinding((CoordinatorLayout) rootView, appBarTest, backErrorCard,
          bugScroll, finishTestText, mainLayout, sendErrorCard, testFloatButton, testIterationText,
          testLine, testLinear, testPager, testTab, themeTestText, timeTestText, toolBarTest,
          topTestPanel, viewBackPic, viewPic);
    }
    // For example, a layout without testPager yields "Missing required view with ID:
    // belvarel.vitaly.promtests:id/testPager".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for any missing id, so no binding object is created when even one of the seventeen
    // views is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
