package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

/**
 * Binds the included close button layout, whose root is the button itself.
 */
public final class CloseButtonBinding {
  @NonNull
  public final MaterialButton button;

  private CloseButtonBinding(@NonNull MaterialButton button) {
    this.button = button;
  }

  @NonNull
  public static CloseButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CloseButtonBinding((MaterialButton) rootView);
  }
}
