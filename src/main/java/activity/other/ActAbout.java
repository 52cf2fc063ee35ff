package activity.other;

import activity.card.base.CardActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import other.ActNavigator;
import other.ActivityCodes;

import ui.AskButton;
import ui.AskTextView;

/**
 * About screen whose layout and buttons depend on ActivityCodes.variant. The rate button opens the
 * market details page for this app's own package, while the buy button always opens a fixed id.
 */
public class ActAbout extends CardActivity {

    private AskButton rateButton, buyAppButton;
    private LinearLayout buttonLayout;
    private AskTextView versionText;

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityId and the layout are set before super.onCreate, and every findViewById runs
        // after it.
        activityId = ActivityCodes.ActivityId.A6;
        switch (ActivityCodes.variant) {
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

        switch (ActivityCodes.variant) {
            case Mercenary:
                // Mercenary builds have no buy button. The row's weight sum changes together with
                // the removed view.
                buttonLayout.setWeightSum(55);
                buttonLayout.removeView(buyAppButton);
                break;
            case Ads:
                break;
        }
        versionText.setText(ActNavigator.getVersion(context));

        buyAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pos1"));
                context.startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the running package name, so every variant rates itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                context.startActivity(intent);
            }
        });
    }
}
