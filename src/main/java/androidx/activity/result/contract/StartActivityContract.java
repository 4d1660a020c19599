/*
 * A contract whose output is an ActivityResult, which leaves the caller to check the result code
 * and data Intent itself.
 */
package androidx.activity.result.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class StartActivityContract extends ResultContract {
    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        // Wraps the code and Intent as given, for every result code, including a cancel.
        return new ActivityResult(resultCode, intent);
    }
}
