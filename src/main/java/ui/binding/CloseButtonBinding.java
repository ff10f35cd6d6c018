package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binds the included close button layout, whose root is the button itself.
 */
public final class CloseButtonBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View button;

  private CloseButtonBinding(@NonNull View rootView, @NonNull View button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CloseButtonBinding(rootView, rootView);
  }
}
