/*
 * After the parent constructor, takes the tax-rate formatter and fraction digits from GlobalVars.
 * setValue shows a value as that formatter's text.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

public class AskNumEditDoubleTaxRate extends AskNumEditDouble {

	private void initTaxRate() {

		// Assigned after super(), so these inherited fields replace the parent's defaults.
		this.valueFormat = GlobalVars.getInstance().getTaxRateFormatter();
		this.decimalPlaces = GlobalVars.getInstance().getTaxRateFractionDigits();
	}

	public AskNumEditDoubleTaxRate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTaxRate();
	}

	@Override
	public void setValue(double initValue) {
			this.setText(GlobalVars.getInstance().getTaxRateFormatter().format(initValue));
	}
}
