/*
 * Connects LoginActivity's QQ and WeChat buttons to its onViewClicked handler through debouncing
 * click listeners. It keeps both views so that unbind can detach them, and it assigns no fields of
 * the activity.
 */
package com.garrarex.zyao.view.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrarex.zyao.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View txtQq;

  private View txtWx;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // This form searches the activity window's decor view for the button ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Both ids are required; the lookup fails with a message naming onViewClicked if either is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.txt_qq, "method 'onViewClicked'");
    txtQq = view;
    // The debouncing listener ignores rapid repeat clicks, so a fast double tap starts one login
    // flow rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_wx, "method 'onViewClicked'");
    txtWx = view;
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
    LoginActivity target = this.target;
    // Because target is nulled just below, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both listeners are removed so neither button keeps a reference to the activity.
    txtQq.setOnClickListener(null);
    txtQq = null;
    txtWx.setOnClickListener(null);
    txtWx = null;
  }
}
