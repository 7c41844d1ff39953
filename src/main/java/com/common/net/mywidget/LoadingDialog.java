/*
 * Progress dialog from the dialog_loading layout whose title text can be set after construction;
 * ProgressSubscriber shows it at request start and dismisses it at finish.
 */
package com.common.net.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garrarex.zyao.R;

public class LoadingDialog extends Dialog {
    private TextView txtTitle;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        txtTitle = findViewById(R.id.txt_title);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }
}
