/*
 * Keeps the id of the checked RadioButton in mCheckedId. The hierarchy listener hooks every child
 * as it is added: each RadioButton gets an id and the shared check listener, and each ViewGroup
 * gets the same hierarchy listener and is walked recursively, so buttons at any depth are found.
 * When a button becomes checked, the previous one is unchecked through setCheckedStateForView,
 * which raises mProtectFromCheckedChange so the listener ignores that change.
 */
package com.telvalia.atragedy.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup whose RadioButtons may sit at any depth inside its rows: exactly one of them stays
 * checked, whether the user taps a button, the code calls check(id) or sets a button checked.
 */
public class XRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    /**
     * True only while setCheckedStateForView changes a button, so the listener does not take that
     * change as a new selection.
     */
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mProtectFromCheckedChange || !isChecked) {
                        return;
                    }
                    // With A checked, tapping B unchecks A under protection, and mCheckedId
                    // becomes B's id.
                    if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    mCheckedId = buttonView.getId();
                }
            };

    private final OnHierarchyChangeListener mHierarchyListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            hook(child);
        }

        // A removed button's id stays in mCheckedId; setCheckedStateForView then finds no view for
        // it and does nothing.
        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public XRadioGroup(Context context) {
        super(context);
        setOnHierarchyChangeListener(mHierarchyListener);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(mHierarchyListener);
    }

    /** Checks the button with this id and unchecks the one checked before. */
    public void check(@IdRes int id) {
        // Checking the id that is already checked does nothing; check(View.NO_ID) just unchecks
        // the current button.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            // The listener is skipped under protection, so mCheckedId is set explicitly on the
            // next line.
            setCheckedStateForView(id, true);
        }
        mCheckedId = id;
    }

    private void hook(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.getId() == View.NO_ID) {
                // Checked state is tracked by id, so a button without one gets a generated id it
                // can later be found by.
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mCheckedId = button.getId();
            }
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            // Nested groups get the same listener, so buttons added to them later are hooked as
            // well; the loop covers buttons that were already inside a row before the row joined
            // this group.
            group.setOnHierarchyChangeListener(mHierarchyListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so a button at any depth is found; if two
        // buttons share an id, the first one found is used.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }
}
