/*
 * Holds the three required children of a layout whose root is a LinearLayout: two plain views and
 * a RecyclerView. The static bind looks up each child by ID in a fixed order. It returns a binding
 * only when all three are found, and otherwise throws a NullPointerException naming the first
 * missing ID.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.raldarel.android.R;

/**
 * Binds the library index: the list of rows and the two header buttons, search and help.
 */
public final class LibraryIndexBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View firstButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View secondButton;

  /**
   * Private, so bind is the only way to build one.
   */
  private LibraryIndexBinding(@NonNull LinearLayout rootView, @NonNull View firstButton,
      @NonNull RecyclerView recyclerView, @NonNull View secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.recyclerView = recyclerView;
    this.secondButton = secondButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryIndexBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // Each break jumps to the throw with id still holding the ID that failed. For example, a found
    // first button with no recycler view reports R.id.recyclerView.
    missingId: {
      id = R.id.firstButton;
      View firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondButton;
      View secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      return new LibraryIndexBinding((LinearLayout) rootView, firstButton, recyclerView,
          secondButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
