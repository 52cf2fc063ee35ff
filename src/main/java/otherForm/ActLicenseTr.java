/*
 * Shows the license text by putting the app name into the license_tr string's format argument;
 * displayMode is set before super.onCreate because getFolderName reads it.
 */
package otherForm;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;

import ui.AskTextView;

public class ActLicenseTr extends BaseActivity
{
	private AskTextView licenseText;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		displayMode = AppEnums.ActivityId.ActLicenseTr;
		setContentView(R.layout.act_license_tr);

		super.onCreate(savedInstanceState);
		
		licenseText = (AskTextView) findViewById(R.id.txvLicense);
		
		licenseText.setText(getString(R.string.license_tr, getString(R.string.appAndFolder_name)));
	}
}
