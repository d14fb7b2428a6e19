/*
 * Ties the views of the stage_item layout to public final fields, so callers reach them without
 * repeated lookups. The layout is a CardView root holding two text views, two image views and a
 * linear layout. Both inflate overloads build the view tree and hand its root to bind. bind finds
 * each child by id and either returns a complete binding or throws, naming the first id it could
 * not find. The constructor is private, so bind is the only way to get an instance.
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

import belvarel.vitaly.promtests.R;

public final class StageItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView bestResult;

  @NonNull
  public final ImageView saveStageImage;

  @NonNull
  public final LinearLayout stageLinearEducate;

  @NonNull
  public final TextView stageText;

  @NonNull
  public final ImageView viewStagePic;

  private StageItemBinding(@NonNull CardView rootView, @NonNull TextView bestResult,
      @NonNull ImageView saveStageImage, @NonNull LinearLayout stageLinearEducate,
      @NonNull TextView stageText, @NonNull ImageView viewStagePic) {
    this.rootView = rootView;
    this.bestResult = bestResult;
    this.saveStageImage = saveStageImage;
    this.stageLinearEducate = stageLinearEducate;
    this.stageText = stageText;
    this.viewStagePic = viewStagePic;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for that parent, while attachToRoot
    // false keeps the returned view the inflated CardView rather than the parent. Attaching is
    // done by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.stage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below. id still holds the id being
    // searched for, so the message names the first missing view in the order bestResult,
    // saveStageImage, stageLinearEducate, stageText, viewStagePic.
    missingId: {
      id = R.id.bestResult;
      TextView bestResult = ViewBindings.findChildViewById(rootView, id);
      if (bestResult == null) {
        break missingId;
      }

      id = R.id.saveStageImage;
      ImageView saveStageImage = ViewBindings.findChildViewById(rootView, id);
      if (saveStageImage == null) {
        break missingId;
      }

      id = R.id.stageLinearEducate;
      LinearLayout stageLinearEducate = ViewBindings.findChildViewById(rootView, id);
      if (stageLinearEducate == null) {
        break missingId;
      }

      id = R.id.stageText;
      TextView stageText = ViewBindings.findChildViewById(rootView, id);
      if (stageText == null) {
        break missingId;
      }

      id = R.id.viewStagePic;
      ImageView viewStagePic = ViewBindings.findChildViewById(rootView, id);
      if (viewStagePic == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a CardView raises
      // ClassCastException here even when every child was found.
      return new StageItemBinding((CardView) rootView, bestResult, saveStageImage,
          stageLinearEducate, stageText, viewStagePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
