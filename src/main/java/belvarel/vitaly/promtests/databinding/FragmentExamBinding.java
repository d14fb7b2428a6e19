/*
 * Gives typed access to the fragment_exam layout: a RelativeLayout root with eight child views,
 * namely a CardView, a RecyclerView, a ScrollView, a RelativeLayout panel, two image views and two
 * text views. Callers either inflate a new tree or bind an existing one, and both end in bind.
 * There the eight ids are looked up in a fixed order. Each failure breaks out of the labelled
 * block to a NullPointerException that names the id, so a returned binding always holds all eight
 * views.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class FragmentExamBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; bind casts it to RelativeLayout, so the layout's
   * top view must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView categoryHeadPanel;

  @NonNull
  public final TextView categoryHeadText;

  @NonNull
  public final RecyclerView examList;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ScrollView nothingExam;

  @NonNull
  public final ImageView removeHeadFilter;

  @NonNull
  public final RelativeLayout topExamPanel;

  @NonNull
  public final TextView topExamText;

  /**
   * Private so that bind, after all eight lookups succeed, is the only way to build an instance.
   */
  private FragmentExamBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView categoryHeadPanel, @NonNull TextView categoryHeadText,
      @NonNull RecyclerView examList, @NonNull ImageView infoImage,
      @NonNull ScrollView nothingExam, @NonNull ImageView removeHeadFilter,
      @NonNull RelativeLayout topExamPanel, @NonNull TextView topExamText) {
    this.rootView = rootView;
    this.categoryHeadPanel = categoryHeadPanel;
    this.categoryHeadText = categoryHeadText;
    this.examList = examList;
    this.infoImage = infoImage;
    this.nothingExam = nothingExam;
    this.removeHeadFilter = removeHeadFilter;
    this.topExamPanel = topExamPanel;
    this.topExamText = topExamText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given to the inflater only for layout params; with attachToParent true the root is
    // added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name, so when several ids are absent the
      // earliest in that order is reported; missing both examList and topExamText stops at
      // examList.
      id = R.id.categoryHeadPanel;
      CardView categoryHeadPanel = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeadPanel == null) {
        break missingId;
      }

      id = R.id.categoryHeadText;
      TextView categoryHeadText = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeadText == null) {
        break missingId;
      }

      id = R.id.examList;
      RecyclerView examList = ViewBindings.findChildViewById(rootView, id);
      if (examList == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.nothingExam;
      // The assignment's declared type decides the cast, so a view with id nothingExam that is not
      // a ScrollView throws ClassCastException instead of the missing-view message.
      ScrollView nothingExam = ViewBindings.findChildViewById(rootView, id);
      if (nothingExam == null) {
        break missingId;
      }

      id = R.id.removeHeadFilter;
      ImageView removeHeadFilter = ViewBindings.findChildViewById(rootView, id);
      if (removeHeadFilter == null) {
        break missingId;
      }

      id = R.id.topExamPanel;
      RelativeLayout topExamPanel = ViewBindings.findChildViewById(rootView, id);
      if (topExamPanel == null) {
        break missingId;
      }

      id = R.id.topExamText;
      TextView topExamText = ViewBindings.findChildViewById(rootView, id);
      if (topExamText == null) {
        break missingId;
      }

      return new FragmentExamBinding((RelativeLayout) rootView, categoryHeadPanel,
          categoryHeadText, examList, infoImage, nothingExam, removeHeadFilter, topExamPanel,
          topExamText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
