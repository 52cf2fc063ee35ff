/*
 * Shows a list with one row for every subscription type and relays billing errors that a screen
 * opened from it returns. The rows come from SubsType.values() in declaration order through
 * SubsAdapter. When a result arrives with RESULT_OK, its request code is mapped back to a
 * Constants.RequestCode. For SubsPeriodListError, the response code and debug message extras are
 * shown with BillingError.
 */
package subs.formList.subsList;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.moasoftware.barcodeposfree.R;

import base.BaseActivity;

import java.util.ArrayList;

import other.Constants;

public class ActSubsList extends BaseActivity {
    //Views
    private ListView listSubs;

    //Object
    private subsadapter.SubsAdapter adapter;

    //Collection
    private ArrayList subs;

    @Override protected void onCreate(Bundle savedInstanceState)
	{
        activityType = Constants.ActivityType.ActSubsList;
        setContentView(R.layout.act_subs_list);
		super.onCreate(savedInstanceState);

        setTitle(getString(R.string.subscriptions));
		initViews();
        doNothing();
    }

    @Override public String getActivityName()
    {
        return activityType.getName();
    }

    private void initViews()
    {
        //Init controls
        listSubs = findViewById(R.id.lstSubs);

        //Set from and to data
        subs = new ArrayList<>();
        // Every SubsType value is added in ordinal order, so row position n holds values()[n].
        for (subscription.Subscriptions.SubsType subType : subscription.Subscriptions.SubsType.values()) {
            subs.add(subType);
        }
        adapter = new subsadapter.SubsAdapter(this, subs);
        listSubs.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void doNothing() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The request code is used as an ordinal of Constants.RequestCode, so it must lie
            // within values(); any other number throws ArrayIndexOutOfBoundsException.
            Constants.RequestCode temp = Constants.RequestCode.values()[requestCode];
            switch (temp) {
                case SubsPeriodListError: {
                    // A missing response code extra defaults to 0.
                    int responseCode = data.getIntExtra("EXTRA_BILLING_RESULT_RESPONSE_CODE", 0);
                    String debugMessage = data.getStringExtra("EXTRA_BILLING_RESULT_DEBUG_MESSAGE");
                    billingerror.BillingError.show(context, responseCode, debugMessage);
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
