/*
 * Binds the activity_help layout's app bar, help text view and toolbar to typed fields, and also
 * exposes the CoordinatorLayout root as mainLayout. inflate builds the tree and passes it to bind,
 * which checks the three ids in order and throws on the first one missing.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityHelpBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarHelp;

    @NonNull
    public final TextView helpTextView;

    @NonNull
    public final CoordinatorLayout mainLayout;

    @NonNull
    public final Toolbar toolBarHelp;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private ActivityHelpBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarHelp, @NonNull TextView helpTextView,
            @NonNull CoordinatorLayout mainLayout, @NonNull Toolbar toolBarHelp) {
        this.rootView = rootView;
        this.appBarHelp = appBarHelp;
        this.helpTextView = helpTextView;
        this.mainLayout = mainLayout;
        this.toolBarHelp = toolBarHelp;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps the returned view as the inflated
        // root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // If appBarHelp is found but helpTextView is not, the break leaves id at
        // R.id.helpTextView, and that is the name reported below.
        missingId: {
            id = R.id.appBarHelp;
            AppBarLayout appBarHelp = ViewBindings.findChildViewById(rootView, id);
            if (appBarHelp == null) {
                break missingId;
            }

            id = R.id.helpTextView;
            TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
            if (helpTextView == null) {
                break missingId;
            }

            // Taken from the root by cast, with no id of its own to check.
            CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

            id = R.id.toolBarHelp;
            Toolbar toolBarHelp = ViewBindings.findChildViewById(rootView, id);
            if (toolBarHelp == null) {
                break missingId;
            }

            return new ActivityHelpBinding((CoordinatorLayout) rootView, appBarHelp, helpTextView,
                    mainLayout, toolBarHelp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view's resource name, of the form package:id/name, is joined onto the fixed
        // prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
