/*
 * Reuses the date combo's layout, shared calendar, saveState, clear and key handling, but rebinds
 * the picker button to a 24-hour time picker. The value is shown as zero-padded HH:mm. Only the
 * hour and minute are set from the picker. The date-only condition builder is overridden to
 * compare '%H:%M'.
 */
package ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import app.DateUtils;
import app.report.DateTimeColumn;

import java.util.Calendar;

public class AskComboTime extends AskComboDate {

	private TimePickerDialog timePickerDialog = null;

	private View.OnClickListener showTimeDialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			textField.requestFocus();
			// The final true asks for a 24-hour picker that starts at the calendar's hour and
			// minute.
			timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					setTimeValues(hourOfDay, minute);
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			timePickerDialog.show();
		}
	};

	private void initViews() {
 
		// Runs after the super constructor and replaces the button listener that super.initViews
		// set.
		showDialogButton.setOnClickListener(showTimeDialogListener);
    }

	private void setTimeValues(int hour, int minute) {

		// The date part and the seconds of the calendar stay unchanged.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		setLocaltime(calendar);
	}
	
	@Override
	public void cancelDialog(){

		if(timePickerDialog != null && timePickerDialog.isShowing())
			timePickerDialog.cancel();
	}

	@Override
	protected String buildDateCondition(DateTimeColumn column, String operator) {

		if (isEmpty())
			return "";
		// The date-only builders (dateLessOrEqualSql, dateGreaterOrEqualSql) now compare hour and
		// minute. The date-time builders keep the parent's format.
		return "STRFTIME('%H:%M'," + column.qualifiedName() + ") " + operator;
    }

	@Override
	public void restoreState(Bundle savedInstanceState) {
		
		long timeInMillis = savedInstanceState.getLong(String.valueOf(getId()));
		if (timeInMillis != 0) {
			calendar.setTimeInMillis(savedInstanceState.getLong(String.valueOf(getId())));
			// Restores the full instant, then re-renders only hour and minute.
			setTimeValues(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		}
		else {
			setText("");
		}
	}

	public AskComboTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void setLocaltime(Calendar c) {
		
		// Hour 9 and minute 5 give "09:05".
		textField.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
	}
	
	public int getHOUR_OF_DAY() {

		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMINUTE() {

		return calendar.get(Calendar.MINUTE);
	}

	public String getTime() {

		// Returns the displayed text, so an empty field gives whatever getTextStr returns for
		// blank text.
		return textField.getTextStr();
	}

	public void setDbTime(String text) {
		
		calendar.setTime(DateUtils.parseDate(text, true));
		setLocaltime(calendar);
	}
}
