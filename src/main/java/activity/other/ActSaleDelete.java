/*
 * Guards a bulk delete behind a yes/no radio pair: the delete button is enabled only while yes is
 * chosen. Tapping the button opens a confirmation dialog. On confirmation the code calls deleteAll
 * on a PaymentType built with two zero ids, and closes the screen only if that call returns true.
 */
package activity.other;

import a.a.BaseActivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import c.PaymentType;

import com.moasoftware.barcodeposfree.R;

import i.DialogHelper;

import other.ActivityCodes.ActivityId;

import ui.AskImageButton;
import ui.AskRadioButton;

public class ActSaleDelete extends BaseActivity {
	private AskRadioButton yesRadio, noRadio;
	private AskImageButton deleteButton;

	/**
	 * v is never read, so onCreate and onResume call this directly with null to re-sync the
	 * button. While exactly one radio is checked, this matches the yes radio's rule.
	 */
	private View.OnClickListener radioChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			deleteButton.setEnabled(!noRadio.isChecked());
		}
	};

	@Override
	public String getScreenId() {
		return activityId.getCode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityId = ActivityId.A30;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_sale_delete);

		super.onCreate(savedInstanceState);

		yesRadio = (AskRadioButton) findViewById(R.id.radYes);
		yesRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteButton.setEnabled(yesRadio.isChecked());
			}
		});

		noRadio = (AskRadioButton) findViewById(R.id.radNo);
		noRadio.setOnClickListener(radioChangeListener);

		deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(deleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showConfirm(context, getString(R.string.delete_qm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If deleteAll returns false, the screen stays open.
						if (new PaymentType(context, 0L, 0L).deleteAll())
							finish();
					}
				});
			}
		});

		// Starts on no, and the direct call then disables the delete button.
		noRadio.setChecked(true);
		radioChangeListener.onClick(null);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		yesRadio.setChecked(savedInstanceState.getBoolean("YES"));
		noRadio.setChecked(savedInstanceState.getBoolean("NO"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Android restores the radios after onCreate and before onResume, so the button is
		// re-synced here to match them.
		radioChangeListener.onClick(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("YES", yesRadio.isChecked());
		outState.putBoolean("NO", noRadio.isChecked());
	}
}
