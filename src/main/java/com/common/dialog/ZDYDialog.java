/*
 * Builds a non-cancellable two-button prompt from the dialog_zdy layout, fills in the title,
 * content and button labels, and wires each button to the listener the caller supplies. The second
 * constructor first runs the first one. Only when type is 2 does it replace the content with a
 * SpannableString, in which the first two 《…》 spans each become a link to their own listener.
 * setLink finds the end of each span at the matching 》.
 */
package com.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.garrarex.zyao.R;

/**
 * 提示框；type 为 2 时内容中的两个《》可点击
 */
public class ZDYDialog extends Dialog {

    public ZDYDialog(Context context, String title, String content, String leftText, View.OnClickListener leftListener,
                     String rightText, View.OnClickListener rightListener) {
        super(context);
        setContentView(R.layout.dialog_zdy);
        // Back presses and outside touches do not dismiss the dialog.
        setCancelable(false);
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ((TextView) findViewById(R.id.txt_content)).setText(content);
        TextView txtLeft = findViewById(R.id.txt_left);
        txtLeft.setText(leftText);
        txtLeft.setOnClickListener(leftListener);
        TextView txtRight = findViewById(R.id.txt_right);
        txtRight.setText(rightText);
        txtRight.setOnClickListener(rightListener);
    }

    public ZDYDialog(Context context, String title, String content, String leftText, View.OnClickListener leftListener,
                     String rightText, View.OnClickListener rightListener, int type,
                     View.OnClickListener firstLinkListener, View.OnClickListener secondLinkListener) {
        this(context, title, content, leftText, leftListener, rightText, rightListener);
        if (type == 2) {
            SpannableString text = new SpannableString(content);
            int first = content.indexOf('《');
            // The search starts just past the first 《, so the content must hold at least two of
            // them; in "读《A》和《B》", first is 1 and second is 5.
            int second = content.indexOf('《', first + 1);
            setLink(text, first, firstLinkListener);
            setLink(text, second, secondLinkListener);
            TextView txtContent = findViewById(R.id.txt_content);
            txtContent.setText(text);
            // LinkMovementMethod is what passes taps to the ClickableSpans; without it the spans
            // still render but never fire.
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void setLink(SpannableString text, int start, View.OnClickListener listener) {
        // The span covers start through the first 》 at or after it, inclusive, because of the + 1;
        // for 《A》 at positions 1 to 3 the end is 3 + 1 = 4.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, text.toString().indexOf('》', start) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
