/*
 * After the parent constructor, takes the quantity formatter and fraction digits from GlobalVars.
 * setValue renders a value with that formatter.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

public class AskNumEditDoubleQuan extends AskNumEditDouble {


	private void initQuantity() {

		// Assigned after super(), so these inherited fields replace the parent's defaults.
		this.valueFormat = GlobalVars.getInstance().getQuanFormatter();
		this.decimalPlaces = GlobalVars.getInstance().getQuanFractionDigits();
	}


	public AskNumEditDoubleQuan(Context context, AttributeSet attrs) {
		super(context, attrs);
		initQuantity();
	}

	@Override
	public void setValue(double initValue) {
		setText(GlobalVars.getInstance().getQuanFormatter().format(initValue));
	}
}
