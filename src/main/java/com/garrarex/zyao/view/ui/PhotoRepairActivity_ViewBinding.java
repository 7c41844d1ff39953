/*
 * Binds PhotoRepairActivity's layout views to its fields and sends clicks from five views to its
 * single onViewClicked handler, using ButterKnife helpers. The constructor finds each required
 * view by id, casts it and stores it on the activity. It also keeps its own reference to every
 * clickable view so that unbind can detach the listeners later. unbind is meant to be called once
 * after construction: it clears the activity's fields and listeners, and a second call throws.
 */
package com.garrarex.zyao.view.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrarex.zyao.R;

public class PhotoRepairActivity_ViewBinding implements Unbinder {
  private PhotoRepairActivity target;

  private View txtRightView;
  private View selPicView;
  private View savePicView;
  private View selPicPayView;
  private View txtBackView;

  @UiThread
  public PhotoRepairActivity_ViewBinding(PhotoRepairActivity target) {
    // Searching from the window's decor view covers the whole activity window, so the activity's
    // layout must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoRepairActivity_ViewBinding(final PhotoRepairActivity target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // Each clickable view is found once, so the same instance is cast into the activity field,
    // kept here for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.txt_right, "field 'txt_right' and method 'onViewClicked'");
    target.txt_right = Utils.castView(view, R.id.txt_right, "field 'txt_right'", TextView.class);
    txtRightView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession before
    // calling the shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.img_ = Utils.findRequiredViewAsType(source, R.id.img_, "field 'img_'", ImageView.class);
    target.img_later = Utils.findRequiredViewAsType(source, R.id.img_later, "field 'img_later'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sel_pic, "field 'sel_pic' and method 'onViewClicked'");
    target.sel_pic = Utils.castView(view, R.id.sel_pic, "field 'sel_pic'", TextView.class);
    selPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_pic, "field 'save_pic' and method 'onViewClicked'");
    target.save_pic = Utils.castView(view, R.id.save_pic, "field 'save_pic'", TextView.class);
    savePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_pic_pay, "field 'sel_pic_pay' and method 'onViewClicked'");
    target.sel_pic_pay = Utils.castView(view, R.id.sel_pic_pay, "field 'sel_pic_pay'", TextView.class);
    selPicPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // txt_back has no field on the activity, so only its listener is bound here and only its
    // listener is cleared in unbind.
    view = Utils.findRequiredView(source, R.id.txt_back, "method 'onViewClicked'");
    txtBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoRepairActivity target = this.target;
    // Copying target to a local and then nulling the field makes any later unbind call throw
    // instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txt_right = null;
    target.img_ = null;
    target.img_later = null;
    target.sel_pic = null;
    target.save_pic = null;
    target.sel_pic_pay = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which each capture target.
    txtRightView.setOnClickListener(null);
    txtRightView = null;
    selPicView.setOnClickListener(null);
    selPicView = null;
    savePicView.setOnClickListener(null);
    savePicView = null;
    selPicPayView.setOnClickListener(null);
    selPicPayView = null;
    txtBackView.setOnClickListener(null);
    txtBackView = null;
  }
}
