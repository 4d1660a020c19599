package d0;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds a content URI, description and link URI. It is backed by InputContentInfo on API 25 and
 * above, and by plain fields below.
 */
public final class g_2 {
    public final c_2 a;

    public static final class a_2 implements c_2 {
        public final InputContentInfo a;

        public a_2(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.a = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public final void a() {
            // Asks for temporary read access to the content URI. It may throw, and c_2 catches
            // that.
            this.a.requestPermission();
        }

        @Override
        public final Uri b() {
            return this.a.getLinkUri();
        }

        @Override
        public final ClipDescription c() {
            return this.a.getDescription();
        }

        @Override
        public final Object d() {
            // Returns the platform object so it can be put into a Bundle as a Parcelable.
            return this.a;
        }

        @Override
        public final Uri e() {
            return this.a.getContentUri();
        }

        /**
         * Wraps an existing InputContentInfo passed as Object; any other type throws
         * ClassCastException.
         */
        public a_2(Object info) {
            this.a = (InputContentInfo) info;
        }
    }

    public interface c_2 {
        Uri e();

        ClipDescription c();

        Uri b();

        void a();

        Object d();
    }

    // Used below API 25; holds the values directly
    public static final class b_2 implements c_2 {
        public final Uri a;
        public final ClipDescription b;
        public final Uri c;

        public b_2(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.a = contentUri;
            this.b = description;
            this.c = linkUri;
        }

        /**
         * There is no permission step below API 25, so this does nothing.
         */
        @Override
        public final void a() {
        }

        @Override
        public final Uri b() {
            return this.c;
        }

        @Override
        public final ClipDescription c() {
            return this.b;
        }

        @Override
        public final Object d() {
            // No platform object exists here, so callers must allow for null.
            return null;
        }

        @Override
        public final Uri e() {
            return this.a;
        }
    }

    public g_2(a_2 impl) {
        this.a = impl;
    }

    public g_2(Uri contentUri, ClipDescription description, Uri linkUri) {
        // API 25 and above wraps InputContentInfo; lower levels store the three values directly.
        this.a = Build.VERSION.SDK_INT >= 25 ? new a_2(contentUri, description, linkUri) : new b_2(contentUri, description, linkUri);
    }
}
