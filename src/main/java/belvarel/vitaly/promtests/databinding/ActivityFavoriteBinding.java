/*
 * Binds the activity_favorite layout to typed fields: the app bar and toolbar, a banner ad view,
 * the fast-scroll list, the category filter panel with its texts and images, an empty-state scroll
 * view and an included bottom-sheet layout. inflate creates the view tree and passes it to bind,
 * and bind can also wrap a tree made elsewhere. bind looks up fifteen ids in a fixed order and
 * throws on the first one that is missing, naming it by its resource name. The root is cast to
 * CoordinatorLayout and exposed both through getRoot and as favoriteCoordinatorLayout.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityFavoriteBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind stores the same object in favoriteCoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BannerAdView adViewFavoriteYandex;

    @NonNull
    public final AppBarLayout appBarFavorite;

    @NonNull
    public final ImageView attentionCategoryImage;

    /**
     * Holds a nested binding for the included layout, not the raw included view, so the views
     * inside the include are reached through this object.
     */
    @NonNull
    public final BottomSheetLayoutBinding bottomIncludeLayout;

    @NonNull
    public final CardView categoryFilterPanel;

    @NonNull
    public final LinearLayout changeCategoryLayout;

    /**
     * Same object as rootView; bind takes it from the root and does not look it up by id.
     */
    @NonNull
    public final CoordinatorLayout favoriteCoordinatorLayout;

    @NonNull
    public final FastScrollRecyclerView favoriteList;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final ScrollView nothingFavorite;

    @NonNull
    public final TextView smallCategoryText;

    @NonNull
    public final Toolbar toolBarFavorite;

    @NonNull
    public final TextView topCategoryText;

    @NonNull
    public final RelativeLayout topFavoritePanel;

    @NonNull
    public final TextView topFavoriteText;

    @NonNull
    public final ImageView viewPic;

    /**
     * Private, so instances come only from bind, after every lookup has returned a non-null view.
     */
    private ActivityFavoriteBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BannerAdView adViewFavoriteYandex, @NonNull AppBarLayout appBarFavorite,
            @NonNull ImageView attentionCategoryImage, @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
            @NonNull CardView categoryFilterPanel, @NonNull LinearLayout changeCategoryLayout,
            @NonNull CoordinatorLayout favoriteCoordinatorLayout,
            @NonNull FastScrollRecyclerView favoriteList, @NonNull ImageView infoImage,
            @NonNull ScrollView nothingFavorite, @NonNull TextView smallCategoryText,
            @NonNull Toolbar toolBarFavorite, @NonNull TextView topCategoryText,
            @NonNull RelativeLayout topFavoritePanel, @NonNull TextView topFavoriteText,
            @NonNull ImageView viewPic) {
        this.rootView = rootView;
        this.adViewFavoriteYandex = adViewFavoriteYandex;
        this.appBarFavorite = appBarFavorite;
        this.attentionCategoryImage = attentionCategoryImage;
        this.bottomIncludeLayout = bottomIncludeLayout;
        this.categoryFilterPanel = categoryFilterPanel;
        this.changeCategoryLayout = changeCategoryLayout;
        this.favoriteCoordinatorLayout = favoriteCoordinatorLayout;
        this.favoriteList = favoriteList;
        this.infoImage = infoImage;
        this.nothingFavorite = nothingFavorite;
        this.smallCategoryText = smallCategoryText;
        this.toolBarFavorite = toolBarFavorite;
        this.topCategoryText = topCategoryText;
        this.topFavoritePanel = topFavoritePanel;
        this.topFavoriteText = topFavoriteText;
        this.viewPic = viewPic;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps the return value as the inflated
        // root, because LayoutInflater would return parent if asked to attach. parent must be
        // non-null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_favorite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFavoriteBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Each step sets id before it searches, so a break leaves id on the first view not found.
        // For example, if the ad view and app bar are found but attentionCategoryImage is not, id
        // is R.id.attentionCategoryImage.
        missingId: {
            id = R.id.adViewFavoriteYandex;
            BannerAdView adViewFavoriteYandex = ViewBindings.findChildViewById(rootView, id);
            if (adViewFavoriteYandex == null) {
                break missingId;
            }

            id = R.id.appBarFavorite;
            AppBarLayout appBarFavorite = ViewBindings.findChildViewById(rootView, id);
            if (appBarFavorite == null) {
                break missingId;
            }

            id = R.id.attentionCategoryImage;
            ImageView attentionCategoryImage = ViewBindings.findChildViewById(rootView, id);
            if (attentionCategoryImage == null) {
                break missingId;
            }

            // The include is found as a plain View, so this step checks only that it is present.
            // Typed access to its children comes from the nested binding built next.
            id = R.id.bottomIncludeLayout;
            View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomIncludeLayout == null) {
                break missingId;
            }
            // Runs before the remaining ids are checked, so whatever this call does with the
            // included tree happens even if a later view, such as favoriteList, then turns out to
            // be missing.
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

            // The root itself, cast without a check; there is no lookup, and id still holds the
            // previous step's value.
            CoordinatorLayout favoriteCoordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.favoriteList;
            FastScrollRecyclerView favoriteList = ViewBindings.findChildViewById(rootView, id);
            if (favoriteList == null) {
                break missingId;
            }

            id = R.id.infoImage;
            ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
            if (infoImage == null) {
                break missingId;
            }

            id = R.id.nothingFavorite;
            ScrollView nothingFavorite = ViewBindings.findChildViewById(rootView, id);
            if (nothingFavorite == null) {
                break missingId;
            }

            id = R.id.smallCategoryText;
            TextView smallCategoryText = ViewBindings.findChildViewById(rootView, id);
            if (smallCategoryText == null) {
                break missingId;
            }

            id = R.id.toolBarFavorite;
            Toolbar toolBarFavorite = ViewBindings.findChildViewById(rootView, id);
            if (toolBarFavorite == null) {
                break missingId;
            }

            id = R.id.topCategoryText;
            TextView topCategoryText = ViewBindings.findChildViewById(rootView, id);
            if (topCategoryText == null) {
                break missingId;
            }

            id = R.id.topFavoritePanel;
            RelativeLayout topFavoritePanel = ViewBindings.findChildViewById(rootView, id);
            if (topFavoritePanel == null) {
                break missingId;
            }

            id = R.id.topFavoriteText;
            TextView topFavoriteText = ViewBindings.findChildViewById(rootView, id);
            if (topFavoriteText == null) {
                break missingId;
            }

            id = R.id.viewPic;
            ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
            if (viewPic == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the nested binding, not the raw
            // include view, goes into bottomIncludeLayout.
            return new ActivityFavoriteBinding((CoordinatorLayout) rootView, adViewFavoriteYandex,
                    appBarFavorite, attentionCategoryImage, bindingBottomIncludeLayout,
                    categoryFilterPanel, changeCategoryLayout, favoriteCoordinatorLayout,
                    favoriteList, infoImage, nothingFavorite, smallCategoryText, toolBarFavorite,
                    topCategoryText, topFavoritePanel, topFavoriteText, viewPic);
        }
        // Converts the numeric id into its resource name, of the form package:id/name, so the
        // message names the missing view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
