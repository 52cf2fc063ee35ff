/*
 * Shows the purchasable periods of one subscription type chosen by the caller, and runs purchase
 * and acknowledgement through the Play Billing client. On each resume, connectBilling rebuilds a
 * missing or unready client on a worker thread, and querySkuDetails then requests product details
 * for the type's product ids. Billing callbacks do not touch views: they store a BillingResult in
 * resultHandler and send it a PeriodMessage code. The handler either fills the list or closes the
 * screen with the response code and debug message as result extras. New purchases arrive in
 * onPurchasesUpdated and are acknowledged and recorded by handlePurchase.
 */
package subs.formList.subsPeriodList;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.moasoftware.barcodeposfree.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.AcknowledgePurchaseParams;
import billing.AcknowledgePurchaseResponseListener;
import billing.BillingClientStateListener;
import billing.ProductDetailsResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchasesParams;

import other.Constants;
import other.Utils;

import ui.AskTextView;

/**
 * connectBilling registers this activity as the client's purchases listener, so purchase results
 * for this screen arrive in onPurchasesUpdated.
 */
public class ActSubsPeriodList extends BaseActivity implements PurchasesUpdatedListener {
    //Views
    private ListView subsListView;
    private AskTextView subsNameView;

    //Object
    private periodadapter.PeriodAdapter periodAdapter;
    /**
     * Shared by the connection and purchase flows; each assigns a new dialog here, so the Cancel
     * button and later dismiss calls act on whichever dialog was created last.
     */
    private ProgressDialog progressDialog;
	/**
	 * Null until the worker thread in connectBilling builds it, and set back to null by onDestroy
	 * only when the client was ready; onResume treats null or not-ready as the signal to
	 * reconnect.
	 */
	private com.android.billingclient.api.BillingClient billingClient;
    /**
     * Created while the activity's fields are initialised on the main thread, and a no-argument
     * Handler binds to that thread's Looper, so handleMessage runs on the UI thread even when
     * billing callbacks send from elsewhere.
     */
    private ResultHandler resultHandler = new ResultHandler();

	//Collection
	private ArrayList skuDetails;
	/**
	 * Raw result of the last successful product query, written by the billing callback before it
	 * sends SkuDetailsListCreated and read by the handler to fill skuDetails.
	 */
	private List skuDetailsList;

    //Support
    private subscription.Subscriptions.SubsType selectedSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityType = Constants.ActivityType.ActSubsPeriodList;
		setContentView(R.layout.act_subs_period_list);
        super.onCreate(savedInstanceState);

        //---Retrieve the value---
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is an ordinal into SubsType.values(); a missing key falls back to 0, the
            // first type, and a value outside the array throws ArrayIndexOutOfBoundsException.
            int position = extras.getInt("EXTRA_SELECT_SKU", 0);
            selectedSub = subscription.Subscriptions.SubsType.values()[position];
        }

        setTitle(getString(R.string.subscriptions));
        initViews();
        doNothing();
    }

    @Override public String getActivityName()
    {
        return activityType.getName();
    }

    private void initViews() {
        //Connections
		subsListView = findViewById(R.id.lstSubs);

        skuDetails = new ArrayList<>();

        //Value
        subsNameView = findViewById(R.id.txvSubsName);
        subsNameView.setText(selectedSub.getTitle(context));
    }

    private void doNothing() {
    }

    /**
     * Hands the billing outcome back under the same extra keys ActSubsList reads; the result is
     * always RESULT_OK, and the real status travels in the response code extra.
     */
    private void finishWithResult(int resultCode, String debugMessage) {
        //-Close activity
        Intent output = new Intent();
        output.putExtra("EXTRA_BILLING_RESULT_RESPONSE_CODE", resultCode);
        output.putExtra("EXTRA_BILLING_RESULT_DEBUG_MESSAGE", debugMessage);
        setResult(RESULT_OK, output);
        finish();
    }

    /**
     * Carries the latest BillingResult between threads: callers set it, then send a PeriodMessage
     * code. Because there is one field, a result set by a later callback replaces one not yet
     * handled.
     */
    class ResultHandler extends Handler {
        private BillingResult billingResult;
        public void setBillingResult (BillingResult billingResult) {
            this.billingResult = billingResult;
        }

        @Override
        public void handleMessage(Message msg) {
            int resultCode = 0;
            String debugMessage = "";
            // A null result means the connection or query failed before a BillingResult existed,
            // or threw; the screen then closes with code 6, marked below as a generic billing
            // error, and an empty debug message.
            if (billingResult != null) {
                // The list is built only for a success message that also carries response code 0;
                // a success message with any other code matches neither branch and leaves the
                // screen as it is.
                if (msg.what == PeriodMessage.SkuDetailsListCreated.getCode() && billingResult.getResponseCode() == 0) {
                    if (skuDetailsList != null) {
                        // Details are appended to skuDetails, and the adapter is rebuilt around
                        // that list with the current client and selected type.
                        for (com.android.billingclient.api.ProductDetails skuDetail : (List<com.android.billingclient.api.ProductDetails>) skuDetailsList) {
                            skuDetails.add(skuDetail);
                        }
                    }

                    periodAdapter = new periodadapter.PeriodAdapter(context, billingClient, selectedSub, skuDetails);
                    subsListView.setAdapter(periodAdapter);
                    periodAdapter.notifyDataSetChanged();

                    Utils.dismissProgress(context, progressDialog);
                } else if (msg.what == PeriodMessage.CloseActivityWhenError.getCode()) {
                    Utils.dismissProgress(context, progressDialog);
                    resultCode = billingResult.getResponseCode();
                    debugMessage = billingResult.getDebugMessage();
                    finishWithResult(resultCode, debugMessage);
                }
            } else {
                Utils.dismissProgress(context, progressDialog);
                //Generic billing error
                resultCode = 6;
                finishWithResult(resultCode, debugMessage);
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Builds one subs-type Product entry per product id of the selected type, so a type with three
     * ids yields three entries, and sends them all in one asynchronous request. Any exception
     * while building or sending takes the error path with a null result, which the handler turns
     * into code 6.
     */
    private void querySkuDetails() {
        try {
            List skuList = new ArrayList<>();
            ArrayList subs = new ArrayList<>(Arrays.asList(selectedSub.getProductIds()));
            for (int i = 0; i < subs.size(); i++) {
                skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) subs.get(i)).setProductType("subs").build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();

            billingClient.queryProductDetailsAsync(
                    params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List skuDetailsList) {
                            // Process the result.
                            if (billingResult != null) {
                                // Success needs both code 0 and a non-null list; a 0 with a null
                                // list still closes the screen, passing 0 back as its response
                                // code.
                                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                                    // Stored in the activity field first because the handler reads
                                    // the list from there, not from the message.
                                    ActSubsPeriodList.this.skuDetailsList = skuDetailsList;
                                    resultHandler.setBillingResult(billingResult);
                                    resultHandler.sendEmptyMessage(PeriodMessage.SkuDetailsListCreated.getCode());
                                } else {
                                    resultHandler.setBillingResult(billingResult);
                                    resultHandler.sendEmptyMessage(PeriodMessage.CloseActivityWhenError.getCode());
                                }

                            } else {
                                resultHandler.setBillingResult(null);
                                resultHandler.sendEmptyMessage(PeriodMessage.CloseActivityWhenError.getCode());
                            }

                        }
                    });
        } catch (Exception exception) {
            resultHandler.setBillingResult(null);
            resultHandler.sendEmptyMessage(PeriodMessage.CloseActivityWhenError.getCode());
        }
    }

    /**
     * When the CheckSubscription setting is off, no connection is made and the screen closes at
     * once with response code -1 and an empty message.
     */
    private void connectBilling() {
        if (!Utils.getBooleanSetting(context, Utils.SettingKey.CheckSubscription, false)) {
            finishWithResult(-1, "");
            return;
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.connecting));
        progressDialog.setCancelable(false);
        // Cancel only dismisses the dialog; a connection or query already started keeps running
        // and can still fill the list or close the screen.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.dismissProgress(context, progressDialog);
            }
        });

        Utils.showProgress(context, progressDialog);
        // The client is built and connected off the UI thread; the outcome reaches the UI only
        // through resultHandler, either directly or through querySkuDetails, which the setup
        // callback calls.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    billingClient = com.android.billingclient.api.BillingClient.newBuilder(context)
                            .setListener(ActSubsPeriodList.this)
                            .enablePendingPurchases()
                            .build();

                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult != null) {
                                // Product details are requested only after setup reports code 0;
                                // otherwise the setup result itself is forwarded, so the caller
                                // sees its code and message.
                                if (billingResult.getResponseCode() == 0){
                                    querySkuDetails();
                                } else {
                                    resultHandler.setBillingResult(billingResult);
                                    resultHandler.sendEmptyMessage(PeriodMessage.CloseActivityWhenError.getCode());
                                }
                            } else {
                                resultHandler.setBillingResult(null);
                                resultHandler.sendEmptyMessage(PeriodMessage.CloseActivityWhenError.getCode());
                            }

                        }
                        // A dropped connection is left to onResume, which reconnects the next time
                        // it finds the client not ready.
                        @Override
                        public void onBillingServiceDisconnected() {}
                    });
                } catch (Exception exception) {
                    resultHandler.setBillingResult(null);
                    resultHandler.sendEmptyMessage(PeriodMessage.CloseActivityWhenError.getCode());
                }
            }
        };

        thread.start();
    }

    @Override
    protected void onResume() {
        // onResume also runs after onCreate, so the first connection starts here; later resumes
        // reconnect only when the client is null or not ready.
        boolean refresh = false;
        if (billingClient == null) {
            refresh = true;
        } else if (!billingClient.isReady()) {
            refresh = true;
        }
        if (refresh) {
            connectBilling();
        } else {
            // With a ready client, owned purchases are reloaded into the adapter, but this is
            // skipped while purchasing is set by onPurchasesUpdated.
            if (periodAdapter != null) {
                if (!periodAdapter.purchasing) {
                    periodAdapter.updatePurchases(billingClient);
                    periodAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The connection is ended and the fields cleared only when the client reports ready.
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
                skuDetailsList = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // A null result and a client that is no longer ready both show the same
        // unavailable-service message and return before any purchase is handled.
        if (billingResult != null) {
            if (!billingClient.isReady()) {
                message.MessageBox.show(context, context.getString(R.string.google_service_is_unavailable_please_try_again));
                return;
            }
        } else {
            message.MessageBox.show(context, context.getString(R.string.google_service_is_unavailable_please_try_again));
            return;
        }

        try {
            //OK
            if (billingResult.getResponseCode() == 0) {
                // On code 0, purchasing is raised before each purchase goes to handlePurchase, so
                // onResume skips its refresh until the posted UI runnable there clears the flag.
                if (purchases != null) {
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        if (purchase != null) {
                            periodAdapter.purchasing = true;
                            handlePurchase(purchase);
                        }
                    }
                }
            //Item already owned
            } else if (billingResult.getResponseCode() == 7) {
                // For code 7 the owned subscriptions are queried, and each non-null one goes
                // through handlePurchase just as a new purchase would.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                                if (purchases != null) {
                                    for (Purchase purchase : (List<Purchase>) purchases) {
                                        if (purchase != null) {
                                            periodAdapter.purchasing = true;
                                            handlePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // Any other code is shown to the user with its debug message; exceptions from
                // these branches are caught and dropped.
                billingerror.BillingError.show(context, billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then on a worker thread records a purchase whose
     * state is 1. A purchase not yet acknowledged is acknowledged first, and one already
     * acknowledged is recorded at once.
     */
    private void handlePurchase(Purchase purchase) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.connecting));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.dismissProgress(context, progressDialog);
            }
        });

        Utils.showProgress(context, progressDialog);
        Thread thread = new Thread(new Runnable() {
            // This Handler is created when the Runnable is built, on the thread that called
            // handlePurchase rather than the worker thread, so the posted UI updates run on the
            // caller's Looper thread.
            Handler handler = new Handler();
            @Override
            public void run() {
                if (purchase != null) {
                    //Purchased
                    if (purchase.getPurchaseState() == 1) {
                        if (!purchase.isAcknowledged()) {
                            // Acknowledge purchase
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            if (acknowledgePurchaseParams != null) {
                                if (billingClient.isReady()) {
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            // Inside the acknowledgement callback the selected
                                            // type is marked purchased and the adapter reloads
                                            // purchases. Only the adapter notify, the clearing of
                                            // purchasing and the dialog dismissal are posted
                                            // through handler.
                                            subscription.Subscriptions.markPurchased(selectedSub);
                                            periodAdapter.updatePurchases(billingClient);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    periodAdapter.notifyDataSetChanged();
                                                    periodAdapter.purchasing = false;
                                                    Utils.dismissProgress(context, progressDialog);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        } else {
                            subscription.Subscriptions.markPurchased(selectedSub);
                            periodAdapter.updatePurchases(billingClient);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    periodAdapter.notifyDataSetChanged();
                                    periodAdapter.purchasing = false;
                                    Utils.dismissProgress(context, progressDialog);
                                }
                            });
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Message.what codes sent to resultHandler: 0 fills the list, and 1 closes the screen with the
     * stored billing result.
     */
    private enum PeriodMessage {
        SkuDetailsListCreated(0),
        CloseActivityWhenError(1);

        int code;
        public int getCode() {
            return code;
        }

        PeriodMessage(int code) {
            this.code = code;
        }
    }
}
