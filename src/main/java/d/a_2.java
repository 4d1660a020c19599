package d;

import android.content.Intent;

/**
 * Turns an activity's result code and data Intent into an output of type O.
 */
public abstract class a_2<I, O> {
    public abstract O a(int resultCode, Intent intent);

    public static final class a_3<T> {}
}
