/*
 * Keeps direct references to the cards, text buttons, icons and frame panels of the fragment_home
 * layout. inflate inflates that layout and passes it to bind, or bind is called on an existing
 * tree. bind resolves fifteen views by id in a fixed order and builds an immutable instance only
 * if all are present; otherwise it throws naming the first absent id.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.promtests.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the supplied view to NestedScrollView, so another
   * root type fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView adCard;

  @NonNull
  public final TextView educateTextButton;

  @NonNull
  public final TextView examTextButton;

  @NonNull
  public final CardView infoCard;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView listTextButton;

  @NonNull
  public final RelativeLayout pddAdsLayout;

  @NonNull
  public final ImageView pddIcon;

  @NonNull
  public final ImageView runnerHomeButton;

  @NonNull
  public final FrameLayout runnerHomePanel;

  @NonNull
  public final ImageView settingsHomeButton;

  @NonNull
  public final FrameLayout settingsHomePanel;

  @NonNull
  public final ImageView starHomeButton;

  @NonNull
  public final FrameLayout starHomePanel;

  @NonNull
  public final TextView whatsNewButton;

  /**
   * Private, so instances come only from bind after all fifteen views were found; parameter order
   * mirrors field order.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull CardView adCard,
      @NonNull TextView educateTextButton, @NonNull TextView examTextButton,
      @NonNull CardView infoCard, @NonNull TextView infoText, @NonNull TextView listTextButton,
      @NonNull RelativeLayout pddAdsLayout, @NonNull ImageView pddIcon,
      @NonNull ImageView runnerHomeButton, @NonNull FrameLayout runnerHomePanel,
      @NonNull ImageView settingsHomeButton, @NonNull FrameLayout settingsHomePanel,
      @NonNull ImageView starHomeButton, @NonNull FrameLayout starHomePanel,
      @NonNull TextView whatsNewButton) {
    this.rootView = rootView;
    this.adCard = adCard;
    this.educateTextButton = educateTextButton;
    this.examTextButton = examTextButton;
    this.infoCard = infoCard;
    this.infoText = infoText;
    this.listTextButton = listTextButton;
    this.pddAdsLayout = pddAdsLayout;
    this.pddIcon = pddIcon;
    this.runnerHomeButton = runnerHomeButton;
    this.runnerHomePanel = runnerHomePanel;
    this.settingsHomeButton = settingsHomeButton;
    this.settingsHomePanel = settingsHomePanel;
    this.starHomeButton = starHomeButton;
    this.starHomePanel = starHomePanel;
    this.whatsNewButton = whatsNewButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so it returns the inflated root rather than parent, while parent, if
   * present, still supplies layout params. attachToParent true requires a non-null parent, because
   * addView is called on it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view. For example,
    // if infoCard is absent, id holds R.id.infoCard and the ten lookups after it are skipped.
    missingId: {
      id = R.id.adCard;
      // A null result means no view below rootView has this id. A view with the id but another
      // class, such as a plain FrameLayout here, fails with ClassCastException at the assignment
      // instead.
      CardView adCard = ViewBindings.findChildViewById(rootView, id);
      if (adCard == null) {
        break missingId;
      }

      id = R.id.educateTextButton;
      TextView educateTextButton = ViewBindings.findChildViewById(rootView, id);
      if (educateTextButton == null) {
        break missingId;
      }

      id = R.id.examTextButton;
      TextView examTextButton = ViewBindings.findChildViewById(rootView, id);
      if (examTextButton == null) {
        break missingId;
      }

      id = R.id.infoCard;
      CardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.listTextButton;
      TextView listTextButton = ViewBindings.findChildViewById(rootView, id);
      if (listTextButton == null) {
        break missingId;
      }

      id = R.id.pddAdsLayout;
      RelativeLayout pddAdsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pddAdsLayout == null) {
        break missingId;
      }

      id = R.id.pddIcon;
      ImageView pddIcon = ViewBindings.findChildViewById(rootView, id);
      if (pddIcon == null) {
        break missingId;
      }

      id = R.id.runnerHomeButton;
      ImageView runnerHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (runnerHomeButton == null) {
        break missingId;
      }

      id = R.id.runnerHomePanel;
      FrameLayout runnerHomePanel = ViewBindings.findChildViewById(rootView, id);
      if (runnerHomePanel == null) {
        break missingId;
      }

      id = R.id.settingsHomeButton;
      ImageView settingsHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsHomeButton == null) {
        break missingId;
      }

      id = R.id.settingsHomePanel;
      FrameLayout settingsHomePanel = ViewBindings.findChildViewById(rootView, id);
      if (settingsHomePanel == null) {
        break missingId;
      }

      id = R.id.starHomeButton;
      ImageView starHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (starHomeButton == null) {
        break missingId;
      }

      id = R.id.starHomePanel;
      FrameLayout starHomePanel = ViewBindings.findChildViewById(rootView, id);
      if (starHomePanel == null) {
        break missingId;
      }

      id = R.id.whatsNewButton;
      TextView whatsNewButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewButton == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. Many arguments share a type, such as
      // ImageView and FrameLayout, so the order must match the constructor exactly or views land
      // in the wrong fields without a compile error.
      return new FragmentHomeBinding((NestedScrollView) rootView, adCard, educateTextButton,
          examTextButton, infoCard, infoText, listTextButton, pddAdsLayout, pddIcon,
          runnerHomeButton, runnerHomePanel, settingsHomeButton, settingsHomePanel, starHomeButton,
          starHomePanel, whatsNewButton);
    }
    // The message carries the full resource name, for example
    // "belvarel.vitaly.promtests:id/whatsNewButton", rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; a missing view surfaces as NullPointerException, not as a
    // dedicated exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
