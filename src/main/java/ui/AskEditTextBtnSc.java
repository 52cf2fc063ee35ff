/*
 * Adds a shortcut key, an activity id and a request code to the text-with-button field. Callers
 * set them through setParams and read them back through getters. updateText shows the shortcut
 * formatted by Shortcut.formatShortcutFor for the hosting activity.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import app.base.BaseActivity;
import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;
import app.screen.Shortcut;

public class AskEditTextBtnSc extends AskEditTextBtn {

	private RequestCode requestCode;
	private ShortcutKey event;
	private BaseActivity activity;
	private ActivityId activityNo;

	public AskEditTextBtnSc(Context context, AttributeSet attrs) {
		super(context, attrs);
		initActivity(context);
	}

	private void initActivity(Context context) {

		// The hosting context must be a BaseActivity, or this cast throws.
		activity = (BaseActivity) super.getContext();
	}

	public void setParams(ShortcutKey event, ActivityId activity, RequestCode requestCode) {
		this.event = event;
		this.activityNo = activity;
		this.requestCode = requestCode;
	}

	public void updateText() {

		// Uses the event from setParams, so setParams must be called first or the event is null.
		setText(Shortcut.formatShortcutFor(activity, event));
	}

	public ActivityId getActivityNo() {
		return activityNo;
	}

	public ShortcutKey getEvent() {
		return event;
	}

	public RequestCode getRequestCode() {
		return requestCode;
	}
}
