/*
 * Looks up the three views of the profile tab under a given root and holds them as final fields.
 * bind either returns a complete binding or throws an exception that names the first view it could
 * not find, so code holding a binding never meets a null field.
 */
package ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.raldarel.android.R;

/**
 * Binds the profile tab: the container of the top pager, the settings list and the help button.
 */
public final class ControllerTabProfileBinding {
  @NonNull
  public final ViewGroup profileTopPagerContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View helpButton;

  /**
   * Private, so instances come only from bind, which checks every view first.
   */
  private ControllerTabProfileBinding(@NonNull ViewGroup profileTopPagerContainer,
      @NonNull RecyclerView recyclerView, @NonNull View helpButton) {
    this.profileTopPagerContainer = profileTopPagerContainer;
    this.recyclerView = recyclerView;
    this.helpButton = helpButton;
  }

  @NonNull
  public static ControllerTabProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.profileTopPagerContainer;
      // findViewById searches the whole subtree under rootView, and its return type is taken from
      // the local variable it is assigned to.
      ViewGroup profileTopPagerContainer = rootView.findViewById(id);
      if (profileTopPagerContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.helpButton;
      View helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      return new ControllerTabProfileBinding(profileTopPagerContainer, recyclerView, helpButton);
    }
    // getResourceName gives the full package:type/entry name of the failing id, which the
    // exception message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
