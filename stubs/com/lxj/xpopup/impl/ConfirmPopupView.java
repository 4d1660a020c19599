// Stand-in for XPopup's ConfirmPopupView (not served here): an AlertDialog with a cancel and a confirm button.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView {
    protected final AlertDialog.Builder builder;
    private final int maxWidth;

    public ConfirmPopupView(Context context, int maxWidth, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        this.maxWidth = maxWidth;
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText != null ? confirmText : "确定", (dialog, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                });
        if (!isHideCancel) {
            builder.setNegativeButton(cancelText != null ? cancelText : "取消", (dialog, which) -> {
                if (cancelListener != null) cancelListener.onCancel();
            });
        }
    }

    public ConfirmPopupView show() {
        AlertDialog dialog = builder.show();
        // This stub sets the window to exactly maxWidth, whereas XPopup treats maxWidth only as an
        // upper bound on the popup's width.
        if (maxWidth > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(maxWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }
}
