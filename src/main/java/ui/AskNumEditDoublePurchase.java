/*
 * After the parent constructor, takes the purchase formatter and fraction digits from GlobalVars.
 * setValue renders a value with that formatter.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

public class AskNumEditDoublePurchase extends AskNumEditDouble {

	private void initPurchase() {

		// Assigned after super(), so these inherited fields replace the parent's defaults.
		this.valueFormat = GlobalVars.getInstance().getPurchaseFormatter();
		this.decimalPlaces = GlobalVars.getInstance().getPurchaseFractionDigits();
	}


	public AskNumEditDoublePurchase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPurchase();
	}

	@Override
	public void setValue(double initValue) {
		setText(GlobalVars.getInstance().getPurchaseFormatter().format(initValue));
	}
}
