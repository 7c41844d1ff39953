/*
 * Binds the views of PhotoPreRepairActivity's layout to its fields and routes clicks on five views
 * to its onViewClicked. The two-argument constructor looks up each required view by id under the
 * given root, casts it and stores it on the target. For each clickable view it also keeps the view
 * here, so that unbind can later detach the listener. unbind is meant to run once after
 * construction: it clears the target's fields and the listeners, and a second call throws.
 */
package com.garrarex.zyao.view.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrarex.zyao.R;

public class PhotoPreRepairActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here marks the bindings as already
   * cleared, which is what makes a repeated unbind throw.
   */
  private PhotoPreRepairActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove that listener again.
   */
  private View savePicView;
  private View selPicView;
  private View txtRightView;
  private View selPicPayView;
  /**
   * txt_back has no field on the target, so this reference is the only one through which its
   * listener can be removed.
   */
  private View txtBackView;

  @UiThread
  public PhotoPreRepairActivity_ViewBinding(PhotoPreRepairActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreRepairActivity_ViewBinding(final PhotoPreRepairActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so a layout mismatch shows up at bind time.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
    target.img_later = Utils.findRequiredViewAsType(source, R.id.img_later, "field 'img_later'", ImageView.class);
    // For a view with both a field and a click handler, the view is fetched once, then cast for
    // the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.save_pic, "field 'save_pic' and method 'onViewClicked'");
    target.save_pic = Utils.castView(view, R.id.save_pic, "field 'save_pic'", TextView.class);
    savePicView = view;
    // All five listeners forward to the same onViewClicked and pass the clicked view, so one
    // handler serves every button; the debouncing base class drops a click that arrives before the
    // previous one was handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.sel_pic, "field 'sel_pic' and method 'onViewClicked'");
    target.sel_pic = Utils.castView(view, R.id.sel_pic, "field 'sel_pic'", TextView.class);
    selPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_ = Utils.findRequiredViewAsType(source, R.id.img_, "field 'img_'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_right, "field 'txt_right' and method 'onViewClicked'");
    target.txt_right = Utils.castView(view, R.id.txt_right, "field 'txt_right'", TextView.class);
    txtRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_pic_pay, "field 'sel_pic_pay' and method 'onViewClicked'");
    target.sel_pic_pay = Utils.castView(view, R.id.sel_pic_pay, "field 'sel_pic_pay'", TextView.class);
    selPicPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // Bound for its click only; no target field receives this view.
    view = Utils.findRequiredView(source, R.id.txt_back, "method 'onViewClicked'");
    txtBackView = view;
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
    PhotoPreRepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to its views after unbinding.
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img_later = null;
    target.save_pic = null;
    target.webview = null;
    target.sel_pic = null;
    target.img_ = null;
    target.txt_right = null;
    target.sel_pic_pay = null;
    target.txtTitle = null;

    // Each anonymous listener captures the target, so the listeners are detached before the
    // references are dropped; otherwise the views would keep the activity reachable.
    savePicView.setOnClickListener(null);
    savePicView = null;
    selPicView.setOnClickListener(null);
    selPicView = null;
    txtRightView.setOnClickListener(null);
    txtRightView = null;
    selPicPayView.setOnClickListener(null);
    selPicPayView = null;
    txtBackView.setOnClickListener(null);
    txtBackView = null;
  }
}
