package watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a name field within MAX_LENGTH characters. Letters and digits are let through: the
 * screens refuse them with their own dialog when the name is saved.
 */
public class NameTextWatcher implements TextWatcher {
    public static final int MAX_LENGTH = 8;

    private final EditText editText;

    public NameTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
            editText.setSelection(s.length());
        }
    }
}
