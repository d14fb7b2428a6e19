/*
 * Binds the activity_finish layout to typed fields: the app bar and toolbar, result and statistics
 * panels with their texts, several cards with their images, and the root CoordinatorLayout.
 * inflate builds the view tree and passes it to bind, which can also wrap a tree built elsewhere.
 * bind checks twenty-three ids one after another and stops at the first that is missing. It throws
 * with that id's resource name, so a binding exists only when all views were found. The root is
 * cast to CoordinatorLayout and exposed both through getRoot and as mainLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityFinishBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind stores the same object in mainLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ImageView againPic;

    @NonNull
    public final AppBarLayout appBarFinish;

    @NonNull
    public final TextView educateAcceptText;

    /**
     * A RelativeLayout with its own id, looked up apart from the CardView in errorWorkCardBack, so
     * either one can be the reported missing view.
     */
    @NonNull
    public final RelativeLayout errorWorkCard;

    @NonNull
    public final CardView errorWorkCardBack;

    @NonNull
    public final CardView finishExamCard;

    @NonNull
    public final LinearLayout finishExamStatisticPanel;

    @NonNull
    public final TextView finishExamText;

    @NonNull
    public final LinearLayout finishStatisticPanel;

    @NonNull
    public final TextView forTextColor;

    /**
     * Same object as rootView, taken from the root by cast rather than found by id.
     */
    @NonNull
    public final CoordinatorLayout mainLayout;

    @NonNull
    public final RelativeLayout newTestCard;

    /**
     * Typed as TextView, so callers get TextView members on it without a cast.
     */
    @NonNull
    public final TextView newTestFinishButton;

    @NonNull
    public final RelativeLayout nextCard;

    @NonNull
    public final CardView nextLevelEducate;

    @NonNull
    public final ImageView nextPic;

    @NonNull
    public final TextView resultErrorText;

    @NonNull
    public final LinearLayout resultPanel;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final Toolbar toolBarFinish;

    @NonNull
    public final ImageView viewPic;

    @NonNull
    public final RelativeLayout viewQuestionCard;

    @NonNull
    public final TextView viewQuestionText;

    @NonNull
    public final ImageView workPic;

    /**
     * Private, so instances come only from bind; its twenty-five arguments are the root plus the
     * twenty-four public views, in field order.
     */
    private ActivityFinishBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView againPic,
            @NonNull AppBarLayout appBarFinish, @NonNull TextView educateAcceptText,
            @NonNull RelativeLayout errorWorkCard, @NonNull CardView errorWorkCardBack,
            @NonNull CardView finishExamCard, @NonNull LinearLayout finishExamStatisticPanel,
            @NonNull TextView finishExamText, @NonNull LinearLayout finishStatisticPanel,
            @NonNull TextView forTextColor, @NonNull CoordinatorLayout mainLayout,
            @NonNull RelativeLayout newTestCard, @NonNull TextView newTestFinishButton,
            @NonNull RelativeLayout nextCard, @NonNull CardView nextLevelEducate,
            @NonNull ImageView nextPic, @NonNull TextView resultErrorText,
            @NonNull LinearLayout resultPanel, @NonNull TextView resultText,
            @NonNull Toolbar toolBarFinish, @NonNull ImageView viewPic,
            @NonNull RelativeLayout viewQuestionCard, @NonNull TextView viewQuestionText,
            @NonNull ImageView workPic) {
        this.rootView = rootView;
        this.againPic = againPic;
        this.appBarFinish = appBarFinish;
        this.educateAcceptText = educateAcceptText;
        this.errorWorkCard = errorWorkCard;
        this.errorWorkCardBack = errorWorkCardBack;
        this.finishExamCard = finishExamCard;
        this.finishExamStatisticPanel = finishExamStatisticPanel;
        this.finishExamText = finishExamText;
        this.finishStatisticPanel = finishStatisticPanel;
        this.forTextColor = forTextColor;
        this.mainLayout = mainLayout;
        this.newTestCard = newTestCard;
        this.newTestFinishButton = newTestFinishButton;
        this.nextCard = nextCard;
        this.nextLevelEducate = nextLevelEducate;
        this.nextPic = nextPic;
        this.resultErrorText = resultErrorText;
        this.resultPanel = resultPanel;
        this.resultText = resultText;
        this.toolBarFinish = toolBarFinish;
        this.viewPic = viewPic;
        this.viewQuestionCard = viewQuestionCard;
        this.viewQuestionText = viewQuestionText;
        this.workPic = workPic;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFinishBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFinishBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps the return value as the inflated
        // root, because LayoutInflater would return parent if asked to attach. The parent still
        // supplies layout params. parent must be non-null when attachToParent is true, since
        // addView is called on it.
        View root = inflater.inflate(R.layout.activity_finish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFinishBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Each step sets id before it searches, so a break leaves id on the first view not found.
        // For example, if againPic and appBarFinish are found but educateAcceptText is not, id is
        // R.id.educateAcceptText.
        missingId: {
            id = R.id.againPic;
            ImageView againPic = ViewBindings.findChildViewById(rootView, id);
            if (againPic == null) {
                break missingId;
            }

            id = R.id.appBarFinish;
            AppBarLayout appBarFinish = ViewBindings.findChildViewById(rootView, id);
            if (appBarFinish == null) {
                break missingId;
            }

            id = R.id.educateAcceptText;
            TextView educateAcceptText = ViewBindings.findChildViewById(rootView, id);
            if (educateAcceptText == null) {
                break missingId;
            }

            id = R.id.errorWorkCard;
            RelativeLayout errorWorkCard = ViewBindings.findChildViewById(rootView, id);
            if (errorWorkCard == null) {
                break missingId;
            }

            id = R.id.errorWorkCardBack;
            CardView errorWorkCardBack = ViewBindings.findChildViewById(rootView, id);
            if (errorWorkCardBack == null) {
                break missingId;
            }

            id = R.id.finishExamCard;
            CardView finishExamCard = ViewBindings.findChildViewById(rootView, id);
            if (finishExamCard == null) {
                break missingId;
            }

            // The lookup order is the field order, so when several views are missing, only the
            // earliest in this sequence is reported.
            id = R.id.finishExamStatisticPanel;
            LinearLayout finishExamStatisticPanel = ViewBindings.findChildViewById(rootView, id);
            if (finishExamStatisticPanel == null) {
                break missingId;
            }

            id = R.id.finishExamText;
            TextView finishExamText = ViewBindings.findChildViewById(rootView, id);
            if (finishExamText == null) {
                break missingId;
            }

            id = R.id.finishStatisticPanel;
            LinearLayout finishStatisticPanel = ViewBindings.findChildViewById(rootView, id);
            if (finishStatisticPanel == null) {
                break missingId;
            }

            id = R.id.forTextColor;
            TextView forTextColor = ViewBindings.findChildViewById(rootView, id);
            if (forTextColor == null) {
                break missingId;
            }

            // Taken from the root by cast with no lookup; id still holds R.id.forTextColor here,
            // but it is overwritten before any later break.
            CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

            // Lookups resume after the root, with the same set-id, find, break-on-null pattern.
            id = R.id.newTestCard;
            RelativeLayout newTestCard = ViewBindings.findChildViewById(rootView, id);
            if (newTestCard == null) {
                break missingId;
            }

            id = R.id.newTestFinishButton;
            TextView newTestFinishButton = ViewBindings.findChildViewById(rootView, id);
            if (newTestFinishButton == null) {
                break missingId;
            }

            id = R.id.nextCard;
            RelativeLayout nextCard = ViewBindings.findChildViewById(rootView, id);
            if (nextCard == null) {
                break missingId;
            }

            id = R.id.nextLevelEducate;
            CardView nextLevelEducate = ViewBindings.findChildViewById(rootView, id);
            if (nextLevelEducate == null) {
                break missingId;
            }

            id = R.id.nextPic;
            ImageView nextPic = ViewBindings.findChildViewById(rootView, id);
            if (nextPic == null) {
                break missingId;
            }

            id = R.id.resultErrorText;
            TextView resultErrorText = ViewBindings.findChildViewById(rootView, id);
            if (resultErrorText == null) {
                break missingId;
            }

            id = R.id.resultPanel;
            LinearLayout resultPanel = ViewBindings.findChildViewById(rootView, id);
            if (resultPanel == null) {
                break missingId;
            }

            id = R.id.resultText;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.toolBarFinish;
            Toolbar toolBarFinish = ViewBindings.findChildViewById(rootView, id);
            if (toolBarFinish == null) {
                break missingId;
            }

            id = R.id.viewPic;
            ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
            if (viewPic == null) {
                break missingId;
            }

            id = R.id.viewQuestionCard;
            RelativeLayout viewQuestionCard = ViewBindings.findChildViewById(rootView, id);
            if (viewQuestionCard == null) {
                break missingId;
            }

            id = R.id.viewQuestionText;
            TextView viewQuestionText = ViewBindings.findChildViewById(rootView, id);
            if (viewQuestionText == null) {
                break missingId;
            }

            id = R.id.workPic;
            ImageView workPic = ViewBindings.findChildViewById(rootView, id);
            if (workPic == null) {
                break missingId;
            }

            // Reached only when all twenty-three lookups returned views; the argument order must
            // match the constructor's parameter order.
            return new ActivityFinishBinding((CoordinatorLayout) rootView, againPic, appBarFinish,
                    educateAcceptText, errorWorkCard, errorWorkCardBack, finishExamCard,
                    finishExamStatisticPanel, finishExamText, finishStatisticPanel, forTextColor,
                    mainLayout, newTestCard, newTestFinishButton, nextCard, nextLevelEducate,
                    nextPic, resultErrorText, resultPanel, resultText, toolBarFinish, viewPic,
                    viewQuestionCard, viewQuestionText, workPic);
        }
        // Converts the numeric id into its resource name, of the form package:id/name, so the
        // message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException whose message is the fixed prefix
        // joined with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
