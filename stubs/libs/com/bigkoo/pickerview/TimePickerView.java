/**
 * Stand-in for Android-PickerView 3.x's TimePickerView: show() opens a dialog holding a platform
 * DatePicker and/or TimePicker (according to setType's [year, month, day, hour, minute, second]
 * flags). The submit button ("确定" unless set) reports the picked Date to the OnTimeSelectListener
 * once and dismisses; the cancel button ("取消" unless set) dismisses without a callback. Fields whose wheels are hidden keep the initial value, which is the
 * range start when start <= end, otherwise now. As the wheels offer nothing past the range end, a
 * pick after it reports the end. Colour and size settings are not applied.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String titleText;
        private String submitText = "确定";
        private String cancelText = "取消";
        private boolean outSideCancelable = true;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Only flags 0 to 4 are read. Flag 5 (seconds) shows no wheel here, unlike the library, so
         * the reported seconds and milliseconds are those of the initial time.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /**
         * Ignored here. In the library, isCyclic(true) makes the wheels wrap around from last to
         * first.
         */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setBgColor(int color) {
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Ignored here. The library shows these unit labels beside its wheels, while the platform
         * pickers here show none.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * Ignored here. The picker is always a centred AlertDialog, while the library shows a
         * bottom panel unless isDialog(true) is set.
         */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Context context = builder.context;
        final boolean[] type = builder.type;
        final Calendar initial = Calendar.getInstance();
        if (builder.startDate != null && builder.endDate != null
                && !builder.startDate.after(builder.endDate)) {
            initial.setTimeInMillis(builder.startDate.getTimeInMillis());
        }

        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                    initial.get(Calendar.DAY_OF_MONTH), null);
            content.addView(datePicker);
        } else {
            datePicker = null;
        }
        final TimePicker timePicker;
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
            content.addView(timePicker);
        } else {
            timePicker = null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(builder.submitText, null)
                .setNegativeButton(builder.cancelText, null);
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
                Calendar picked = (Calendar) initial.clone();
                if (datePicker != null) {
                    datePicker.clearFocus();
                    picked.set(Calendar.DAY_OF_MONTH, 1);
                    if (type[0]) picked.set(Calendar.YEAR, datePicker.getYear());
                    if (type[1]) picked.set(Calendar.MONTH, datePicker.getMonth());
                    int day = type[2] ? datePicker.getDayOfMonth() : initial.get(Calendar.DAY_OF_MONTH);
                    picked.set(Calendar.DAY_OF_MONTH,
                            Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                if (timePicker != null) {
                    timePicker.clearFocus();
                    if (type[3]) picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    if (type[4]) picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                // Only the range end is enforced, because the DatePicker is given no minimum date.
                // A pick before the range start is reported as it is, whereas the library's wheels
                // offer nothing before the start.
                if (builder.endDate != null && picked.after(builder.endDate)) {
                    picked.setTimeInMillis(builder.endDate.getTimeInMillis());
                }
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(picked.getTime(), v);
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
