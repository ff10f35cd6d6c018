/*
 * Binds three buttons under a FrameLayout root: two LinkButtons and one MaterialButton. bind looks
 * each one up by ID in a fixed order, and the binding is built only when all three are present.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.raldarel.android.R;
import de.raldarel.android.view.LinkButton;

public final class CoachButtonsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinkButton coachNavigationButton;

  @NonNull
  public final MaterialButton coachTabHelpButton;

  @NonNull
  public final LinkButton timelineNavigationButton;

  private CoachButtonsBinding(@NonNull FrameLayout rootView,
      @NonNull LinkButton coachNavigationButton, @NonNull MaterialButton coachTabHelpButton,
      @NonNull LinkButton timelineNavigationButton) {
    this.rootView = rootView;
    this.coachNavigationButton = coachNavigationButton;
    this.coachTabHelpButton = coachTabHelpButton;
    this.timelineNavigationButton = timelineNavigationButton;
  }

  @NonNull
  public static CoachButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // Lookups run in the order coach navigation, help, timeline navigation. For example, if the
    // help button and the timeline button are both missing, only coachTabHelpButton is reported.
    missingId: {
      id = R.id.coachNavigationButton;
      // The lookup's generic result is cast to LinkButton on assignment, so a view with this ID of
      // another class throws ClassCastException.
      LinkButton coachNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (coachNavigationButton == null) {
        break missingId;
      }

      id = R.id.coachTabHelpButton;
      // The same applies here: the view must be a MaterialButton or a subclass of it.
      MaterialButton coachTabHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (coachTabHelpButton == null) {
        break missingId;
      }

      id = R.id.timelineNavigationButton;
      LinkButton timelineNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (timelineNavigationButton == null) {
        break missingId;
      }

      // The root cast to FrameLayout throws ClassCastException for any other root type.
      return new CoachButtonsBinding((FrameLayout) rootView, coachNavigationButton,
          coachTabHelpButton, timelineNavigationButton);
    }
    // Turns the last ID assigned before the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
