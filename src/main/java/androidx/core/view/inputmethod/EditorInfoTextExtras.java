/*
 * Puts an editor's surrounding text and selection into an EditorInfo for an input method.
 * setSurroundingText writes them into the extras Bundle under fixed keys. Api30Impl instead passes
 * the text to the platform setter that exists from API 30.
 */
package androidx.core.view.inputmethod;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

@SuppressLint("PrivateConstructorForUtilityClass")
public final class EditorInfoTextExtras {
    /**
     * A shared empty array, so callers need not allocate their own.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Stores the surrounding text and selection in extras under the EditorInfoCompat keys.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        // extras may be null. A Bundle is created only then, so existing entries are kept.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // The text is copied into a new builder; a null text is stored as null.
        SpannableStringBuilder spannableStringBuilder = charSequence != null ? new SpannableStringBuilder(charSequence) : null;
        // Each put replaces any earlier value under the same key, so calling this twice leaves
        // only the latest text and selection.
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        // selectionHead and selectionEnd are stored as given, with no range check. A head after
        // the end, or one past the text length, passes through unchanged.
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    public static final class Api30Impl {
        public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence charSequence) {
            // Offset 0 says the given text starts at the first character of the editor's text.
            editorInfo.setInitialSurroundingSubText(charSequence, 0);
        }
    }
}
