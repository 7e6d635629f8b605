/*
 * Inflates the bar into itself and routes its two events to one SearchInputListener. The close
 * button goes to onClose. Every edit of the input, whether typed or set through setKeyword, goes
 * to onTextChanged with the trimmed text. Without a listener both events are dropped.
 */
package com.free.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.free.base.R;

/**
 * The search bar: a close button and the input; each change of the text is reported.
 */
public class SearchInputLayout extends LinearLayout {

    private final EditText etInput;
    private SearchInputListener listener;

    public interface SearchInputListener {
        void onClose();

        void onTextChanged(String keyword);
    }

    public SearchInputLayout(Context context) {
        this(context, null);
    }

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_input_layout, this, true);
        etInput = findViewById(R.id.et_search_input);
        findViewById(R.id.btn_search_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        // Only afterTextChanged is used; the other two callbacks are required by TextWatcher and
        // left empty.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // The text is trimmed, so "  cat " arrives as "cat" and a field of only spaces
                    // as an empty string. Typing a trailing space therefore reports the same
                    // keyword again.
                    listener.onTextChanged(s.toString().trim());
                }
            }
        });
    }

    public void setSearchInputListener(SearchInputListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        // setText fires the watcher, so the listener hears the new keyword at once.
        etInput.setText(keyword);
        // Puts the cursor after the set text, so further typing extends it.
        etInput.setSelection(etInput.getText().length());
    }
}
