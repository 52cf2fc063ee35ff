/*
 * An edit text capped at 30 characters that removes each character listed in its watcher whenever
 * the text changes and moves the cursor to the end. Calling setText inside onTextChanged fires the
 * watcher again, and that pass finds nothing left to strip.
 */
package ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class AskEditFileName extends AskEditText {

	private void initFilter() {
		
		setMaxLength(30);
		this.addTextChangedListener(fileNameWatcher);
	}
	
	public AskEditFileName(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilter();
	}
	
	private TextWatcher fileNameWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			String[] filderChar = new String[] {"|", "\\", "?", "*", "<", "\"", ":", ">","[", "]", "/", "\'"};
			for (int i = 0; i < filderChar.length; i++) {
				String filterText = filderChar[i];
				if (getText().toString().contains(filterText)) {
					// Prefixing a backslash makes regex symbols such as ?, * and [ match
					// literally, so "a?b" becomes "ab".
					setText(getText().toString().replaceAll("\\" + filterText, ""));
					setSelection(getText().length());
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};
}
