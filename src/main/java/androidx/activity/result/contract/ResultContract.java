/*
 * Declares the one step every result contract needs: turning a result code and Intent into output.
 */
package androidx.activity.result.contract;

import android.content.Intent;

/**
 * Turns an activity's result code and data Intent into an output of type O.
 */
public abstract class ResultContract<I, O> {
    public abstract O parseResult(int resultCode, Intent intent);

    public static final class SynchronousResult<T> {}
}
