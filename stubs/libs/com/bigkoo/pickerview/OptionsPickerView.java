/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView (single level only): show() opens a
 * dialog listing the strings given to setPicker, first one pre-selected. "确定" reports the selected
 * index as options1 (options2/options3 = 0) to the OnOptionsSelectListener once and dismisses;
 * "取消" dismisses without a callback. Colour and size settings are not applied.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<?> items = new ArrayList<Object>();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items) {
        items = options1Items == null ? new ArrayList<Object>() : options1Items;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels come only from String.valueOf, and they appear in a platform single-choice
            // list rather than the library's wheel. The library instead takes getPickerViewText()
            // from items that implement its IPickerViewData.
            labels[i] = String.valueOf(items.get(i));
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(labels, 0, null)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null);
        if (builder.titleText != null && builder.titleText.length() > 0) {
            dialogBuilder.setTitle(builder.titleText);
        }
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
        // Direct button listeners, so a tap reports at once (not via the dialog's handler).
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = Math.max(0, dialog.getListView().getCheckedItemPosition());
                if (builder.listener != null) {
                    builder.listener.onOptionsSelect(selected, 0, 0, v);
                }
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
