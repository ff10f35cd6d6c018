/*
 * View binding for the cell_library_search_result_inactive layout. inflate creates the tree, and
 * bind finds the inactiveSearchResultTextView TextView under a FrameLayout root. If that view is
 * missing, bind throws and no binding is returned.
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

public final class InactiveSearchResultBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView resultText;

  private InactiveSearchResultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView resultText) {
    this.rootView = rootView;
    this.resultText = resultText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InactiveSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is done unattached so the layout's root, not the parent, reaches bind. Manual
    // attachment then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_library_search_result_inactive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InactiveSearchResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.inactiveSearchResultTextView;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new InactiveSearchResultBinding((FrameLayout) rootView, resultText);
    }
    // Only reached via the break. The exception names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
