/*
 * Turns the change-list screen layout into typed fields for its app bar, toolbar and RecyclerView.
 * inflate inflates the layout and hands its root to bind, which looks up each child by ID and
 * throws a NullPointerException naming the first one that is absent. The root RelativeLayout is
 * stored both as rootView and as mainLayout.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityChangeBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final AppBarLayout appBarChange;
    public final RecyclerView changeList;
    public final RelativeLayout mainLayout;
    public final Toolbar toolBarChange;
    private ActivityChangeBinding(
            RelativeLayout rootView,
            AppBarLayout appBarChange,
            RecyclerView changeList,
            RelativeLayout mainLayout,
            Toolbar toolBarChange) {
        this.rootView = rootView;
        this.appBarChange = appBarChange;
        this.changeList = changeList;
        this.mainLayout = mainLayout;
        this.toolBarChange = toolBarChange;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityChangeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false during inflation, and the root is added to parent only when
     * attachToParent is true, which then needs a non-null parent.
     */
    public static ActivityChangeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each lookup, id is updated, so a break out of the labelled block leaves id naming the
     * view that was not found.
     */
    public static ActivityChangeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.appBarChange;
            AppBarLayout appBarChange = ViewBindings.findChildViewById(rootView, id);
            if (appBarChange == null) {
                break missingId;
            }
            id = R.id.changeList;
            RecyclerView changeList = ViewBindings.findChildViewById(rootView, id);
            if (changeList == null) {
                break missingId;
            }
            // The root itself is the mainLayout view, so it is cast rather than searched for. A
            // root of another type throws a ClassCastException.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            id = R.id.toolBarChange;
            Toolbar toolBarChange = ViewBindings.findChildViewById(rootView, id);
            if (toolBarChange == null) {
                break missingId;
            }

            return new ActivityChangeBinding((RelativeLayout) rootView, appBarChange, changeList,
                    mainLayout, toolBarChange);
        }
        // Reached only when some lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
