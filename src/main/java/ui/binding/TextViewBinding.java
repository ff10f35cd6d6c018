/*
 * Binding for a layout whose root view is itself a TextView, so no child lookup is done.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TextViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private TextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public static TextViewBinding bind(@NonNull View rootView) {
    // The annotation does not guard at runtime, so a null root is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and rootView refer to the same object. A view that is not a TextView throws
    // ClassCastException.
    TextView text = (TextView) rootView;
    return new TextViewBinding((TextView) rootView, text);
  }

}
