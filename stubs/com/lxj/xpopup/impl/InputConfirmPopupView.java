// Stand-in for XPopup's InputConfirmPopupView (not served here): an AlertDialog with a text field whose
// text the confirm button hands to the listener.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {

    public InputConfirmPopupView(Context context, int maxWidth, CharSequence title, CharSequence content,
                                 CharSequence hint, OnInputConfirmListener listener) {
        super(context, maxWidth, title, content, null, null, null, null, false);
        EditText input = new EditText(context);
        input.setHint(hint);
        builder.setView(input).setPositiveButton("确定", (dialog, which) -> {
            if (listener != null) listener.onConfirm(input.getText().toString());
        });
    }
}
