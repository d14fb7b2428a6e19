/*
 * Binds the views of the activity_exam_modern layout to typed final fields, so callers reach the
 * app bar, toolbar, tab strip, pager and search controls without their own lookups. inflate builds
 * the view tree and passes it to bind, and bind can also wrap a tree that already exists. bind
 * looks up each required id in a fixed order, stops at the first one it cannot find and throws
 * with that id's resource name. An instance therefore exists only when every view was found, with
 * a CoordinatorLayout root.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityExamModernBinding implements ViewBinding {
    /**
     * Root of the tree and the value of getRoot; it is the same object as mainLayout, which bind
     * takes from the root instead of looking it up by id.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarExam;

    @NonNull
    public final ImageButton clearButtonExam;

    @NonNull
    public final ViewPager examContentsPager;

    @NonNull
    public final TabLayout examContentsTab;

    @NonNull
    public final CoordinatorLayout mainLayout;

    @NonNull
    public final RelativeLayout searchLayoutExam;

    @NonNull
    public final EditText searchTextExam;

    @NonNull
    public final Toolbar toolBarExam;

    @NonNull
    public final ImageButton voiceButtonExam;

    /**
     * Private, so instances come only from bind, after all eight lookups have returned views.
     */
    private ActivityExamModernBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarExam,
            @NonNull ImageButton clearButtonExam, @NonNull ViewPager examContentsPager,
            @NonNull TabLayout examContentsTab, @NonNull CoordinatorLayout mainLayout,
            @NonNull RelativeLayout searchLayoutExam, @NonNull EditText searchTextExam,
            @NonNull Toolbar toolBarExam, @NonNull ImageButton voiceButtonExam) {
        this.rootView = rootView;
        this.appBarExam = appBarExam;
        this.clearButtonExam = clearButtonExam;
        this.examContentsPager = examContentsPager;
        this.examContentsTab = examContentsTab;
        this.mainLayout = mainLayout;
        this.searchLayoutExam = searchLayoutExam;
        this.searchTextExam = searchTextExam;
        this.toolBarExam = toolBarExam;
        this.voiceButtonExam = voiceButtonExam;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExamModernBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExamModernBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps the return value as the inflated
        // root, because LayoutInflater would return parent if asked to attach. The parent still
        // supplies layout params for the root. parent must be non-null when attachToParent is
        // true, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_exam_modern, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExamModernBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Each step sets id before it searches, so a break leaves id on the first view not found.
        // For example, if appBarExam is found but clearButtonExam is not, id is
        // R.id.clearButtonExam.
        missingId: {
            id = R.id.appBarExam;
            AppBarLayout appBarExam = ViewBindings.findChildViewById(rootView, id);
            if (appBarExam == null) {
                break missingId;
            }

            id = R.id.clearButtonExam;
            ImageButton clearButtonExam = ViewBindings.findChildViewById(rootView, id);
            if (clearButtonExam == null) {
                break missingId;
            }

            id = R.id.examContentsPager;
            ViewPager examContentsPager = ViewBindings.findChildViewById(rootView, id);
            if (examContentsPager == null) {
                break missingId;
            }

            id = R.id.examContentsTab;
            TabLayout examContentsTab = ViewBindings.findChildViewById(rootView, id);
            if (examContentsTab == null) {
                break missingId;
            }

            // The root serves as mainLayout, so there is no lookup or null check here, and id is
            // left unchanged.
            CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

            id = R.id.searchLayoutExam;
            RelativeLayout searchLayoutExam = ViewBindings.findChildViewById(rootView, id);
            if (searchLayoutExam == null) {
                break missingId;
            }

            id = R.id.searchTextExam;
            EditText searchTextExam = ViewBindings.findChildViewById(rootView, id);
            if (searchTextExam == null) {
                break missingId;
            }

            id = R.id.toolBarExam;
            Toolbar toolBarExam = ViewBindings.findChildViewById(rootView, id);
            if (toolBarExam == null) {
                break missingId;
            }

            id = R.id.voiceButtonExam;
            ImageButton voiceButtonExam = ViewBindings.findChildViewById(rootView, id);
            if (voiceButtonExam == null) {
                break missingId;
            }

            return new ActivityExamModernBinding((CoordinatorLayout) rootView, appBarExam,
                    clearButtonExam, examContentsPager, examContentsTab, mainLayout,
                    searchLayoutExam, searchTextExam, toolBarExam, voiceButtonExam);
        }
        // Converts the numeric id into its resource name, of the form package:id/name, so the
        // message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
