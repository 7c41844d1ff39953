/*
 * Binds MainActivity's three clickable text views by id and routes each through a debouncing click
 * listener to onViewClicked. It keeps the views so unbind can detach those listeners. unbind may
 * run once; a second call throws.
 */
package com.garrarex.zyao.view.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrarex.zyao.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View txtRepair;

  private View txtLogin;

  private View txtNotice;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, the ids are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, using this text to name the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.txt_repair, "method 'onViewClicked'");
    txtRepair = view;
    // Debouncing stops rapid repeated taps from each reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_login, "method 'onViewClicked'");
    txtLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_notice, "method 'onViewClicked'");
    txtNotice = view;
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
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    txtRepair.setOnClickListener(null);
    txtRepair = null;
    txtLogin.setOnClickListener(null);
    txtLogin = null;
    txtNotice.setOnClickListener(null);
    txtNotice = null;
  }
}
