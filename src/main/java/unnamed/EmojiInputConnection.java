/*
 * Wraps an editor's InputConnection so that deletions can remove whole emoji through EmojiCompat,
 * and fills the EditorInfo with EmojiCompat data when the wrapper is created. Both delete methods
 * first offer the request to the helper, working on the TextView's live Editable. They fall back
 * to the wrapped connection only when the helper returns false.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView textView;
    public final EmojiHelper emojiHelper;

    public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        this(textView, inputConnection, editorInfo, new EmojiHelper());
    }

    public final Editable getEditableText() {
        return this.textView.getEditableText();
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public boolean deleteSurroundingText(int pos, int len) {
        // The final false tells the helper that pos and len count chars; the code-point variant
        // below passes true.
        return this.emojiHelper.handleDeleteSurroundingText(this, getEditableText(), pos, len, false) || super.deleteSurroundingText(pos, len);
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public boolean deleteSurroundingTextInCodePoints(int pos, int len) {
        return this.emojiHelper.handleDeleteSurroundingText(this, getEditableText(), pos, len, true) || super.deleteSurroundingTextInCodePoints(pos, len);
    }

    public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo, EmojiHelper emojiHelper) {
        // Passing false creates a non-mutable wrapper, so its target stays fixed to this
        // connection.
        super(inputConnection, false);
        this.textView = textView;
        this.emojiHelper = emojiHelper;
        // The EditorInfo is updated once, during construction.
        emojiHelper.attachEditorInfo(editorInfo);
    }

    /**
     * The four-argument constructor accepts a replacement for this helper in place of the default
     * instance.
     */
    public static class EmojiHelper {
        public boolean handleDeleteSurroundingText(InputConnection inputConnection, Editable editable, int pos, int len, boolean inCodePoints) {
            return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, pos, len, inCodePoints);
        }

        public void attachEditorInfo(EditorInfo editorInfo) {
            // EmojiCompat.get() throws if no instance is configured, so the update is skipped in
            // that case and the EditorInfo is left unchanged.
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().updateEditorInfo(editorInfo);
            }
        }
    }
}
