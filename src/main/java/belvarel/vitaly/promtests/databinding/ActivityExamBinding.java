/*
 * Wraps the activity_exam layout in one object that exposes its root CoordinatorLayout and
 * fourteen inner views as final, typed fields. Control always passes from either inflate overload
 * into bind. bind finds each view by id in a fixed order and either returns a fully filled
 * instance or throws, naming the first id that was not present. The private constructor only
 * stores what bind found, and no other state is shared.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityExamBinding implements ViewBinding {
  /**
   * This is the same object as mainLayout. It is held privately and returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarExam;

  @NonNull
  public final CardView categoryHeadPanel;

  @NonNull
  public final TextView categoryHeadText;

  @NonNull
  public final ImageButton clearButtonExam;

  @NonNull
  public final RecyclerView examList;

  @NonNull
  public final ImageView infoImage;

  /**
   * This is the root view itself, cast in bind rather than searched for, so it is identical to
   * getRoot().
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final ScrollView nothingExam;

  @NonNull
  public final ImageView removeHeadFilter;

  @NonNull
  public final RelativeLayout searchLayoutExam;

  @NonNull
  public final EditText searchTextExam;

  @NonNull
  public final Toolbar toolBarExam;

  @NonNull
  public final RelativeLayout topExamPanel;

  @NonNull
  public final TextView topExamText;

  @NonNull
  public final ImageButton voiceButtonExam;

  /**
   * Reachable only from bind, which passes in views that have each been checked for null.
   */
  private ActivityExamBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarExam,
      @NonNull CardView categoryHeadPanel, @NonNull TextView categoryHeadText,
      @NonNull ImageButton clearButtonExam, @NonNull RecyclerView examList,
      @NonNull ImageView infoImage, @NonNull CoordinatorLayout mainLayout,
      @NonNull ScrollView nothingExam, @NonNull ImageView removeHeadFilter,
      @NonNull RelativeLayout searchLayoutExam, @NonNull EditText searchTextExam,
      @NonNull Toolbar toolBarExam, @NonNull RelativeLayout topExamPanel,
      @NonNull TextView topExamText, @NonNull ImageButton voiceButtonExam) {
    this.rootView = rootView;
    this.appBarExam = appBarExam;
    this.categoryHeadPanel = categoryHeadPanel;
    this.categoryHeadText = categoryHeadText;
    this.clearButtonExam = clearButtonExam;
    this.examList = examList;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.nothingExam = nothingExam;
    this.removeHeadFilter = removeHeadFilter;
    this.searchLayoutExam = searchLayoutExam;
    this.searchTextExam = searchTextExam;
    this.toolBarExam = toolBarExam;
    this.topExamPanel = topExamPanel;
    this.topExamText = topExamText;
    this.voiceButtonExam = voiceButtonExam;
  }

  /**
   * Returns the layout's top view, which is what gets shown or added to a parent.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching. The root therefore has only the layout params declared in the
   * layout file and is not placed anywhere yet.
   */
  @NonNull
  public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails when parent.addView is called, so callers that
   * attach must supply a parent.
   */
  @NonNull
  public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params matched to the
    // parent while still returning the root itself, which bind requires. The attach, when asked
    // for, follows separately.
    View root = inflater.inflate(R.layout.activity_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the CoordinatorLayout root of activity_exam. Another root type fails a cast, and a
   * missing id ends in the exception below.
   */
  @NonNull
  public static ActivityExamBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks to the code after this block, so the return is reached only when
    // all fourteen views exist. Because the lookups are ordered, only the first absent id is
    // named.
    missingId: {
      id = R.id.appBarExam;
      AppBarLayout appBarExam = ViewBindings.findChildViewById(rootView, id);
      if (appBarExam == null) {
        break missingId;
      }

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

      id = R.id.clearButtonExam;
      ImageButton clearButtonExam = ViewBindings.findChildViewById(rootView, id);
      if (clearButtonExam == null) {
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

      // The root is cast instead of looked up, because findChildViewById searches only the root's
      // descendants. id is left unchanged since nothing can be null here.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.nothingExam;
      ScrollView nothingExam = ViewBindings.findChildViewById(rootView, id);
      if (nothingExam == null) {
        break missingId;
      }

      id = R.id.removeHeadFilter;
      ImageView removeHeadFilter = ViewBindings.findChildViewById(rootView, id);
      if (removeHeadFilter == null) {
        break missingId;
      }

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

      id = R.id.voiceButtonExam;
      ImageButton voiceButtonExam = ViewBindings.findChildViewById(rootView, id);
      if (voiceButtonExam == null) {
        break missingId;
      }

      // rootView is supplied twice, for the private root and for mainLayout.
      return new ActivityExamBinding((CoordinatorLayout) rootView, appBarExam, categoryHeadPanel,
          categoryHeadText, clearButtonExam, examList, infoImage, mainLayout, nothingExam,
          removeHeadFilter, searchLayoutExam, searchTextExam, toolBarExam, topExamPanel,
          topExamText, voiceButtonExam);
    }
    // id holds the id whose lookup failed. getResourceName renders it as package:id/name; for
    // example, a missing search field yields a message ending in ":id/searchTextExam".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException carrying that name, never returned as null,
    // which keeps bind's @NonNull promise.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
