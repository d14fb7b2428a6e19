/*
 * Keeps direct references to the switches and font panel of the fragment_interface layout. inflate
 * inflates the layout and delegates to bind; bind also works on a tree inflated elsewhere. bind
 * finds eight views by id in a fixed order and builds an immutable instance only when all exist,
 * otherwise it throws naming the first absent id.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class FragmentInterfaceBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final SwitchCompat animateSwitch;

    @NonNull
    public final SwitchCompat colorSwitch;

    @NonNull
    public final SwitchCompat examStatisticSwitch;

    @NonNull
    public final SwitchCompat exitSwitch;

    @NonNull
    public final LinearLayout fontPanelLayout;

    @NonNull
    public final TextView fontSettingsView;

    @NonNull
    public final SwitchCompat fullScreenSwitch;

    @NonNull
    public final SwitchCompat timerSwitch;

    /**
     * Private, so only bind creates instances, after confirming every argument was found.
     */
    private FragmentInterfaceBinding(@NonNull NestedScrollView rootView,
                                     @NonNull SwitchCompat animateSwitch, @NonNull SwitchCompat colorSwitch,
                                     @NonNull SwitchCompat examStatisticSwitch, @NonNull SwitchCompat exitSwitch,
                                     @NonNull LinearLayout fontPanelLayout, @NonNull TextView fontSettingsView,
                                     @NonNull SwitchCompat fullScreenSwitch, @NonNull SwitchCompat timerSwitch
    ) {
        this.rootView = rootView;
        this.animateSwitch = animateSwitch;
        this.colorSwitch = colorSwitch;
        this.examStatisticSwitch = examStatisticSwitch;
        this.exitSwitch = exitSwitch;
        this.fontPanelLayout = fontPanelLayout;
        this.fontSettingsView = fontSettingsView;
        this.fullScreenSwitch = fullScreenSwitch;
        this.timerSwitch = timerSwitch;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with false returns the root itself while parent, if given, still shapes its layout
     * params; attaching is a separate addView, which needs a non-null parent when attachToParent
     * is true.
     */
    @NonNull
    public static FragmentInterfaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_interface, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInterfaceBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; its id is reported below.
        int id;
        // Each id is set before its search so that, after a break, it names the absent view. For
        // example, if fontPanelLayout is missing, id holds R.id.fontPanelLayout and the last three
        // lookups never run.
        missingId:
        {
            id = R.id.animateSwitch;
            // A null result means no descendant has the id; a matching view of another class fails
            // with ClassCastException at this assignment.
            SwitchCompat animateSwitch = ViewBindings.findChildViewById(rootView, id);
            if (animateSwitch == null) {
                break missingId;
            }

            id = R.id.colorSwitch;
            SwitchCompat colorSwitch = ViewBindings.findChildViewById(rootView, id);
            if (colorSwitch == null) {
                break missingId;
            }

            id = R.id.examStatisticSwitch;
            SwitchCompat examStatisticSwitch = ViewBindings.findChildViewById(rootView, id);
            if (examStatisticSwitch == null) {
                break missingId;
            }

            id = R.id.exitSwitch;
            SwitchCompat exitSwitch = ViewBindings.findChildViewById(rootView, id);
            if (exitSwitch == null) {
                break missingId;
            }

            id = R.id.fontPanelLayout;
            LinearLayout fontPanelLayout = ViewBindings.findChildViewById(rootView, id);
            if (fontPanelLayout == null) {
                break missingId;
            }

            id = R.id.fontSettingsView;
            TextView fontSettingsView = ViewBindings.findChildViewById(rootView, id);
            if (fontSettingsView == null) {
                break missingId;
            }

            id = R.id.fullScreenSwitch;
            SwitchCompat fullScreenSwitch = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenSwitch == null) {
                break missingId;
            }

            id = R.id.timerSwitch;
            SwitchCompat timerSwitch = ViewBindings.findChildViewById(rootView, id);
            if (timerSwitch == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded. Six arguments are SwitchCompat, so
            // their order must match the constructor or switches would be swapped silently.
            return new FragmentInterfaceBinding((NestedScrollView) rootView, animateSwitch,
                    colorSwitch, examStatisticSwitch, exitSwitch, fontPanelLayout, fontSettingsView,
                    fullScreenSwitch, timerSwitch);
        }
        // The name has the form "package:id/entry", for example
        // "belvarel.vitaly.promtests:id/timerSwitch".
        String missingId = rootView.getResources().getResourceName(id);
        // Only reached after a break; the missing view is reported as a NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
