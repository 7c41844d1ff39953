/*
 * Wires LoginActivity2's views. The constructor stores the txt_content view in the activity's
 * txtContent field and puts a debouncing click listener on txt_close that calls onViewClicked.
 * unbind reverses both and may run only once.
 */
package com.garrarex.zyao.view.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrarex.zyao.R;

public class LoginActivity2_ViewBinding implements Unbinder {
  private LoginActivity2 target;

  private View txtClose;

  @UiThread
  public LoginActivity2_ViewBinding(LoginActivity2 target) {
    // This form looks the ids up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity2_ViewBinding(final LoginActivity2 target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field or method when the id is absent from
    // the layout.
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_close, "method 'onViewClicked'");
    txtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity2 target = this.target;
    // Because target is nulled just below, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;

    // Removing the listener drops the view's reference back to the activity.
    txtClose.setOnClickListener(null);
    txtClose = null;
  }
}
