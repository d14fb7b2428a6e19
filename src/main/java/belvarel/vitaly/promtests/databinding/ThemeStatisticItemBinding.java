/*
 * Binds the theme_statistic_item layout: a CardView root holding a theme name, two MPAndroidChart
 * pie charts and one text view beside each chart. inflate creates the view tree and passes it to
 * bind. bind resolves the children in a fixed order and builds the binding through the private
 * constructor, or throws with the first id it could not find.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

import belvarel.vitaly.promtests.R;

public final class ThemeStatisticItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * statisticCard and getRoot refer to the same CardView object, since bind fills both from the
   * root.
   */
  @NonNull
  public final CardView statisticCard;

  @NonNull
  public final PieChart themeAcceptChart;

  @NonNull
  public final TextView themeAcceptText;

  @NonNull
  public final PieChart themeErrorChart;

  @NonNull
  public final TextView themeErrorText;

  @NonNull
  public final TextView themeNameView;

  private ThemeStatisticItemBinding(@NonNull CardView rootView, @NonNull CardView statisticCard,
      @NonNull PieChart themeAcceptChart, @NonNull TextView themeAcceptText,
      @NonNull PieChart themeErrorChart, @NonNull TextView themeErrorText,
      @NonNull TextView themeNameView) {
    this.rootView = rootView;
    this.statisticCard = statisticCard;
    this.themeAcceptChart = themeAcceptChart;
    this.themeAcceptText = themeAcceptText;
    this.themeErrorChart = themeErrorChart;
    this.themeErrorText = themeErrorText;
    this.themeNameView = themeNameView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeStatisticItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeStatisticItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the card rather than the parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.theme_statistic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeStatisticItemBinding bind(@NonNull View rootView) {
    int id;
    // The break jumps past the return to the throw. id is assigned before every lookup, so it
    // names the one that failed. For example, a layout lacking themeErrorChart reports that id
    // even if the two later views are also absent.
    missingId: {
      // The card is the root itself, so it is taken by cast rather than searched for among the
      // children. A root of another type throws ClassCastException before any lookup.
      CardView statisticCard = (CardView) rootView;
      id = R.id.themeAcceptChart;
      PieChart themeAcceptChart = ViewBindings.findChildViewById(rootView, id);
      if (themeAcceptChart == null) {
        break missingId;
      }

      id = R.id.themeAcceptText;
      TextView themeAcceptText = ViewBindings.findChildViewById(rootView, id);
      if (themeAcceptText == null) {
        break missingId;
      }

      id = R.id.themeErrorChart;
      PieChart themeErrorChart = ViewBindings.findChildViewById(rootView, id);
      if (themeErrorChart == null) {
        break missingId;
      }

      id = R.id.themeErrorText;
      TextView themeErrorText = ViewBindings.findChildViewById(rootView, id);
      if (themeErrorText == null) {
        break missingId;
      }

      id = R.id.themeNameView;
      TextView themeNameView = ViewBindings.findChildViewById(rootView, id);
      if (themeNameView == null) {
        break missingId;
      }

      return new ThemeStatisticItemBinding((CardView) rootView, statisticCard, themeAcceptChart,
          themeAcceptText, themeErrorChart, themeErrorText, themeNameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
