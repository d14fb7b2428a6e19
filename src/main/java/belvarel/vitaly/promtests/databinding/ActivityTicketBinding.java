/*
 * Holds typed references to the views of the ticket screen layout, so callers can reach them
 * without repeated lookups. An inflate overload builds the view tree, and bind then walks it. bind
 * finds each required child by id and stops at the first absent one with a NullPointerException
 * that names that view's resource. The nested bottom sheet is bound through
 * BottomSheetLayoutBinding, so its views are reached through the fields of bottomIncludeLayout.
 * Every reference is final and is set once in the private constructor, which only bind calls.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.promtests.R;

public final class ActivityTicketBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; ticketCoordinatorLayout refers to this same
   * object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView adViewTicketYandex;

  @NonNull
  public final AppBarLayout appBarTicket;

  @NonNull
  public final ImageView attentionCategoryImage;

  /**
   * A binding object rather than a plain view; the included sheet's children are reached through
   * its own fields.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final CardView categoryFilterPanel;

  @NonNull
  public final LinearLayout changeCategoryLayout;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final TextView smallCategoryText;

  @NonNull
  public final CoordinatorLayout ticketCoordinatorLayout;

  @NonNull
  public final RecyclerView ticketList;

  @NonNull
  public final Toolbar toolBarTicket;

  @NonNull
  public final TextView topCategoryText;

  @NonNull
  public final RelativeLayout topTicketPanel;

  @NonNull
  public final TextView topTicketText;

  @NonNull
  public final ImageView viewPic;

  /**
   * Only bind calls this, after every reference has passed its null check, so each field stays
   * non-null for the life of the binding.
   */
  private ActivityTicketBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewTicketYandex, @NonNull AppBarLayout appBarTicket,
      @NonNull ImageView attentionCategoryImage,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
      @NonNull CardView categoryFilterPanel, @NonNull LinearLayout changeCategoryLayout,
      @NonNull ImageView infoImage, @NonNull TextView smallCategoryText,
      @NonNull CoordinatorLayout ticketCoordinatorLayout, @NonNull RecyclerView ticketList,
      @NonNull Toolbar toolBarTicket, @NonNull TextView topCategoryText,
      @NonNull RelativeLayout topTicketPanel, @NonNull TextView topTicketText,
      @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.adViewTicketYandex = adViewTicketYandex;
    this.appBarTicket = appBarTicket;
    this.attentionCategoryImage = attentionCategoryImage;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.categoryFilterPanel = categoryFilterPanel;
    this.changeCategoryLayout = changeCategoryLayout;
    this.infoImage = infoImage;
    this.smallCategoryText = smallCategoryText;
    this.ticketCoordinatorLayout = ticketCoordinatorLayout;
    this.ticketList = ticketList;
    this.toolBarTicket = toolBarTicket;
    this.topCategoryText = topCategoryText;
    this.topTicketPanel = topTicketPanel;
    this.topTicketText = topTicketText;
    this.viewPic = viewPic;
  }

  /**
   * Returns the same view that bind received, typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater lets it build the root's layout parameters. Attachment is done
   * separately with addView, so the inflated root is what goes to bind. When attachToParent is
   * true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a CoordinatorLayout root that contains every listed id. Otherwise a lookup ends the
   * labeled block, or the cast throws ClassCastException. Example: if the ad view and the app bar
   * are found but attentionCategoryImage is not, id holds R.id.attentionCategoryImage at the
   * break, and the message ends with that resource name.
   */
  @NonNull
  public static ActivityTicketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id naming the view that failed.
      id = R.id.adViewTicketYandex;
      BannerAdView adViewTicketYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewTicketYandex == null) {
        break missingId;
      }

      id = R.id.appBarTicket;
      AppBarLayout appBarTicket = ViewBindings.findChildViewById(rootView, id);
      if (appBarTicket == null) {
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
      // The nested bind runs before the later lookups. If the sheet lacks one of its own views,
      // that call throws with the inner id, and this method ends there.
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

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.smallCategoryText;
      TextView smallCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (smallCategoryText == null) {
        break missingId;
      }

      // The root itself fills this field, so it needs no lookup and no null check; the cast still
      // throws if the root is another type.
      CoordinatorLayout ticketCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.ticketList;
      RecyclerView ticketList = ViewBindings.findChildViewById(rootView, id);
      if (ticketList == null) {
        break missingId;
      }

      id = R.id.toolBarTicket;
      Toolbar toolBarTicket = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTicket == null) {
        break missingId;
      }

      id = R.id.topCategoryText;
      TextView topCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (topCategoryText == null) {
        break missingId;
      }

      id = R.id.topTicketPanel;
      RelativeLayout topTicketPanel = ViewBindings.findChildViewById(rootView, id);
      if (topTicketPanel == null) {
        break missingId;
      }

      id = R.id.topTicketText;
      TextView topTicketText = ViewBindings.findChildViewById(rootView, id);
      if (topTicketText == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      // Reached only when all 14 lookups succeeded; rootView is passed twice, as the root and as
      // ticketCoordinatorLayout.
      return new ActivityTicketBinding((CoordinatorLayout) rootView, adViewTicketYandex,
          appBarTicket, attentionCategoryImage, bindingBottomIncludeLayout, categoryFilterPanel,
          changeCategoryLayout, infoImage, smallCategoryText, ticketCoordinatorLayout, ticketList,
          toolBarTicket, topCategoryText, topTicketPanel, topTicketText, viewPic);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
