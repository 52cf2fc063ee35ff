/*
 * Lets the user pick a calendar date through a read-only text field, a picker button and a clear
 * button. The chosen date lives in the shared calendar field, and the text field shows it
 * localized through DateUtils. A blank text field, not the calendar, is what counts as empty:
 * getDate and the SQL condition builders return "" in that case. saveState stores the calendar
 * millis under the view id, or 0 when empty, and keeps that bundle so a later clear zeroes the
 * entry too. restoreState reads the value back. Page down opens the picker and the delete keys
 * clear.
 */
package ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.moasoftware.barcodeposfree.R;

import app.DateUtils;
import app.base.BaseActivity;
import app.report.DateTimeColumn;

import java.util.Calendar;
import java.util.Date;

public class AskComboDate extends RelativeLayout {

	protected LayoutInflater inflater = null;
	protected BaseActivity activity;
	private DatePickerDialog datePickerDialog = null;
	protected AskEditText textField;
	protected AskImageButton showDialogButton;
	protected AskButton clearButton;
	/**
	 * Holds the selected date and seeds the picker. It is created in initViews and is never null
	 * after construction. A clear resets it to now rather than to null, which is why emptiness is
	 * judged from the text.
	 */
	protected Calendar calendar = null;
	/**
	 * Set only by saveState; until then a clear leaves every bundle untouched.
	 */
	private Bundle savedBundle = null;
	/**
	 * Gates every clear path (button, triggerClear, delete keys) and whether the text watcher may
	 * show the clear button.
	 */
	private boolean clearButtonVisible = true;

	/*
	 * Calendar: Month value for January is 0, not 1.
	 * Year example is 2010, day of month is 1, 2, ...
	 */
	private View.OnClickListener showDialogListener = new View.OnClickListener() {
	    
		@Override
		public void onClick(View view) {
			
			textField.requestFocus();
			// The picker opens on the calendar's current date. After a clear that date is today.
			datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, month, day);
					// Writes the picked year, month and day into the shared calendar and keeps its
					// time of day.
					setDate(year, month, day);
				}
				
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	};

	protected View.OnClickListener clearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {

			if (clearButtonVisible) {
				// Resetting to now makes the next picker open on today. Emptying the text then
				// fires the watcher, which hides the clear button.
				calendar.setTime(new Date());
				textField.requestFocus();
				textField.setText("");
				// Zeroes the remembered saved entry, so a later restoreState shows an empty field
				// instead of the old date.
				AskComboDate.this.clearBundleValue(savedBundle);
			}
		}
	};

	private void initViews() {

		// The hosting context must be a BaseActivity, or this cast throws.
		activity = (BaseActivity) super.getContext();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_combo_date_time, this, true);
 
        textField = (AskEditText) findViewById(R.id.edtText_AskComboDate);
        showDialogButton = (AskImageButton) findViewById(R.id.btnShowDialog_AskComboDate);
        clearButton = (AskButton) findViewById(R.id.btnClear_AskComboDate);
        // No input type, no cursor and no key listener: the text changes only from code, such as
        // the picker or a restore.
        textField.setInputType(InputType.TYPE_NULL);
        textField.setCursorVisible(false);
        textField.setKeyListener(null);
        calendar = Calendar.getInstance();
        // Starts hidden; the text watcher shows it once text appears.
        clearButton.setVisibility(View.INVISIBLE);
        showDialogButton.setOnClickListener(showDialogListener);
        clearButton.setOnClickListener(clearClickListener);
        addTextWatcher();
    }

	private void clearBundleValue(Bundle bundle) {

		if (bundle != null) {
			// The key is the view id as a string, so two views with the same id overwrite each
			// other. The value 0 means no date to restoreState.
			bundle.putLong(String.valueOf(getId()), 0L);
		}
	}

	private void setDate(int year, int month, int day) {

		// Only the date fields change; hour, minute and finer fields keep their earlier values.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		setLocalDate(calendar);
	}
	
	public void cancelDialog(){

		if(datePickerDialog != null && datePickerDialog.isShowing())
			datePickerDialog.cancel();
	}

	public void triggerClear() {

		if (clearButtonVisible) {
			// The listener ignores its view argument, so passing null is fine.
			clearClickListener.onClick(null);
		}
	}

	protected String buildDateCondition(DateTimeColumn column, String operator) {

		// Returns "" when empty so callers can leave the condition out. If qualifiedName() gives
		// t.d and the operator is "<=?", the result is "STRFTIME('%Y-%m-%d',t.d) <=?". The caller
		// binds the ? value.
		if (isEmpty())
			return "";
		return "STRFTIME('%Y-%m-%d'," + column.qualifiedName() + ") " + operator;
    }

	public String dateLessOrEqualSql(DateTimeColumn column) {

		return buildDateCondition(column, "<=?");
    }

	public String dateTimeLessOrEqualSql(DateTimeColumn column) {

		return buildDateTimeCondition(column, "<=?");
    }

	public String dateGreaterOrEqualSql(DateTimeColumn column) {

		return buildDateCondition(column, ">=?");
    }

	public String dateTimeGreaterOrEqualSql(DateTimeColumn column) {

		return buildDateTimeCondition(column, ">=?");
    }
	
	protected String buildDateTimeCondition(DateTimeColumn column, String operator) {

		if (isEmpty())
			return "";
		// Same shape as the date condition, but it compares down to minutes ('%Y-%m-%d %H:%M').
		return "STRFTIME('%Y-%m-%d %H:%M'," + column.qualifiedName() + ") " + operator;
    }

	public boolean isEmpty() {
		
		return textField.isBlank();
	}

	public void restoreState(Bundle savedInstanceState) {
		
		// Bundle.getLong returns 0 for a missing key, so a never-saved or cleared field takes the
		// empty branch.
		long timeInMillis = savedInstanceState.getLong(String.valueOf(getId()));
		if (timeInMillis != 0) {
			calendar.setTimeInMillis(savedInstanceState.getLong(String.valueOf(getId())));
			// setDate re-renders the text from the restored calendar.
			setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
		else {
			setText("");
		}
	}

	public void saveState(Bundle outState) {
		
		// Remembered so that clearClickListener can zero this same entry later.
		this.savedBundle = outState;
		if (isEmpty()) {
			clearBundleValue(outState);
		}
		else {
			// Saves the full instant, including time of day, as epoch millis.
			outState.putLong(String.valueOf(getId()), calendar.getTimeInMillis());
		}
	}

	protected void addTextWatcher() {
		
		textField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				// The button shows only when there is text and clearing is allowed. Changing the
				// flag takes effect at the next text change.
				if (text.length() > 0 && clearButtonVisible) {
					clearButton.setVisibility(View.VISIBLE);
				}
				else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Called when the view is inflated from a layout, which is where the attributes come from.
	 */
	public AskComboDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void setLocalDate(Calendar c) {
		
		textField.setText(DateUtils.formatLocalized(activity, c.getTime(), false));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Page down acts like the picker button and consumes the key.
			if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
				if (showDialogListener != null) {
					showDialogListener.onClick(null);
					return true;
				}
			}
			if (clearButtonVisible) {
				// Delete and forward delete clear the field only when clearing is allowed. Every
				// other key goes to the superclass.
				if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL || event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					if (clearClickListener != null) {
						clearClickListener.onClick(null);
						return true;
					}
				}
			}
		}
        return super.dispatchKeyEvent(event);
    }

	public int getDAY_OF_MONTH() {

		// Reads the calendar even when the text is empty, so it then returns today or the last
		// value.
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public String getDate() {
		
		if (!this.isEmpty()) {
			// Formatted from the calendar with DateUtils.formatDate, not taken from the displayed
			// localized text.
			return DateUtils.formatDate(calendar.getTime(), false);
		}
		return "";
	}

	public int getMONTH() {

		return calendar.get(Calendar.MONTH);
	}

	public int getYEAR() {
		
		return calendar.get(Calendar.YEAR);
	}

	public void setClearButtonClickListener(View.OnClickListener clearClickListener) {

		// Replaces only the button's listener. triggerClear and the delete keys still run the
		// built-in clear logic.
		clearButton.setOnClickListener(clearClickListener);
	}

	public void setDbDate(String text) {
		
		// Replaces the whole calendar instant with the parsed value, then shows it.
		calendar.setTime(DateUtils.parseDate(text, true));
		setLocalDate(calendar);
	}

	public void setHint(int resId) {

		textField.setHint(resId);
	}

	public void setMaxLines(int maxLines) {

		textField.setMaxLines(maxLines);
	}

	@Override
	public void setOnKeyListener(View.OnKeyListener onKeyListener) {

		// Attached to the inner text field, not to this layout.
		textField.setOnKeyListener(onKeyListener);
	}
	
	protected void setText(CharSequence text) {

		textField.setText(text);
	}
	
	public void setType(int type) {

		// Overrides the TYPE_NULL set in initViews.
		textField.setInputType(type);
	}

	public void setVisible_btnClear(boolean visible) {

		// Changes only the flag; the button's current visibility stays until the next text change.
		this.clearButtonVisible = visible;
	}
}
