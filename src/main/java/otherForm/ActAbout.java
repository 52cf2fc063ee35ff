/*
 * Shows an about screen with the app version, plus buttons that open store pages through
 * ACTION_VIEW intents with market URIs. The layout and which buttons stay visible depend on
 * AppEnums.flavor.
 */
package otherForm;

import app.base.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;

import ui.AskButton;
import ui.AskTextView;

/**
 * About screen whose layout and buttons depend on AppEnums.flavor. The rate button opens the
 * market details page for this app's own package, while the buy button always opens a fixed id.
 */
public class ActAbout extends BaseActivity {

    private AskButton rateButton, buyAppButton;
    private LinearLayout buttonLayout;
    private AskTextView versionText;

    /**
     * Returns the folder name of displayMode, which onCreate sets.
     */
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMode and the layout are set before super.onCreate, and every findViewById runs
        // after it.
        displayMode = AppEnums.ActivityId.A6;
        switch (AppEnums.flavor) {
            case Ads:
                setContentView(R.layout.act_aboutads);
                break;
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_about);
                break;
        }
        super.onCreate(savedInstanceState);
        buttonLayout = (LinearLayout) findViewById(R.id.layBtnProcess);
        versionText = (AskTextView) findViewById(R.id.txvVersion);
        rateButton = (AskButton) findViewById(R.id.btnRate);
        buyAppButton = (AskButton) findViewById(R.id.btnBuyApp);

        // Only Mercenary changes the layout: it drops the buy button and sets a new weight sum on
        // the row. Ads and forTurkiye keep both buttons.
        switch (AppEnums.flavor) {
            case Mercenary:
                buttonLayout.setWeightSum(55);
                buttonLayout.removeView(buyAppButton);
                break;
            case Ads:
                break;
        }
        // AppUtils.getVersion supplies the text for the version label.
        versionText.setText(AppUtils.getVersion(activity));

        buyAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pos1"));
                activity.startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read at click time from the application context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                activity.startActivity(intent);
            }
        });
    }
}
