/*
 * Turns the about-screen layout into one object with a typed field for each view it needs. Both
 * inflate overloads inflate the layout and pass its root to bind, which looks up each required
 * child by ID in a fixed order. Lookup stops at the first child that is absent and throws a
 * NullPointerException naming that child's resource. The root layout itself fills both rootView
 * and mainLayout.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityAboutBinding implements ViewBinding {
    /**
     * Holds the same object as mainLayout, and getRoot returns it.
     */
    private final RelativeLayout rootView;
    public final RelativeLayout anotherCard;
    public final AppBarLayout appBarAbout;
    public final TextView databaseVersionText;
    public final RelativeLayout developerCard;
    public final RelativeLayout emailCard;
    public final ImageView httpPic;
    public final RelativeLayout mainLayout;
    public final RelativeLayout privacyCard;
    public final ImageView privacyPic;
    public final RelativeLayout rateCard;
    public final Toolbar toolBarAbout;
    public final ImageView viewAnotherPic;
    public final ImageView viewPic;
    public final ImageView viewRatePic;
    /**
     * Private, so instances come only from bind, which passes a non-null view for every argument.
     */
    private ActivityAboutBinding(
            RelativeLayout rootView,
            RelativeLayout anotherCard,
            AppBarLayout appBarAbout,
            TextView databaseVersionText,
            RelativeLayout developerCard,
            RelativeLayout emailCard,
            ImageView httpPic,
            RelativeLayout mainLayout,
            RelativeLayout privacyCard,
            ImageView privacyPic,
            RelativeLayout rateCard,
            Toolbar toolBarAbout,
            ImageView viewAnotherPic,
            ImageView viewPic,
            ImageView viewRatePic) {
        this.rootView = rootView;
        this.anotherCard = anotherCard;
        this.appBarAbout = appBarAbout;
        this.databaseVersionText = databaseVersionText;
        this.developerCard = developerCard;
        this.emailCard = emailCard;
        this.httpPic = httpPic;
        this.mainLayout = mainLayout;
        this.privacyCard = privacyCard;
        this.privacyPic = privacyPic;
        this.rateCard = rateCard;
        this.toolBarAbout = toolBarAbout;
        this.viewAnotherPic = viewAnotherPic;
        this.viewPic = viewPic;
        this.viewRatePic = viewRatePic;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the inflated tree stays detached until the caller
     * attaches it, for example with setContentView(binding.getRoot()).
     */
    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false, and is then added by hand only when
     * attachToParent is true. If attachToParent is true, parent must not be null, or
     * parent.addView throws a NullPointerException.
     */
    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each lookup, so when a lookup fails and breaks out of the labelled block,
     * id still holds the ID of the missing view. The order of the lookups only decides which
     * missing view gets reported when several are absent.
     */
    public static ActivityAboutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.anotherCard;
            RelativeLayout anotherCard = ViewBindings.findChildViewById(rootView, id);
            if (anotherCard == null) {
                break missingId;
            }
            id = R.id.appBarAbout;
            AppBarLayout appBarAbout = ViewBindings.findChildViewById(rootView, id);
            if (appBarAbout == null) {
                break missingId;
            }
            id = R.id.databaseVersionText;
            TextView databaseVersionText = ViewBindings.findChildViewById(rootView, id);
            if (databaseVersionText == null) {
                break missingId;
            }
            id = R.id.developerCard;
            RelativeLayout developerCard = ViewBindings.findChildViewById(rootView, id);
            if (developerCard == null) {
                break missingId;
            }
            id = R.id.emailCard;
            RelativeLayout emailCard = ViewBindings.findChildViewById(rootView, id);
            if (emailCard == null) {
                break missingId;
            }
            id = R.id.httpPic;
            ImageView httpPic = ViewBindings.findChildViewById(rootView, id);
            if (httpPic == null) {
                break missingId;
            }
            // mainLayout is not searched for, because the root is the view with that ID. A root
            // that is not a RelativeLayout fails here with a ClassCastException rather than the
            // missing-view error.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            id = R.id.privacyCard;
            RelativeLayout privacyCard = ViewBindings.findChildViewById(rootView, id);
            if (privacyCard == null) {
                break missingId;
            }
            id = R.id.privacyPic;
            ImageView privacyPic = ViewBindings.findChildViewById(rootView, id);
            if (privacyPic == null) {
                break missingId;
            }
            id = R.id.rateCard;
            RelativeLayout rateCard = ViewBindings.findChildViewById(rootView, id);
            if (rateCard == null) {
                break missingId;
            }
            id = R.id.toolBarAbout;
            Toolbar toolBarAbout = ViewBindings.findChildViewById(rootView, id);
            if (toolBarAbout == null) {
                break missingId;
            }
            id = R.id.viewAnotherPic;
            ImageView viewAnotherPic = ViewBindings.findChildViewById(rootView, id);
            if (viewAnotherPic == null) {
                break missingId;
            }
            id = R.id.viewPic;
            ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
            if (viewPic == null) {
                break missingId;
            }
            id = R.id.viewRatePic;
            ImageView viewRatePic = ViewBindings.findChildViewById(rootView, id);
            if (viewRatePic == null) {
                break missingId;
            }

            // Reached only after every lookup has returned non-null, so no field of the binding is
            // ever null.
            return new ActivityAboutBinding((RelativeLayout) rootView, anotherCard, appBarAbout,
                    databaseVersionText, developerCard, emailCard, httpPic, mainLayout,
                    privacyCard, privacyPic, rateCard, toolBarAbout, viewAnotherPic, viewPic,
                    viewRatePic);
        }
        // Runs only after a break. For example, if the anotherCard view is absent, the message
        // ends with that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
