/*
 * Wraps an InputConnection so that content an input method commits is first offered to a
 * CommitContentListener. commitContent turns the platform InputContentInfo into an
 * InputContentInfoHolder and asks the listener. Only when the listener declines are the original,
 * unconverted arguments forwarded to the wrapped connection.
 */
package androidx.core.view.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentInputConnection extends InputConnectionWrapper {
    public final CommitContentListener listener;

    public CommitContentInputConnection(InputConnection inputConnection, ViewCommitContentListener handler) {
        // false makes the target fixed, so it cannot be swapped later.
        super(inputConnection, false);
        this.listener = handler;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Below API 25, or when the input is null, contentInfo stays null and the listener is
        // handed null.
        InputContentInfoHolder contentInfo = null;
        if (inputContentInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                contentInfo = new InputContentInfoHolder(new InputContentInfoHolder.Api25Impl(inputContentInfo));
            }
        }
        // Content handled by the listener returns true. Otherwise the call goes to the wrapped
        // connection unchanged.
        if (this.listener.onCommitContent(contentInfo, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
