/*
 * View binding for the cell_speaker_selection_inactive layout. inflate builds the views, and bind
 * resolves the inactiveSpeakerSelectionTextView TextView under a FrameLayout root. A missing view
 * makes bind throw, so a returned binding always has both references set.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.raldarel.android.R;

public final class InactiveSpeakerSelectionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView selectionText;

  private InactiveSpeakerSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView selectionText) {
    this.rootView = rootView;
    this.selectionText = selectionText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InactiveSpeakerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the returned view is the layout root that bind expects.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_speaker_selection_inactive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InactiveSpeakerSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.inactiveSpeakerSelectionTextView;
      // The assignment casts the found view to TextView, so a view with this ID of another type
      // throws ClassCastException.
      TextView selectionText = ViewBindings.findChildViewById(rootView, id);
      if (selectionText == null) {
        break missingId;
      }

      return new InactiveSpeakerSelectionBinding((FrameLayout) rootView, selectionText);
    }
    // Builds the message from the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
