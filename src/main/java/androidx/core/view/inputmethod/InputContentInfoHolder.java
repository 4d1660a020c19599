/*
 * Hides the content an input method commits (a content URI, its ClipDescription and an optional
 * link URI) behind the Impl interface, so callers work the same way on every API level. Api25Impl
 * sends every getter and the permission request to a platform InputContentInfo, and unwrap hands
 * back that object. BaseImpl returns its stored fields, treats requestPermission as a no-op and
 * unwraps to null. The implementation is picked once, in the constructor.
 */
package androidx.core.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds a content URI, description and link URI. It is backed by InputContentInfo on API 25 and
 * above, and by plain fields below.
 */
public final class InputContentInfoHolder {
    /**
     * Final and set only in a constructor, so every call on one holder goes to the same
     * implementation.
     */
    public final Impl impl;

    /**
     * Needs the platform InputContentInfo type. Both shown ways of creating it check for API 25 or
     * above first.
     */
    public static final class Api25Impl implements Impl {
        public final InputContentInfo info;

        /**
         * Used by the three-value holder constructor on API 25 and above to build a new platform
         * object.
         */
        public Api25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public final void requestPermission() {
            // Asks for temporary read access to the content URI. It may throw, and
            // ViewCommitContentListener catches that.
            this.info.requestPermission();
        }

        @Override
        public final Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        @Override
        public final ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public final Object unwrap() {
            // Returns the platform object so it can be put into a Bundle as a Parcelable.
            return this.info;
        }

        @Override
        public final Uri getContentUri() {
            return this.info.getContentUri();
        }

        /**
         * Wraps an existing InputContentInfo passed as Object; any other type throws
         * ClassCastException.
         */
        public Api25Impl(Object info) {
            this.info = (InputContentInfo) info;
        }
    }

    public interface Impl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        /**
         * Returns the backing platform object, or null when there is none.
         * ViewCommitContentListener casts the result to Parcelable.
         */
        Object unwrap();
    }

    // Used below API 25; holds the values directly
    public static final class BaseImpl implements Impl {
        /**
         * The three values are stored as given with no checks, so a null comes back unchanged from
         * its getter.
         */
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public BaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        /**
         * There is no permission step below API 25, so this does nothing.
         */
        @Override
        public final void requestPermission() {
        }

        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public final ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public final Object unwrap() {
            // No platform object exists here, so callers must allow for null.
            return null;
        }

        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }
    }

    /**
     * Takes an Api25Impl that is already built, as CommitContentInputConnection passes it, so no
     * SDK check happens here.
     */
    public InputContentInfoHolder(Api25Impl impl) {
        this.impl = impl;
    }

    public InputContentInfoHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        // API 25 and above wraps InputContentInfo; lower levels store the three values directly.
        this.impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? new Api25Impl(contentUri, description, linkUri) : new BaseImpl(contentUri, description, linkUri);
    }
}
