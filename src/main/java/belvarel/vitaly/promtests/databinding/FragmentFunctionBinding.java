/*
 * Keeps direct references to the switches, panels and text views of the fragment_function layout,
 * so callers reach them without repeated id lookups. An instance comes from inflate, which
 * inflates the layout and hands the result to bind, or from bind called on a view tree that is
 * already inflated. bind looks up every required view by id in a fixed order. It either builds the
 * instance from all of them or throws at the first one it cannot find. Every field is final and
 * set once in the private constructor, so an instance never changes after bind returns.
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

public final class FragmentFunctionBinding implements ViewBinding {
    /**
     * The top view of the layout, reachable only through getRoot; bind casts the view it receives
     * to NestedScrollView, so a layout with any other root type fails there with
     * ClassCastException.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * The public view fields are final and hold non-null views once bind returns, because bind
     * builds no instance unless every lookup succeeded.
     */
    @NonNull
    public final SwitchCompat autoPathSwitch;

    @NonNull
    public final SwitchCompat changeQuestionSwitch;

    @NonNull
    public final SwitchCompat changeViewErrorSwitch;

    @NonNull
    public final SwitchCompat disableChangeSwitch;

    @NonNull
    public final LinearLayout errorCountPanel;

    @NonNull
    public final TextView errorCountView;

    @NonNull
    public final LinearLayout errorPanelLayout;

    @NonNull
    public final TextView errorSettingsView;

    @NonNull
    public final SwitchCompat oldCategorySwitch;

    @NonNull
    public final LinearLayout percentPanelLayout;

    @NonNull
    public final TextView percentSettingsView;

    @NonNull
    public final LinearLayout questionPanelLayout;

    @NonNull
    public final TextView questionSettingsView;

    @NonNull
    public final SwitchCompat saveLastPositionQuestionSwitch;

    @NonNull
    public final SwitchCompat showCategoryPanelSwitch;

    @NonNull
    public final SwitchCompat showErrorSwitch;

    @NonNull
    public final SwitchCompat shuffleSwitch;

    @NonNull
    public final TextView ticketSettingsView;

    @NonNull
    public final LinearLayout ticketSizeLayout;

    @NonNull
    public final LinearLayout timerPanelLayout;

    @NonNull
    public final TextView timerSettingsView;

    @NonNull
    public final SwitchCompat trueViewSwitch;

    /**
     * Private, so bind is the only way to create an instance, and bind calls it only after every
     * argument was found; the parameters follow the same order as the fields they fill.
     */
    private FragmentFunctionBinding(@NonNull NestedScrollView rootView,
                                    @NonNull SwitchCompat autoPathSwitch, @NonNull SwitchCompat changeQuestionSwitch,
                                    @NonNull SwitchCompat changeViewErrorSwitch, @NonNull SwitchCompat disableChangeSwitch,
                                    @NonNull LinearLayout errorCountPanel, @NonNull TextView errorCountView,
                                    @NonNull LinearLayout errorPanelLayout, @NonNull TextView errorSettingsView,
                                    @NonNull SwitchCompat oldCategorySwitch, @NonNull LinearLayout percentPanelLayout,
                                    @NonNull TextView percentSettingsView, @NonNull LinearLayout questionPanelLayout,
                                    @NonNull TextView questionSettingsView,
                                    @NonNull SwitchCompat saveLastPositionQuestionSwitch,
                                    @NonNull SwitchCompat showCategoryPanelSwitch,
                                    @NonNull SwitchCompat showErrorSwitch, @NonNull SwitchCompat shuffleSwitch,
                                    @NonNull TextView ticketSettingsView, @NonNull LinearLayout ticketSizeLayout,
                                    @NonNull LinearLayout timerPanelLayout, @NonNull TextView timerSettingsView,
                                    @NonNull SwitchCompat trueViewSwitch
    ) {
        this.rootView = rootView;
        this.autoPathSwitch = autoPathSwitch;
        this.changeQuestionSwitch = changeQuestionSwitch;
        this.changeViewErrorSwitch = changeViewErrorSwitch;
        this.disableChangeSwitch = disableChangeSwitch;
        this.errorCountPanel = errorCountPanel;
        this.errorCountView = errorCountView;
        this.errorPanelLayout = errorPanelLayout;
        this.errorSettingsView = errorSettingsView;
        this.oldCategorySwitch = oldCategorySwitch;
        this.percentPanelLayout = percentPanelLayout;
        this.percentSettingsView = percentSettingsView;
        this.questionPanelLayout = questionPanelLayout;
        this.questionSettingsView = questionSettingsView;
        this.saveLastPositionQuestionSwitch = saveLastPositionQuestionSwitch;
        this.showCategoryPanelSwitch = showCategoryPanelSwitch;
        this.showErrorSwitch = showErrorSwitch;
        this.shuffleSwitch = shuffleSwitch;
        this.ticketSettingsView = ticketSettingsView;
        this.ticketSizeLayout = ticketSizeLayout;
        this.timerPanelLayout = timerPanelLayout;
        this.timerSettingsView = timerSettingsView;
        this.trueViewSwitch = trueViewSwitch;
    }

    /**
     * Returns the same NestedScrollView that was passed to bind, so a fragment can use it as its
     * content view.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
     * attributes from the XML are not applied and the view stays unattached.
     */
    @NonNull
    public static FragmentFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater makes it return the inflated root itself while still using
     * parent, if given, to create the root's layout params. With true it would return parent, and
     * bind would search the wrong tree. When attachToParent is true, parent must be non-null,
     * since addView is then called on it.
     */
    @NonNull
    public static FragmentFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_function, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any required id absent from the inflated layout makes this call throw instead of
        // returning a partly filled binding.
        return bind(root);
    }

    /**
     * Accepts any view tree, not only one produced by inflate, for example a view the fragment
     * inflated by other means. The tree must contain all 22 required ids below its root.
     */
    @NonNull
    public static FragmentFunctionBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; its id is reported below.
        int id;
        // id is set before each search, so after a break it names the view that was absent. For
        // example, if shuffleSwitch is missing, the lookups stop there, id holds
        // R.id.shuffleSwitch, and ticketSettingsView and the views after it are never searched.
        missingId:
        {
            // findChildViewById returns null when nothing below rootView carries the id. Its
            // result is assigned to the declared type, so a view with a matching id but a
            // different class fails with ClassCastException rather than null.
            id = R.id.autoPathSwitch;
            SwitchCompat autoPathSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoPathSwitch == null) {
                break missingId;
            }

            id = R.id.changeQuestionSwitch;
            SwitchCompat changeQuestionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (changeQuestionSwitch == null) {
                break missingId;
            }

            id = R.id.changeViewErrorSwitch;
            SwitchCompat changeViewErrorSwitch = ViewBindings.findChildViewById(rootView, id);
            if (changeViewErrorSwitch == null) {
                break missingId;
            }

            id = R.id.disableChangeSwitch;
            SwitchCompat disableChangeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (disableChangeSwitch == null) {
                break missingId;
            }

            // Panels and their text views are looked up separately even when one may sit inside
            // the other; each must carry its own id in the layout.
            id = R.id.errorCountPanel;
            LinearLayout errorCountPanel = ViewBindings.findChildViewById(rootView, id);
            if (errorCountPanel == null) {
                break missingId;
            }

            id = R.id.errorCountView;
            TextView errorCountView = ViewBindings.findChildViewById(rootView, id);
            if (errorCountView == null) {
                break missingId;
            }

            id = R.id.errorPanelLayout;
            LinearLayout errorPanelLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorPanelLayout == null) {
                break missingId;
            }

            id = R.id.errorSettingsView;
            TextView errorSettingsView = ViewBindings.findChildViewById(rootView, id);
            if (errorSettingsView == null) {
                break missingId;
            }

            id = R.id.oldCategorySwitch;
            SwitchCompat oldCategorySwitch = ViewBindings.findChildViewById(rootView, id);
            if (oldCategorySwitch == null) {
                break missingId;
            }

            id = R.id.percentPanelLayout;
            LinearLayout percentPanelLayout = ViewBindings.findChildViewById(rootView, id);
            if (percentPanelLayout == null) {
                break missingId;
            }

            id = R.id.percentSettingsView;
            TextView percentSettingsView = ViewBindings.findChildViewById(rootView, id);
            if (percentSettingsView == null) {
                break missingId;
            }

            id = R.id.questionPanelLayout;
            LinearLayout questionPanelLayout = ViewBindings.findChildViewById(rootView, id);
            if (questionPanelLayout == null) {
                break missingId;
            }

            id = R.id.questionSettingsView;
            TextView questionSettingsView = ViewBindings.findChildViewById(rootView, id);
            if (questionSettingsView == null) {
                break missingId;
            }

            id = R.id.saveLastPositionQuestionSwitch;
            SwitchCompat saveLastPositionQuestionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (saveLastPositionQuestionSwitch == null) {
                break missingId;
            }

            id = R.id.showCategoryPanelSwitch;
            SwitchCompat showCategoryPanelSwitch = ViewBindings.findChildViewById(rootView, id);
            if (showCategoryPanelSwitch == null) {
                break missingId;
            }

            id = R.id.showErrorSwitch;
            SwitchCompat showErrorSwitch = ViewBindings.findChildViewById(rootView, id);
            if (showErrorSwitch == null) {
                break missingId;
            }

            id = R.id.shuffleSwitch;
            SwitchCompat shuffleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (shuffleSwitch == null) {
                break missingId;
            }

            id = R.id.ticketSettingsView;
            TextView ticketSettingsView = ViewBindings.findChildViewById(rootView, id);
            if (ticketSettingsView == null) {
                break missingId;
            }

            id = R.id.ticketSizeLayout;
            LinearLayout ticketSizeLayout = ViewBindings.findChildViewById(rootView, id);
            if (ticketSizeLayout == null) {
                break missingId;
            }

            id = R.id.timerPanelLayout;
            LinearLayout timerPanelLayout = ViewBindings.findChildViewById(rootView, id);
            if (timerPanelLayout == null) {
                break missingId;
            }

            id = R.id.timerSettingsView;
            TextView timerSettingsView = ViewBindings.findChildViewById(rootView, id);
            if (timerSettingsView == null) {
                break missingId;
            }

            // The last of the 22 lookups; only when it also succeeds does control leave the block
            // through the return below rather than a break.
            id = R.id.trueViewSwitch;
            SwitchCompat trueViewSwitch = ViewBindings.findChildViewById(rootView, id);
            if (trueViewSwitch == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order exactly. Several
            // parameters share a type, so a swap would still compile and would silently put the
            // wrong view in a field.
            return new FragmentFunctionBinding(
                    (NestedScrollView) rootView, autoPathSwitch, changeQuestionSwitch,
                    changeViewErrorSwitch, disableChangeSwitch, errorCountPanel, errorCountView,
                    errorPanelLayout, errorSettingsView, oldCategorySwitch, percentPanelLayout,
                    percentSettingsView, questionPanelLayout, questionSettingsView,
                    saveLastPositionQuestionSwitch, showCategoryPanelSwitch, showErrorSwitch,
                    shuffleSwitch, ticketSettingsView, ticketSizeLayout, timerPanelLayout,
                    timerSettingsView, trueViewSwitch);
        }
        // getResourceName gives "package:type/entry", for example
        // "belvarel.vitaly.promtests:id/shuffleSwitch". It throws Resources.NotFoundException if
        // the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only after a break. The failure is reported as NullPointerException even though
        // its cause is a missing view, so callers catching by type must expect that class.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
