/*
 * Single-button message dialog from the dialog_my layout; title, message and confirm label are set
 * after construction, and the confirm text view forwards taps to a ConfirmListener.
 */
package com.garrarex.zyao.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garrarex.zyao.R;

public class MyDialog extends Dialog {
    private TextView txtTitle;
    private TextView txtMessage;
    private TextView txtConfirm;

    public MyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_my);
        txtTitle = findViewById(R.id.txt_title);
        txtMessage = findViewById(R.id.txt_message);
        txtConfirm = findViewById(R.id.txt_confirm);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
    }

    public void setConfirmText(String text) {
        txtConfirm.setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        // The dialog is not dismissed here, so whether it closes is up to the listener; setting a
        // new listener replaces the old one.
        txtConfirm.setOnClickListener(v -> listener.onConfirmClick());
    }

    public interface ConfirmListener {
        void onConfirmClick();
    }
}
