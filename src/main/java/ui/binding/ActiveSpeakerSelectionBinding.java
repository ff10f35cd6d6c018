/*
 * View binding for the cell_speaker_selection_active layout. inflate produces the view tree, and
 * bind resolves the activeSpeakerSelectionTextView TextView below the LinearLayout root. A missing
 * view makes bind throw, so every returned binding has both references set.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.raldarel.android.R;

public final class ActiveSpeakerSelectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView selectionText;

  private ActiveSpeakerSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView selectionText) {
    this.rootView = rootView;
    this.selectionText = selectionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveSpeakerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachment off so the returned view is the layout's own root.
    // When attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_speaker_selection_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveSpeakerSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.activeSpeakerSelectionTextView;
      TextView selectionText = ViewBindings.findChildViewById(rootView, id);
      if (selectionText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActiveSpeakerSelectionBinding((LinearLayout) rootView, selectionText);
    }
    // The exception is built from the resource name of the ID stored just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
