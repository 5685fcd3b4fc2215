package com.caltetec.e_seller.Dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.caltetec.e_seller.BaseActivity;

/**
 * Date picker with an extra button that clears the date. Clearing calls the listener with year,
 * month and day 0, which the callers take as "no date". The context must be a BaseActivity,
 * whose setText gives the button text.
 */
public class DatePickerDialogPlus extends DatePickerDialog {

    public DatePickerDialogPlus(Context context, final OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);

        // Texts come from the BaseActivity's setText. The cast throws for any other context.
        setButton(BUTTON_NEUTRAL, ((BaseActivity) context).setText("remove"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The month is 0-based here, so 0 alone is January. Only year and day 0 set
                    // this apart from a real date.
                    listener.onDateSet(getDatePicker(), 0, 0, 0);
                }
            }
        });
    }
}
