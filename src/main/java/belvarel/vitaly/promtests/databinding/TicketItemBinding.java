/*
 * Binds the ticket_item layout: a CardView root with an image view, an MPAndroidChart pie chart
 * and two text views, exposed as public final fields. inflate builds the view tree and hands it to
 * bind. bind looks up the four children in order and either wraps them in a new binding or throws
 * for the first one that is absent.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

import belvarel.vitaly.promtests.R;

public final class TicketItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView saveTicketImage;

  @NonNull
  public final PieChart ticketPieChart;

  @NonNull
  public final TextView ticketSmallTextView;

  @NonNull
  public final TextView ticketTextView;

  private TicketItemBinding(@NonNull CardView rootView, @NonNull ImageView saveTicketImage,
      @NonNull PieChart ticketPieChart, @NonNull TextView ticketSmallTextView,
      @NonNull TextView ticketTextView) {
    this.rootView = rootView;
    this.saveTicketImage = saveTicketImage;
    this.ticketPieChart = ticketPieChart;
    this.ticketSmallTextView = ticketSmallTextView;
    this.ticketTextView = ticketTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done separately so that root is the
    // inflated card, not the parent.
    View root = inflater.inflate(R.layout.ticket_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. After a break, getResourceName turns it into the full
    // package:type/entry name for the message. For example, a missing ticketPieChart is reported
    // before ticketSmallTextView and ticketTextView are checked.
    missingId: {
      id = R.id.saveTicketImage;
      ImageView saveTicketImage = ViewBindings.findChildViewById(rootView, id);
      if (saveTicketImage == null) {
        break missingId;
      }

      id = R.id.ticketPieChart;
      PieChart ticketPieChart = ViewBindings.findChildViewById(rootView, id);
      if (ticketPieChart == null) {
        break missingId;
      }

      id = R.id.ticketSmallTextView;
      TextView ticketSmallTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketSmallTextView == null) {
        break missingId;
      }

      id = R.id.ticketTextView;
      TextView ticketTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketTextView == null) {
        break missingId;
      }

      // The CardView cast runs only after all four children are found.
      return new TicketItemBinding((CardView) rootView, saveTicketImage, ticketPieChart,
          ticketSmallTextView, ticketTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
