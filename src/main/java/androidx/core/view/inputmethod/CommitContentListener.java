/*
 * Lets CommitContentInputConnection hand committed content to a handler before the wrapped
 * connection sees it.
 */
package androidx.core.view.inputmethod;

import android.os.Bundle;

/**
 * Receives content that an input method commits to an editor; true means it was handled.
 */
public interface CommitContentListener {
    boolean onCommitContent(InputContentInfoHolder contentInfo, int flags, Bundle bundle);
}
