/*
 * Edits one receipt field's text, row, column and alignment, filling the form from the launching
 * Intent's extras and returning the edits as a result Intent. onCreate reads the field type,
 * section, row count, row width, text, index, row, align and column, shows the column 1-based, and
 * only then builds the row and align spinners from those stored values. The OK button returns a
 * SaveField result with the column converted back to 0-based, while the remove button asks for
 * confirmation and returns a RemoveField result carrying only the field index. The column
 * counter's text is carried across recreation by the view's saveText and restoreText calls.
 */
package receipt.design.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import app.DialogHelper;
import app.base.BaseActivity;
import app.receipt.ReceiptField;
import app.receipt.ReceiptRowView;

import java.util.ArrayList;
import java.util.List;

import other.AppEnums;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskSpinner;
import ui.AskTextView;

public class ActReceiptFieldProperties extends BaseActivity {

	/** ProcessType: Save Field|Remove Field, */
	public static enum ProcessType {
		/**
		 * Only the ordinal goes into the result, so reordering these constants changes the number
		 * each result carries.
		 */
		SaveField,
		RemoveField,
	}

	private AskImageButton 
			okButton, decColumnButton, incColumnButton, removeFieldButton;
	private AskTextView 
			fieldNameView, columnNumberView,
			sectionNameView;
	private AskSpinner 
			rowNumberSpinner, alignSpinner;
	private AskEditText fieldTextEdit;
	private Integer sectionRowCount = 0;
	private int  rowLength = 0;
	/**
	 * Stays -1 when no extras arrive; both results send it back unchanged.
	 */
	private int fieldIndexOnReceipt = -1;
	/**
	 * 0-based position in the row spinner, not the 1-based number it displays.
	 */
	private int rowNumber = 0;
	/**
	 * Position in the left, center, right list built in setupSpinners.
	 */
	private int  alignIndex = 0; // Align.Left

	private void initViews() {
		okButton = findViewById(R.id.btnOk);
		fieldNameView = findViewById(R.id.txvFieldName);
		columnNumberView = findViewById(R.id.txvColumnNumber);
		sectionNameView = findViewById(R.id.txvReceiptSectionName);
		rowNumberSpinner = findViewById(R.id.spnRowNumberOnSection);
		alignSpinner = findViewById(R.id.spnFieldAlign);
		fieldTextEdit = findViewById(R.id.edtFieldText);
		decColumnButton = findViewById(R.id.btnDecColumnNo);
		incColumnButton = findViewById(R.id.btnIncColumnNo);
		removeFieldButton = findViewById(R.id.btnRemoveField);
	}
	
	private void bindListeners() {
		saveListener = new SaveClickListener();
		okButton.setOnClickListener(saveListener);
		decColumnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parses the displayed 1-based column and clamps at 1, so the returned 0-based
				// column never goes below 0; "1" stays "1", "3" becomes "2".
				int currentColumnNumber = Integer.valueOf(columnNumberView.getText().toString());
				int minus1 = currentColumnNumber-1;
				if (minus1 <= 0) 
					 currentColumnNumber=1;
				else currentColumnNumber--;
				columnNumberView.setText(String.valueOf(currentColumnNumber));
			}
		});
		incColumnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound is applied here, and nothing on this screen limits the column.
				int currentColumnNumber = Integer.valueOf(columnNumberView.getText().toString());
				currentColumnNumber++;
				columnNumberView.setText(String.valueOf(currentColumnNumber));
			}
		});
		removeFieldButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirming click builds the result, and it carries just the process
				// type and the field index.
				DialogHelper.showConfirmDialog( activity, 
						activity.getString(R.string.delete_qm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent resultIntent = new Intent();
								resultIntent.putExtra("EXTRA_PROCESS_TYPE", ProcessType.RemoveField.ordinal());
								resultIntent.putExtra("EXTRA_FIELD_INDEX_ON_RECEIPT", fieldIndexOnReceipt);
								setResult(Activity.RESULT_OK, resultIntent);
								finish();
							}
						});
			}
		});
	}
	
	private void setupSpinners() {
		// Row Numbers Spinner
		List<Integer> list = new ArrayList<Integer>();
		// Shows rows 1..count, so spinner position p stands for row p+1; with a count of 3 and
		// rowNumber 2 the selection shows "3", and a count of 0 gives an empty list.
		for (int x=1; x<=getSectionRowCount(); x++) list.add(x);
		ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_text, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rowNumberSpinner.setAdapter(dataAdapter);
		rowNumberSpinner.setSelection(rowNumber);
		// Align Spinner
		List<String> aligns = new ArrayList<>();
		// The order must stay left, center, right, because alignIndex selects by position and save
		// returns the position as the align ordinal.
		aligns.add(activity.getString(R.string.align_left));
		aligns.add(activity.getString(R.string.align_center));
		aligns.add(activity.getString(R.string.align_right));
		ArrayAdapter<String> alignAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_text, aligns);
		alignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alignSpinner.setAdapter(alignAdapter);
		alignSpinner.setSelection(alignIndex);
	}
	
	@Override
	public String getFolderName() {
		return displayMode.getFolderName();
	}
	
	/** @return Integer : number of rows in the field's section */
	public Integer getSectionRowCount() {
		return sectionRowCount;
	}

	public void setSectionRowCount(Integer rowNumber) {
		this.sectionRowCount = rowNumber;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the super calls; getFolderName reads it.
		displayMode = AppEnums.ActivityId.A56;

		super.setContentView(R.layout.act_receipt_properties);
	    super.onCreate(savedInstanceState);

	    initViews();
		bindListeners();

		Bundle extras = getIntent().getExtras();
		ReceiptField.FieldType fieldTypeEnm;
		ReceiptRowView.RowType rowTypeEnm;
	    if (extras != null) {
	    	// Ordinals index straight into values(); a missing key reads as 0, which picks the
	    	// first constant.
	    	fieldTypeEnm = ReceiptField.FieldType.values()[extras.getInt("EXTRA_FIELD_TYPE_ORDINAL")];
	    	rowTypeEnm = ReceiptRowView.RowType.values()[extras.getInt("EXTRA_RECEIPT_SECTION_ORDINAL")];
	    	// Header info
	    	fieldNameView.setText(extras.getString("EXTRA_FIELD_NAME"));
	    	sectionNameView.setText(rowTypeEnm.getLabel(activity));
	    	setSectionRowCount(extras.getInt("EXTRA_SECTION_ROW_COUNT"));
	    	// Row width from the caller, default 0 when the key is absent; the key is read exactly
	    	// as spelled.
	    	rowLength = extras.getInt("EXTRA_ROW_LENGHT",0);
	    	fieldTextEdit.setText(extras.getString("EXTRA_FIELD_TEXT"));
	    	// Limits the field text to the receipt row width.
	    	fieldTextEdit.setMaxLength(rowLength);
	    	fieldIndexOnReceipt = extras.getInt("EXTRA_FIELD_INDEX_ON_RECEIPT");
	    	rowNumber = extras.getInt("EXTRA_FIELD_ROW_NUMBER");
			alignIndex = extras.getInt("EXTRA_FIELD_ALIGN_ORDINAL");
	    	int fieldColumnNo = extras.getInt("EXTRA_FIELD_COLUMN_NUMBER");
	    	// A stored column of 0 is shown as "1".
	    	columnNumberView.setText(String.valueOf(fieldColumnNo+1)); // shown 1-based
	    	// Non-Text fields only hide the edit's parent row; INVISIBLE keeps its space, and save
	    	// still returns whatever text it holds.
	    	if (fieldTypeEnm != ReceiptField.FieldType.Text)
		    	((LinearLayout)fieldTextEdit.getParent()).setVisibility(LinearLayout.INVISIBLE);
	    }
	    
		// Must run after the extras are read, since it uses sectionRowCount, rowNumber and
		// alignIndex; without extras the row list is empty and Left is selected.
		setupSpinners();
	}  

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		columnNumberView.restoreText(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		columnNumberView.saveText(savedInstanceState);
	}

	private class SaveClickListener implements View.OnClickListener {
		// Save & Exit
		@Override
		public void onClick(View v) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("EXTRA_PROCESS_TYPE", ProcessType.SaveField.ordinal());
			resultIntent.putExtra("EXTRA_FIELD_INDEX_ON_RECEIPT", fieldIndexOnReceipt);
			resultIntent.putExtra("EXTRA_FIELD_TEXT", fieldTextEdit.getText().toString());
			resultIntent.putExtra("EXTRA_FIELD_ROW_NUMBER", rowNumberSpinner.getSelectedItemPosition());
			// Converts the shown column back to 0-based: "4" is sent as 3.
			resultIntent.putExtra("EXTRA_FIELD_COLUMN_NUMBER", Integer.valueOf(columnNumberView.getText().toString())-1); // back to 0-based
			resultIntent.putExtra("EXTRA_FIELD_ALIGN_ORDINAL", alignSpinner.getSelectedItemPosition());
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}
	
}
