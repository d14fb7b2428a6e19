/*
 * Wraps the activity_error layout in one object whose final fields point to its root
 * CoordinatorLayout and thirteen views found inside it. Both inflate overloads end in bind, which
 * looks each view up once, in a fixed order, and stops at the first id that cannot be found. bind
 * also builds the instance through the private constructor, so every field is set once and never
 * changes.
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityErrorBinding implements ViewBinding {
  /**
   * This is the same CoordinatorLayout that mainLayout points to. It is returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarError;

  @NonNull
  public final RecyclerView errorList;

  @NonNull
  public final RelativeLayout errorProgressBar;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final TextView lastErrorText;

  /**
   * bind sets this to the root view itself rather than finding it by id, so it always equals
   * getRoot().
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final NestedScrollView nothingError;

  @NonNull
  public final ImageView saveErrorImage;

  @NonNull
  public final RelativeLayout startErrorCard;

  @NonNull
  public final Toolbar toolBarError;

  @NonNull
  public final RelativeLayout topErrorPanel;

  @NonNull
  public final TextView topErrorText;

  @NonNull
  public final CardView viewErrorCard;

  @NonNull
  public final ImageView viewPic;

  /**
   * Only bind calls this, after confirming that none of the fourteen views is null.
   */
  private ActivityErrorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarError, @NonNull RecyclerView errorList,
      @NonNull RelativeLayout errorProgressBar, @NonNull ImageView infoImage,
      @NonNull TextView lastErrorText, @NonNull CoordinatorLayout mainLayout,
      @NonNull NestedScrollView nothingError, @NonNull ImageView saveErrorImage,
      @NonNull RelativeLayout startErrorCard, @NonNull Toolbar toolBarError,
      @NonNull RelativeLayout topErrorPanel, @NonNull TextView topErrorText,
      @NonNull CardView viewErrorCard, @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.appBarError = appBarError;
    this.errorList = errorList;
    this.errorProgressBar = errorProgressBar;
    this.infoImage = infoImage;
    this.lastErrorText = lastErrorText;
    this.mainLayout = mainLayout;
    this.nothingError = nothingError;
    this.saveErrorImage = saveErrorImage;
    this.startErrorCard = startErrorCard;
    this.toolBarError = toolBarError;
    this.topErrorPanel = topErrorPanel;
    this.topErrorText = topErrorText;
    this.viewErrorCard = viewErrorCard;
    this.viewPic = viewPic;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached, so its layout params come from the
   * layout file alone.
   */
  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because the code calls parent.addView
   * without checking.
   */
  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in this call, so the returned view is the layout root rather than
    // the parent. The parent still supplies the layout params, and addView below performs the
    // attach.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout root of activity_error. A view of another type fails
   * the casts, and a view missing any of the ids fails a lookup.
   */
  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null from any lookup jumps past the return to the throw that follows this block. The
    // checks go in field order, so the exception names the earliest missing view.
    missingId: {
      id = R.id.appBarError;
      AppBarLayout appBarError = ViewBindings.findChildViewById(rootView, id);
      if (appBarError == null) {
        break missingId;
      }

      id = R.id.errorList;
      RecyclerView errorList = ViewBindings.findChildViewById(rootView, id);
      if (errorList == null) {
        break missingId;
      }

      id = R.id.errorProgressBar;
      RelativeLayout errorProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (errorProgressBar == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.lastErrorText;
      TextView lastErrorText = ViewBindings.findChildViewById(rootView, id);
      if (lastErrorText == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so the root is cast directly. id keeps
      // the value from the previous lookup because no lookup happens here.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.nothingError;
      NestedScrollView nothingError = ViewBindings.findChildViewById(rootView, id);
      if (nothingError == null) {
        break missingId;
      }

      id = R.id.saveErrorImage;
      ImageView saveErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (saveErrorImage == null) {
        break missingId;
      }

      id = R.id.startErrorCard;
      RelativeLayout startErrorCard = ViewBindings.findChildViewById(rootView, id);
      if (startErrorCard == null) {
        break missingId;
      }

      id = R.id.toolBarError;
      Toolbar toolBarError = ViewBindings.findChildViewById(rootView, id);
      if (toolBarError == null) {
        break missingId;
      }

      id = R.id.topErrorPanel;
      RelativeLayout topErrorPanel = ViewBindings.findChildViewById(rootView, id);
      if (topErrorPanel == null) {
        break missingId;
      }

      id = R.id.topErrorText;
      TextView topErrorText = ViewBindings.findChildViewById(rootView, id);
      if (topErrorText == null) {
        break missingId;
      }

      id = R.id.viewErrorCard;
      CardView viewErrorCard = ViewBindings.findChildViewById(rootView, id);
      if (viewErrorCard == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      // rootView goes in both as the private root and as mainLayout.
      return new ActivityErrorBinding((CoordinatorLayout) rootView, appBarError, errorList,
          errorProgressBar, infoImage, lastErrorText, mainLayout, nothingError, saveErrorImage,
          startErrorCard, toolBarError, topErrorPanel, topErrorText, viewErrorCard, viewPic);
    }
    // id is the value of the lookup that returned null. getResourceName gives a package:id/name
    // form, such as one ending in ":id/errorList" when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the full resource name, so the failure points straight to the layout
    // entry that is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
