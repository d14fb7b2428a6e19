/*
 * Gives typed access to the twelve named child views of the content_item layout, whose root is a
 * CardView: six text views, three image views, a LinearLayout and two PieChart views from the
 * charting library. Callers inflate a new tree or bind an existing one, and both routes end in
 * bind. bind looks each id up in a fixed order and builds the instance only when all twelve are
 * present. The first absent id ends the search and is reported by resource name in a
 * NullPointerException, so no partly filled binding is returned.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

import belvarel.vitaly.promtests.R;

public final class ContentItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its CardView type is fixed by the cast in bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView acceptTextView;

  @NonNull
  public final ImageView attentionContentImage;

  @NonNull
  public final LinearLayout bottomContentStatistic;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView dateContentTextView;

  @NonNull
  public final ImageView fixContentImage;

  @NonNull
  public final TextView lineExamText;

  @NonNull
  public final TextView noStatisticExamText;

  /**
   * findChildViewById takes its return type from the assignment, so a view with this id but
   * another class fails with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final PieChart questionPieChart;

  @NonNull
  public final ImageView saveContentImage;

  @NonNull
  public final TextView smallContentTextView;

  @NonNull
  public final PieChart testPieChart;

  /**
   * Private; the only caller is bind, which passes every view after its null check.
   */
  private ContentItemBinding(@NonNull CardView rootView, @NonNull TextView acceptTextView,
      @NonNull ImageView attentionContentImage, @NonNull LinearLayout bottomContentStatistic,
      @NonNull TextView contentTextView, @NonNull TextView dateContentTextView,
      @NonNull ImageView fixContentImage, @NonNull TextView lineExamText,
      @NonNull TextView noStatisticExamText, @NonNull PieChart questionPieChart,
      @NonNull ImageView saveContentImage, @NonNull TextView smallContentTextView,
      @NonNull PieChart testPieChart) {
    this.rootView = rootView;
    this.acceptTextView = acceptTextView;
    this.attentionContentImage = attentionContentImage;
    this.bottomContentStatistic = bottomContentStatistic;
    this.contentTextView = contentTextView;
    this.dateContentTextView = dateContentTextView;
    this.fixContentImage = fixContentImage;
    this.lineExamText = lineExamText;
    this.noStatisticExamText = noStatisticExamText;
    this.questionPieChart = questionPieChart;
    this.saveContentImage = saveContentImage;
    this.smallContentTextView = smallContentTextView;
    this.testPieChart = testPieChart;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root gets layout params suited to it;
    // attaching is done by hand below, and a true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    // The labelled block acts as an early exit: any break skips the constructor call and falls
    // through to the throw, with id still set to the lookup that failed.
    missingId: {
      // Lookups run in alphabetical order of field name, which decides which id is reported when
      // several are absent; if both lineExamText and testPieChart are missing, the break happens
      // at lineExamText and only that name appears.
      id = R.id.acceptTextView;
      TextView acceptTextView = ViewBindings.findChildViewById(rootView, id);
      if (acceptTextView == null) {
        break missingId;
      }

      id = R.id.attentionContentImage;
      ImageView attentionContentImage = ViewBindings.findChildViewById(rootView, id);
      if (attentionContentImage == null) {
        break missingId;
      }

      id = R.id.bottomContentStatistic;
      LinearLayout bottomContentStatistic = ViewBindings.findChildViewById(rootView, id);
      if (bottomContentStatistic == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.dateContentTextView;
      TextView dateContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateContentTextView == null) {
        break missingId;
      }

      id = R.id.fixContentImage;
      ImageView fixContentImage = ViewBindings.findChildViewById(rootView, id);
      if (fixContentImage == null) {
        break missingId;
      }

      id = R.id.lineExamText;
      TextView lineExamText = ViewBindings.findChildViewById(rootView, id);
      if (lineExamText == null) {
        break missingId;
      }

      id = R.id.noStatisticExamText;
      TextView noStatisticExamText = ViewBindings.findChildViewById(rootView, id);
      if (noStatisticExamText == null) {
        break missingId;
      }

      id = R.id.questionPieChart;
      PieChart questionPieChart = ViewBindings.findChildViewById(rootView, id);
      if (questionPieChart == null) {
        break missingId;
      }

      id = R.id.saveContentImage;
      ImageView saveContentImage = ViewBindings.findChildViewById(rootView, id);
      if (saveContentImage == null) {
        break missingId;
      }

      id = R.id.smallContentTextView;
      TextView smallContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (smallContentTextView == null) {
        break missingId;
      }

      id = R.id.testPieChart;
      PieChart testPieChart = ViewBindings.findChildViewById(rootView, id);
      if (testPieChart == null) {
        break missingId;
      }

      return new ContentItemBinding((CardView) rootView, acceptTextView, attentionContentImage,
          bottomContentStatistic, contentTextView, dateContentTextView, fixContentImage,
          lineExamText, noStatisticExamText, questionPieChart, saveContentImage,
          smallContentTextView, testPieChart);
    }
    // getResourceName turns the numeric id into the full name, such as package:id/acceptTextView,
    // so the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
