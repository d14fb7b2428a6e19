/*
 * Holds typed references to the eleven views of the fragment_statistic layout below its
 * LinearLayout root, two of them PieChart views from the MPAndroidChart library. Both inflate
 * overloads build the view tree and then call bind, which is also used directly on a tree that
 * already exists. bind finds every view by id and calls the private constructor only after all of
 * them are found. The fields are final, so a binding keeps pointing at the same views from then
 * on.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

import belvarel.vitaly.promtests.R;

public final class FragmentStatisticBinding implements ViewBinding {
/**
 * Private; callers reach it only through getRoot, which returns it typed as LinearLayout.
 */
@NonNull
private final LinearLayout rootView;

/**
 * Each public field below is final and set once in the constructor, and bind rejects a tree that
 * lacks any of these ids, so no field of a built binding is null.
 */
@NonNull
public final ImageView infoImage;

@NonNull
public final TextView noStatisticView;

/**
 * The layout must hold a PieChart under this id, because the generic lookup in bind is assigned
 * straight to a PieChart and any other type fails there with a ClassCastException.
 */
@NonNull
public final PieChart statisticAcceptChart;

@NonNull
public final TextView statisticAcceptText;

@NonNull
public final LinearLayout statisticExistPanel;

@NonNull
public final PieChart statisticTestChart;

@NonNull
public final TextView statisticTestText;

@NonNull
public final LinearLayout themeLinear;

@NonNull
public final LinearLayout themeLinearArray;

@NonNull
public final RelativeLayout topStatisticPanel;

@NonNull
public final TextView topStatisticText;

/**
 * Private, so instances come only from bind, after every argument has been checked for null.
 */
private FragmentStatisticBinding(@NonNull LinearLayout rootView, @NonNull ImageView infoImage,
    @NonNull TextView noStatisticView, @NonNull PieChart statisticAcceptChart,
    @NonNull TextView statisticAcceptText, @NonNull LinearLayout statisticExistPanel,
    @NonNull PieChart statisticTestChart, @NonNull TextView statisticTestText,
    @NonNull LinearLayout themeLinear, @NonNull LinearLayout themeLinearArray,
    @NonNull RelativeLayout topStatisticPanel, @NonNull TextView topStatisticText) {
  this.rootView = rootView;
  this.infoImage = infoImage;
  this.noStatisticView = noStatisticView;
  this.statisticAcceptChart = statisticAcceptChart;
  this.statisticAcceptText = statisticAcceptText;
  this.statisticExistPanel = statisticExistPanel;
  this.statisticTestChart = statisticTestChart;
  this.statisticTestText = statisticTestText;
  this.themeLinear = themeLinear;
  this.themeLinearArray = themeLinearArray;
  this.topStatisticPanel = topStatisticPanel;
  this.topStatisticText = topStatisticText;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentStatisticBinding inflate(@NonNull LayoutInflater inflater) {
  // Passes no parent, so the root's layout_ attributes are not resolved against any container and
  // nothing is attached.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentStatisticBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Giving parent with false lets the inflater build layout parameters that suit parent, while
  // attaching is left to the addView call below.
  View root = inflater.inflate(R.layout.fragment_statistic, parent, false);
  // When attachToParent is true, parent must not be null, because addView is called on it
  // directly.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentStatisticBinding bind(@NonNull View rootView) {
  // Looks up each required view in turn; the first missing one breaks out with its id.
  int id;
  // Every null check breaks out of this labelled block to the shared error path; the return inside
  // runs only when all eleven lookups succeed.
  missingId: {
    // id is set again before each lookup, so after a break it holds the id that was not found, and
    // this order decides which id is reported: with both statisticTestChart and topStatisticText
    // absent, the message names statisticTestChart.
    id = R.id.infoImage;
    ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
    if (infoImage == null) {
      break missingId;
    }

    id = R.id.noStatisticView;
    TextView noStatisticView = ViewBindings.findChildViewById(rootView, id);
    if (noStatisticView == null) {
      break missingId;
    }

    id = R.id.statisticAcceptChart;
    PieChart statisticAcceptChart = ViewBindings.findChildViewById(rootView, id);
    if (statisticAcceptChart == null) {
      break missingId;
    }

    id = R.id.statisticAcceptText;
    TextView statisticAcceptText = ViewBindings.findChildViewById(rootView, id);
    if (statisticAcceptText == null) {
      break missingId;
    }

    id = R.id.statisticExistPanel;
    LinearLayout statisticExistPanel = ViewBindings.findChildViewById(rootView, id);
    if (statisticExistPanel == null) {
      break missingId;
    }

    id = R.id.statisticTestChart;
    PieChart statisticTestChart = ViewBindings.findChildViewById(rootView, id);
    if (statisticTestChart == null) {
      break missingId;
    }

    id = R.id.statisticTestText;
    TextView statisticTestText = ViewBindings.findChildViewById(rootView, id);
    if (statisticTestText == null) {
      break missingId;
    }

    id = R.id.themeLinear;
    LinearLayout themeLinear = ViewBindings.findChildViewById(rootView, id);
    if (themeLinear == null) {
      break missingId;
    }

    id = R.id.themeLinearArray;
    LinearLayout themeLinearArray = ViewBindings.findChildViewById(rootView, id);
    if (themeLinearArray == null) {
      break missingId;
    }

    id = R.id.topStatisticPanel;
    RelativeLayout topStatisticPanel = ViewBindings.findChildViewById(rootView, id);
    if (topStatisticPanel == null) {
      break missingId;
    }

    id = R.id.topStatisticText;
    TextView topStatisticText = ViewBindings.findChildViewById(rootView, id);
    if (topStatisticText == null) {
      break missingId;
    }

    // The layout's root element must be a LinearLayout, or this cast throws a ClassCastException.
    return new FragmentStatisticBinding((LinearLayout) rootView, infoImage, noStatisticView,
        statisticAcceptChart, statisticAcceptText, statisticExistPanel, statisticTestChart,
        statisticTestText, themeLinear, themeLinearArray, topStatisticPanel, topStatisticText);
  }
  // Turns the numeric id into its package:type/entry resource name so the message is readable.
  String missingId = rootView.getResources().getResourceName(id);
  // A missing view is reported as a NullPointerException, so code that wants to catch this failure
  // must catch that type.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
