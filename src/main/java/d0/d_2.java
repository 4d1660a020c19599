package d0;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class d_2 extends InputConnectionWrapper {
    public final f_2 a;

    public d_2(InputConnection inputConnection, c_2 handler) {
        // false makes the target fixed, so it cannot be swapped later.
        super(inputConnection, false);
        this.a = handler;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        g_2 contentInfo = null;
        if (inputContentInfo != null) {
            if (Build.VERSION.SDK_INT >= 25) {
                contentInfo = new g_2(new g_2.a_2(inputContentInfo));
            }
        }
        // Content handled by c_2 returns true. Otherwise the call goes to the wrapped connection
        // unchanged.
        if (((c_2) this.a).a(contentInfo, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
