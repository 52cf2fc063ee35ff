/*
 * Lets the user compose an RGB color with three seek bars and hands it back as the activity
 * result. Every bar change goes through onProgressChanged, which rebuilds color from all three
 * bars, paints the preview and updates the three value texts. Tapping a value text moves its bar
 * up one step, and tapping a label moves it down one step. The OK button returns color under
 * "EXTRA_COLOR" with RESULT_OK. An incoming "EXTRA_COLOR" extra sets the bars' starting positions.
 */
package activity.other;

import a.a.BaseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.moasoftware.barcodeposfree.R;

import other.ActivityCodes;
import other.ActivityCodes.ActivityId;

import ui.AskImageButton;
import ui.AskSeekBar;
import ui.AskTextView;

public class ActSelectColor extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
	private AskSeekBar redSeek, greenSeek, blackSeek;
	private AskImageButton okButton;
	private AskTextView redLabel, greenLabel, blackLabel;
	private ImageView colorPreview;
	private AskTextView redValueText, greenValueText, blackValueText;

	/**
	 * Holds either the incoming extra or the last color built from the bars; it starts at 0.
	 */
	private int color = 0;

	/**
	 * b is the launching intent's extras; if it is null, the bars keep their layout positions. A
	 * missing key reads as 0, which sets all three bars to 0.
	 */
	private void restoreColor(Bundle b) {
		if (b != null) {
			// Padded to eight hex digits, so any alpha works. For example
			// 0xFF336699 → "336699" → r=51, g=102, b=153.
			color = b.getInt("EXTRA_COLOR");
			// drop the alpha byte, leaving RRGGBB
			String c = String.format("%08x", color).substring(2);
			String r, g, bl;
			r = c.substring(0, 2);
			g = c.substring(2, 4);
			bl = c.substring(4, 6);

			// Each setProgress that moves a bar fires onProgressChanged. Calls made before all
			// three bars are set see the later bars at their old values. Color.rgb then replaces
			// color with an opaque value, so the extra's alpha is lost once a bar moves.
			redSeek.setProgress(Integer.parseInt(r, 16));
			greenSeek.setProgress(Integer.parseInt(g, 16));
			blackSeek.setProgress(Integer.parseInt(bl, 16));
		}
	}

	@Override
	public String getScreenId() {
		return activityId.getCode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityId = ActivityId.A32;
		switch(ActivityCodes.flavor){
		case forTurkiye:
		case Mercenary:
		    setContentView(R.layout.act_select_color);
			break;
		case Ads:
		    setContentView(R.layout.act_select_colorads);
			break;
		}
		
		super.onCreate(savedInstanceState);

		colorPreview = (ImageView) findViewById(R.id.imgColor);
		colorPreview.setBackgroundColor(getResources().getColor(R.color.black));
		redValueText = (AskTextView) findViewById(R.id.txvRedValue);
		redValueText.setText("0");
		redValueText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SeekBar keeps progress within its range, so a tap at either end leaves the bar
				// where it is.
				redSeek.setProgress(redSeek.getProgress() + 1);
			}
		});
		greenValueText = (AskTextView) findViewById(R.id.txvGreenValue);
		greenValueText.setText("0");
		greenValueText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				greenSeek.setProgress(greenSeek.getProgress() + 1);

			}
		});
		blackValueText = (AskTextView) findViewById(R.id.txvBlackValue);
		blackValueText.setText("0");
		blackValueText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blackSeek.setProgress(blackSeek.getProgress() + 1);

			}
		});

		redLabel = (AskTextView) findViewById(R.id.txvRedLabel);
		redLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redSeek.setProgress(redSeek.getProgress() - 1);
			}
		});
		greenLabel = (AskTextView) findViewById(R.id.txvGreenLabel);
		greenLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				greenSeek.setProgress(greenSeek.getProgress() - 1);

			}
		});
		blackLabel = (AskTextView) findViewById(R.id.txvBlackLabel);
		blackLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				blackSeek.setProgress(blackSeek.getProgress() - 1);

			}
		});

		// The click handlers above read these fields only when tapped, and by then onCreate has
		// bound them.
		redSeek = (AskSeekBar) findViewById(R.id.skbRed);
		redSeek.setOnSeekBarChangeListener(this);

		greenSeek = (AskSeekBar) findViewById(R.id.skbGreen);
		greenSeek.setOnSeekBarChangeListener(this);

		blackSeek = (AskSeekBar) findViewById(R.id.skbBlack);
		blackSeek.setOnSeekBarChangeListener(this);

		okButton = (AskImageButton) findViewById(R.id.btnOk);
		okButton.setOnClickListener(okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Uses the same key that restoreColor reads, so the result can be passed back in
				// to reopen this screen at the same color.
				i.putExtra("EXTRA_COLOR", color);
				setResult(RESULT_OK, i);
				finish();
			}
		});

		// This runs last because setProgress calls back into onProgressChanged, which needs the
		// preview, the value texts and all three bars already bound.
		restoreColor(getIntent().getExtras());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// blackSeek supplies the third (blue) argument of Color.rgb; for example, bars at 51, 102
		// and 153 give 0xFF336699.
		color = Color.rgb(redSeek.getProgress(), greenSeek.getProgress(), blackSeek.getProgress());
		colorPreview.setBackgroundColor(color);
		redValueText.setText(String.valueOf(redSeek.getProgress()));
		greenValueText.setText(String.valueOf(greenSeek.getProgress()));
		blackValueText.setText(String.valueOf(blackSeek.getProgress()));

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
