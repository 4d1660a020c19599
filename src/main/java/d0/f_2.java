package d0;

import android.os.Bundle;

/**
 * Receives content that an input method commits to an editor; true means it was handled.
 */
public interface f_2 {
    boolean a(g_2 contentInfo, int flags, Bundle bundle);
}
