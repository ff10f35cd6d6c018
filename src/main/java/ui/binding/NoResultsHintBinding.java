/*
 * View binding for the cell_library_search_no_results_hint layout. inflate creates the tree, and
 * bind finds a body TextView and a header TextView under the LinearLayout root. bind throws if
 * either is missing.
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

public final class NoResultsHintBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView headerText;

  private NoResultsHintBinding(@NonNull LinearLayout rootView, @NonNull TextView bodyText,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.headerText = headerText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoResultsHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is what bind receives. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.cell_library_search_no_results_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoResultsHintBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // The body is looked up before the header. If both are absent, only
      // noResultsHintBodyTextView is named, and fixing it would then reveal the missing header on
      // the next run.
      id = R.id.noResultsHintBodyTextView;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.noResultsHintHeaderTextView;
      // The result is cast to TextView on assignment, so a view with this ID of another type
      // throws ClassCastException.
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NoResultsHintBinding((LinearLayout) rootView, bodyText, headerText);
    }
    // The exception names the ID held in id when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
