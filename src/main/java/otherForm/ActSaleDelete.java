/*
 * Resets sales data after confirmation. Two checkboxes choose whether to delete sales and whether
 * to set stock to zero, and the delete button is enabled only while at least one is checked. On
 * confirming, a SaleRecord performs the reset with both choices, and the screen closes only when
 * that reports success.
 */
package otherForm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import app.DialogHelper;

import app.sale.SaleRecord;

import other.AppEnums;

import ui.AskCheckBox;
import ui.AskImageButton;

public class ActSaleDelete extends BaseActivity
{
	private AskCheckBox deleteSalesCheck, stockZeroCheck;
	private AskImageButton deleteButton;
	/**
	 * Shared by both checkboxes and called once from onCreate. It ignores its view argument, so
	 * onCreate can pass null.
	 */
	private View.OnClickListener updateDeleteEnabled = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			deleteButton.setEnabled((deleteSalesCheck.isChecked()) || (stockZeroCheck.isChecked()));
		}
	};

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		displayMode = AppEnums.ActivityId.A30;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_sale_delete);
		super.onCreate(savedInstanceState);

		deleteSalesCheck = (AskCheckBox) findViewById(R.id.chkDeleteSales);
		deleteSalesCheck.setOnClickListener(updateDeleteEnabled);

        stockZeroCheck = (AskCheckBox) findViewById(R.id.chkSetStockZero);
		stockZeroCheck.setOnClickListener(updateDeleteEnabled);
		
		deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(deleteListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ask for confirmation before deleting.
				DialogHelper.showConfirmDialog(activity, getString(R.string.are_you_sure_qm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SaleRecord sale = new SaleRecord(activity, 0L, 0L);
						// A false result leaves the screen open with the checkboxes as they were.
						if (sale.resetSaleData(deleteSalesCheck.isChecked(), stockZeroCheck.isChecked()))
							finish();
					}
				});
			}
		});
		
		// Starts with both boxes cleared, so the button begins disabled.
		deleteSalesCheck.setChecked(false);
		stockZeroCheck.setChecked(false);
		updateDeleteEnabled.onClick(null);
	}

	@Override
	public void onRestoreInstanceState(Bundle restoreInstance)
	{
		super.onRestoreInstanceState(restoreInstance);
	}
	
	@Override
	public void onSaveInstanceState(Bundle saveInstance)
	{
		super.onSaveInstanceState(saveInstance);
	}
}
