/*
 * Binds the activity_stage layout, whose root is a RelativeLayout, to typed references for its app
 * bar, info image, RecyclerView list, toolbar, top panel and top text. Inflating goes through
 * bind, which resolves the six child ids in declaration order. It stops with an exception naming
 * the first id it cannot find. After a successful bind every field is non-null and fixed, and
 * mainLayout is the root view itself.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.promtests.R;

public final class ActivityStageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarStage;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RecyclerView stageList;

  @NonNull
  public final Toolbar toolBarStage;

  @NonNull
  public final RelativeLayout topStagePanel;

  @NonNull
  public final TextView topStageText;

  /**
   * Private and reached only from bind, so a binding with some fields unset cannot exist.
   */
  private ActivityStageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarStage, @NonNull ImageView infoImage,
      @NonNull RelativeLayout mainLayout, @NonNull RecyclerView stageList,
      @NonNull Toolbar toolBarStage, @NonNull RelativeLayout topStagePanel,
      @NonNull TextView topStageText) {
    this.rootView = rootView;
    this.appBarStage = appBarStage;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.stageList = stageList;
    this.toolBarStage = toolBarStage;
    this.topStagePanel = topStagePanel;
    this.topStageText = topStageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attaching is done separately, so
    // attachToParent alone decides it. When it is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_stage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if both infoImage and topStageText were absent, only infoImage would be
    // reported, because its check comes first.
    missingId: {
      id = R.id.appBarStage;
      // When rootView is not a ViewGroup this lookup returns null, so such a root is reported as
      // missing appBarStage.
      AppBarLayout appBarStage = ViewBindings.findChildViewById(rootView, id);
      if (appBarStage == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      // Here the root is cast rather than searched for. The cast throws ClassCastException if the
      // layout's top view is not a RelativeLayout.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.stageList;
      RecyclerView stageList = ViewBindings.findChildViewById(rootView, id);
      if (stageList == null) {
        break missingId;
      }

      id = R.id.toolBarStage;
      Toolbar toolBarStage = ViewBindings.findChildViewById(rootView, id);
      if (toolBarStage == null) {
        break missingId;
      }

      id = R.id.topStagePanel;
      RelativeLayout topStagePanel = ViewBindings.findChildViewById(rootView, id);
      if (topStagePanel == null) {
        break missingId;
      }

      id = R.id.topStageText;
      TextView topStageText = ViewBindings.findChildViewById(rootView, id);
      if (topStageText == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as mainLayout, so both fields point at one view.
      return new ActivityStageBinding((RelativeLayout) rootView, appBarStage, infoImage,
          mainLayout, stageList, toolBarStage, topStagePanel, topStageText);
    }
    // The message carries the resource name, such as
    // "belvarel.vitaly.promtests:id/topStageText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
