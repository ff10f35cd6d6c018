/*
 * Binding for a layout whose root view is itself the ImageView, so no child lookup is done.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class ImageViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView image;

  private ImageViewBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @NonNull
  public static ImageViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so null is rejected here with a named
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // image and rootView are the same object. The cast throws ClassCastException if the view is
    // not an ImageView.
    ImageView image = (ImageView) rootView;
    return new ImageViewBinding((ImageView) rootView, image);
  }

}
