/*
 * Delivers content that an input method commits to a View through
 * ViewCompat.performReceiveContent. On API 25 and above, when the read-grant flag is set, it first
 * requests URI permission and adds the platform content info to a copy of the extras Bundle. It
 * then builds a ClipData from the description and content URI and wraps it, with the link URI and
 * extras, as content from an input method. It reports the content as handled when the view
 * consumes all of it.
 */
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ViewCommitContentListener implements CommitContentListener {
    public final View view;

    public ViewCommitContentListener(View view) {
        this.view = view;
    }

    public final boolean onCommitContent(InputContentInfoHolder contentInfo, int flags, Bundle bundle) {
        // This flag asks for a read grant on the content URI before it is passed on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                // If the permission request fails, the insert stops; returning false lets the
                // caller fall back to the wrapped connection.
                contentInfo.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // On API 25 and above both shown paths give an Api25Impl, so unwrap yields the
            // InputContentInfo, which is Parcelable.
            Parcelable parcelable = (Parcelable) contentInfo.impl.unwrap();
            // The caller's opts bundle is copied rather than changed.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoHolder.Impl impl = contentInfo.impl;
        // The ClipData holds exactly one item, the content URI. The link URI is set separately on
        // the builder.
        ClipData clipData = new ClipData(impl.getDescription(), new ClipData.Item(impl.getContentUri()));
        // The builder picks the implementation for the API level.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(impl.getLinkUri());
        // Without the grant flag, or below API 25, the caller's bundle is passed through as it is,
        // and may be null.
        builder.setExtras(bundle);
        ContentInfoCompat payload = builder.build();
        // Only a null return counts as handled; any other result reports the content as not
        // consumed.
        return ViewCompat.performReceiveContent(this.view, payload) == null;
    }
}
