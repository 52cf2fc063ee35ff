/*
 * A button that carries a product id. setProductText sets the label and the id, and hides the
 * button when the id is not positive. A click, or Enter or numpad Enter on key-down, finishes the
 * hosting activity with RESULT_OK when the id is positive. The id goes back as a long extra under
 * the key "0".
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

public class AskProductButton extends AskButton {

	/**
	 * 0 or less means no product: the button is hidden and clicks do nothing.
	 */
	private long productId = 0;
	private BaseActivity activity;

	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (productId > 0) {
				Intent intent = new Intent();
				// The caller reads the id back as a long under the key "0".
				intent.putExtra("0", productId);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
	};

	private void initView(Context context) {

		// The context must be a BaseActivity, or this cast throws.
		activity = (BaseActivity) context;
		setBackgroundResource(R.drawable.ask_product_button_bg);
		setOnClickListener(clickListener);

		this.setOnKeyListener(new View.OnKeyListener() {
		    
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            // Enter and numpad Enter act as a click and consume the key; other keys are
		            // not handled here.
		            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
		                clickListener.onClick(v);
		                return true;
		            }
		        }
		        return false;
		    }
		});
	}
	
	public void setProductText(CharSequence cs, long productId) {

		super.setText(cs);
		setProductId(productId);
	}

	public AskProductButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void setProductId(long productId) {
		this.productId = productId;
		// INVISIBLE keeps the button's space in the layout.
		setVisibility(productId <= 0 ? View.INVISIBLE: View.VISIBLE);
	}

	public long getProductId() {
		return productId;
	}

}
