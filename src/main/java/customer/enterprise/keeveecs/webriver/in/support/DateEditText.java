/*
 * Three listeners on one EditText share one path: a click or gained focus opens a DatePickerDialog
 * seeded from the field's text, and the dialog's callback writes the chosen date back. Writing
 * uses the same pattern that seeding parses, so whatever the picker writes is read back on the
 * next open.
 */
package customer.enterprise.keeveecs.webriver.in.support;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns an EditText into a date field: the field takes no typing, and a click on it, or focus
 * reaching it, opens a date picker. The picked date is written into the field as "yyyy-MM-dd".
 * The instance attaches itself to the field through its listeners, so callers need not keep it.
 * The context must be able to host a dialog, such as an Activity.
 */
public class DateEditText implements View.OnClickListener, View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener {
    /**
     * Used both to parse the seed and to format the result, with Locale.US so the digits stay
     * ASCII in any device locale.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private Context context;
    private EditText editText;

    public DateEditText(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        // No key listener means no soft keyboard and no typing; setText still works. A touch
        // gives a click instead of focus.
        editText.setKeyListener(null);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        showDatePicker();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            showDatePicker();
        }
    }

    /**
     * The picker starts at the date already in the field, or at today when the field is empty or
     * holds something else.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            // The parse is lenient, so text such as 1990-13-01 rolls over and seeds 1991-01-01
            // rather than failing.
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(editText.getText().toString().trim()));
        } catch (ParseException e) {
            // Keep today.
        }
        new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields, so only the picked day goes into the text; the
        // month here counts from 0, so 6 becomes 07.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        editText.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
        // Typing would clear an error shown on the field; picking a date does the same.
        editText.setError(null);
    }
}
