package d;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class c_2 extends a_2 {
    @Override
    public final Object a(int resultCode, Intent intent) {
        // Wraps the code and Intent as given, for every result code, including a cancel.
        return new ActivityResult(resultCode, intent);
    }
}
