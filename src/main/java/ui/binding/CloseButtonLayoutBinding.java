/*
 * Binds a RelativeLayout root whose child with ID closeButtonLayout is itself wrapped in a nested
 * CloseButtonBinding. The child is found first and then handed to CloseButtonBinding.bind.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.raldarel.android.R;

public final class CloseButtonLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CloseButtonBinding closeButton;

  private CloseButtonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CloseButtonBinding closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @NonNull
  public static CloseButtonLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.closeButtonLayout;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      // This method catches nothing, so any exception thrown by the nested bind propagates to the
      // caller. Only a missing child is reported by the code below.
      CloseButtonBinding binding_closeButton = CloseButtonBinding.bind(closeButton);

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new CloseButtonLayoutBinding((RelativeLayout) rootView, binding_closeButton);
    }
    // Names the closeButtonLayout ID, the only lookup this method makes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
