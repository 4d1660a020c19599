package d0;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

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
        // Source value 2 is ContentInfoCompat.SOURCE_INPUT_METHOD; the builder picks the
        // implementation for the API level.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(impl.b());
        builder.setExtras(bundle);
        ContentInfoCompat payload = builder.build();
        // Only a null return counts as handled; any other result reports the content as not
        // consumed.
        return ViewCompat.performReceiveContent(this.a, payload) == null;
    }
}
