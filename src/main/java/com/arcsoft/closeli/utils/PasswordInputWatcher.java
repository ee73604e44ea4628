/*
 * Text watcher for a password field that checks the character just before the cursor after each
 * edit. If the field holds multibyte text, a space, or a full-width character, the watcher shows a
 * toast naming the problem and deletes that character.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.loosafe17see.ali.R;

public class PasswordInputWatcher implements TextWatcher {

    private Context context;
    private EditText editText;

    public PasswordInputWatcher(Context context, EditText editText){
        this.context = context;
        this.editText = editText;
    }
    @Override
    public void beforeTextChanged(CharSequence seq, int start, int before, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, for example after everything is deleted, is not checked.
        if (s.length() > 0) {
            int index = 0;
            // With the cursor at position 0 there is no preceding character, so the first
            // character is checked instead.
            if (editText.getSelectionStart() >= 1) {
                index = editText.getSelectionStart() - 1;
            }
            char tempChar = s.charAt(index);
            // The multibyte test looks at the whole text, but only the character at index is
            // removed. The tests run in order: multibyte, then space, then full-width. Deleting
            // changes the Editable, which calls this watcher again until the text passes.
            if (UserPasswordUtils.hasMultiByteChars(s.toString())) {
                DeviceUtils.showToast(context, context.getResources().getString(R.string.register_invalid_multi_bytes_et));
                s.delete(index, index + 1);
            } else if (!UserPasswordUtils.isNotSpace(tempChar)) {
                DeviceUtils.showToast(context, context.getResources().getString(R.string.register_invalid_pw_symbol_et));
                s.delete(index, index + 1);
            } else if(UserPasswordUtils.isFullWidthChar(tempChar)){
                DeviceUtils.showToast(context, context.getResources().getString(R.string.register_invalid_chinese_et));
                s.delete(index, index + 1);
            }

        }
    }


}
