/*
 * Gives typed access to the fragment_docs layout: a LinearLayout root containing docLinearPanel,
 * infoImage, topDocPanel and topDocText. Inflation and binding share one path, since both inflate
 * overloads finish in bind. bind looks the four ids up in that order and builds the instance only
 * when all are found; otherwise it throws a NullPointerException naming the first missing id.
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

import belvarel.vitaly.promtests.R;

public final class FragmentDocsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout docLinearPanel;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final RelativeLayout topDocPanel;

  @NonNull
  public final TextView topDocText;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private FragmentDocsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout docLinearPanel,
      @NonNull ImageView infoImage, @NonNull RelativeLayout topDocPanel,
      @NonNull TextView topDocText) {
    this.rootView = rootView;
    this.docLinearPanel = docLinearPanel;
    this.infoImage = infoImage;
    this.topDocPanel = topDocPanel;
    this.topDocText = topDocText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives layout params for it, while attaching is left
    // to the next step; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocsBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.docLinearPanel;
      LinearLayout docLinearPanel = ViewBindings.findChildViewById(rootView, id);
      if (docLinearPanel == null) {
        break missingId;
      }

      // R.id.infoImage is one app-wide id shared by every layout that uses that name, so the
      // search stays within this root's descendants and does not reach views of other layouts.
      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.topDocPanel;
      RelativeLayout topDocPanel = ViewBindings.findChildViewById(rootView, id);
      if (topDocPanel == null) {
        break missingId;
      }

      id = R.id.topDocText;
      TextView topDocText = ViewBindings.findChildViewById(rootView, id);
      if (topDocText == null) {
        break missingId;
      }

      return new FragmentDocsBinding((LinearLayout) rootView, docLinearPanel, infoImage,
          topDocPanel, topDocText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
