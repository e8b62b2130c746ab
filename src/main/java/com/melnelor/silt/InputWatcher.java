/*
 * Keeps the add and attach buttons of a tab page in step with the input field. While the field
 * holds text, the add button is enabled and shown and the attach button is hidden; otherwise the
 * reverse. Only onTextChanged does any work.
 */
package com.melnelor.silt;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

final class InputWatcher implements TextWatcher {
    final PageFragment fragment;
    final EditText editTextAdd;
    final ImageButton buttonAdd;
    final LogListAdapter lva;

    InputWatcher(PageFragment pageFragment, EditText editTextAdd, ImageButton buttonAdd,
            LogListAdapter lva) {
        this.fragment = pageFragment;
        this.editTextAdd = editTextAdd;
        this.buttonAdd = buttonAdd;
        this.lva = lva;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character counts, spaces included, so a field holding only spaces shows the add
        // button even though AddClickListener then throws that input away.
        if (editTextAdd.getText() != null && editTextAdd.getText().length() > 0) {
            buttonAdd.setEnabled(true);
            buttonAdd.setVisibility(View.VISIBLE);
            lva.buttonConfirm.setVisibility(View.INVISIBLE);
        } else {
            buttonAdd.setEnabled(false);
            buttonAdd.setVisibility(View.INVISIBLE);
            lva.buttonConfirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do here
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing to do here
    }
}
