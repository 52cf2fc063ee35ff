/*
 * After the parent constructor, takes the discount-rate formatter and fraction digits from
 * GlobalVars. setValue shows a value as that formatter's text.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

public class AskNumEditDoubleDiscRate extends AskNumEditDouble {

	private void initDiscRate() {

		// Assigned after super(), so these inherited fields replace the parent's defaults.
		this.valueFormat = GlobalVars.getInstance().getDiscRateFormatter();
		this.decimalPlaces = GlobalVars.getInstance().getDiscRateFractionDigits();
	}


	public AskNumEditDoubleDiscRate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDiscRate();
	}

	@Override
	public void setValue(double initValue) {
		setText(GlobalVars.getInstance().getDiscRateFormatter().format(initValue));
	}
}
