package d0;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.core.view.a0_2;

public final class c_2 implements f_2 {
    public final View a;

    public c_2(View view) {
        this.a = view;
    }

    public final boolean a(g_2 contentInfo, int flags, Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag 1 asks for a read grant on the content URI before it is passed on
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                // If the permission request fails, the insert stops; returning false lets the
                // caller fall back to the wrapped connection.
                contentInfo.a.a();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) contentInfo.a.d();
            // The caller's opts bundle is copied rather than changed.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        g_2.c_2 impl = contentInfo.a;
        ClipData clipData = new ClipData(impl.c(), new ClipData.Item(impl.e()));
        androidx.core.view.d_2.b_2 builder;
        if (sdkInt >= 31) {
            // Both branches use source value 2; keep them equal so behaviour does not depend on
            // API level.
            builder = new androidx.core.view.d_2.a_2(clipData, 2);
        } else {
            androidx.core.view.d_2.c_2 legacyBuilder = new androidx.core.view.d_2.c_2();
            builder = legacyBuilder;
            legacyBuilder.a = clipData;
            legacyBuilder.b = 2;
        }
        builder.c(impl.b());
        builder.b(bundle);
        androidx.core.view.d_2 payload = builder.a();
        // Only a null return counts as handled; any other result reports the content as not
        // consumed.
        return a0_2.l(this.a, payload) == null;
    }
}
