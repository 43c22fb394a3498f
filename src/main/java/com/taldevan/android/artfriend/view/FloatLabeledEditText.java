package com.taldevan.android.artfriend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field whose hint stands as a small label above it once it holds text. It is a
 * vertical LinearLayout holding the label and an EditText, built here; from XML it reads
 * android:hint and android:inputType.
 */
public class FloatLabeledEditText extends LinearLayout {

    // obtainStyledAttributes needs the attributes in ascending id order.
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};
    /**
     * Indexes into ATTRS and must follow its order.
     */
    private static final int ATTR_HINT = 0;
    private static final int ATTR_INPUT_TYPE = 1;

    private final TextView label;
    private final EditText editText;

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence hint = a.getText(ATTR_HINT);
        // hasValue tells an absent inputType apart from 0, so the EditText keeps its own default
        // when none is given.
        boolean hasInputType = a.hasValue(ATTR_INPUT_TYPE);
        int inputType = a.getInt(ATTR_INPUT_TYPE, 0);
        // The TypedArray must not be read after recycle.
        a.recycle();

        label = new TextView(context);
        label.setText(hint);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        editText = new EditText(context);
        // Its own id, so its saved state does not clash with the other fields' EditTexts.
        editText.setId(generateViewId());
        editText.setHint(hint);
        if (hasInputType)
            editText.setInputType(inputType);
        // The label takes the hint's colour, so it matches the hint it stands in for.
        label.setTextColor(editText.getHintTextColors());

        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText, so the label stays in step with the
                // text.
                showLabel();
            }
        });
        // Sets the first state, hidden for an empty field.
        showLabel();
    }

    /**
     * The label keeps its place while hidden, so the field does not move when it shows.
     */
    private void showLabel() {
        label.setVisibility(editText.length() > 0 ? VISIBLE : INVISIBLE);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setError(CharSequence error) {
        editText.setError(error);
    }
}
