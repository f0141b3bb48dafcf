// Stand-in for the Pinview library view of this name: a row of single-digit boxes.
package com.goodiebag.pinview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Pinview extends LinearLayout {
    private final List<EditText> boxes = new ArrayList<>();
    private PinViewEventListener listener;
    private boolean filling;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs here go only to LinearLayout. The public Pinview reads its own layout attributes
     * from them, such as pinLength, while this stub ignores them. So the stub always starts with
     * four boxes until setPinLength is called.
     */
    public Pinview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPinLength(4);
    }

    public void setPinLength(int length) {
        removeAllViews();
        boxes.clear();
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            final EditText box = new EditText(getContext());
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (filling) return;
                    if (s.length() > 0 && index + 1 < boxes.size()) boxes.get(index + 1).requestFocus();
                    entered(true);
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 12, 0, size / 12, 0);
            addView(box, lp);
            boxes.add(box);
        }
    }

    public String getValue() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) sb.append(box.getText());
        return sb.toString();
    }

    public void setValue(String value) {
        filling = true;
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setText(i < value.length() ? value.substring(i, i + 1) : "");
        }
        filling = false;
        entered(false);
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    // Focus goes to the first empty box, or the last one when all are filled.
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        for (EditText box : boxes) {
            if (box.length() == 0 || box == boxes.get(boxes.size() - 1)) return box.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private void entered(boolean fromUser) {
        if (listener != null && !boxes.isEmpty() && getValue().length() == boxes.size()) {
            listener.onDataEntered(this, fromUser);
        }
    }
}
