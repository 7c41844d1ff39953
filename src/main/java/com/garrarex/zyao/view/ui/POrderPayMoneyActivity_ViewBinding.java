/*
 * Binds txtPrice by id and type and routes debounced taps on txt_pay to onViewClicked; unbind
 * nulls the field and detaches the listener, and throws if called twice.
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

public class POrderPayMoneyActivity_ViewBinding implements Unbinder {
  private POrderPayMoneyActivity target;

  private View txtPay;

  @UiThread
  public POrderPayMoneyActivity_ViewBinding(POrderPayMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public POrderPayMoneyActivity_ViewBinding(final POrderPayMoneyActivity target, View source) {
    this.target = target;

    View view;
    // Throws if txt_price is missing or is not a TextView.
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_pay, "method 'onViewClicked'");
    txtPay = view;
    // Debouncing keeps a rapid double tap from requesting payment data twice.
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
    POrderPayMoneyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.txtPrice = null;

    txtPay.setOnClickListener(null);
    txtPay = null;
  }
}
