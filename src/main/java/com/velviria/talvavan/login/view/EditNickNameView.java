/*
 * Wraps a single-line EditText in a padded FrameLayout. setName fills it with the cursor at the
 * end, getName returns the trimmed text, and hideSoftInput closes the keyboard opened for the
 * field.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velviria.talvavan.login.R;

/**
 * The nickname field of the profile's nickname dialog.
 */
public class EditNickNameView extends FrameLayout {

    private final EditText editText;

    public EditNickNameView(Context context) {
        super(context);
        // 20 dp in pixels; at density 2 this gives 40 px at the sides and 20 px at the top.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, 0);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint(R.string.talvavan_profile_nick_name_hint3);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        editText.setText(name);
        // Moves the cursor after the last character so typing appends to the current name.
        editText.setSelection(editText.getText().length());
    }

    public String getName() {
        // Surrounding spaces are dropped: "  Ann " gives "Ann", and a field of only spaces gives
        // "".
        return editText.getText().toString().trim();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
