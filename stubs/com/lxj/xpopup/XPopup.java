// Stand-in for the XPopup library (not served here): its Builder opens the confirm and input-confirm
// popups as plain AlertDialogs that a user, or a Robolectric run, can click.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private int maxWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** A dialog is always dropped once dismissed. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return new ConfirmPopupView(context, maxWidth, title, content, cancelText, confirmText,
                    confirmListener, cancelListener, isHideCancel);
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence hint,
                                                    OnInputConfirmListener inputConfirmListener) {
            return new InputConfirmPopupView(context, maxWidth, title, content, hint, inputConfirmListener);
        }
    }
}
