package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.raldarel.android.R;

/**
 * Binds the speaker pill of the library detail (view_speaker_selection_pill), which opens the
 * speaker selection.
 */
public final class ViewSpeakerSelectionPillBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView speakerNameTextView;

  private ViewSpeakerSelectionPillBinding(@NonNull LinearLayout rootView,
      @NonNull TextView speakerNameTextView) {
    this.rootView = rootView;
    this.speakerNameTextView = speakerNameTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpeakerSelectionPillBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.speakerNameTextView;
      TextView speakerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (speakerNameTextView == null) {
        break missingId;
      }

      return new ViewSpeakerSelectionPillBinding((LinearLayout) rootView, speakerNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
