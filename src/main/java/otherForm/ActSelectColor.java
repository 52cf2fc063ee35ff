/*
 * Builds an opaque color from three seek bars whose progress values feed Color.rgb as the red,
 * green and blue parts. Each progress change, from dragging, the step-by-one labels or the initial
 * restore, goes through onProgressChanged, which rebuilds the color and refreshes the preview and
 * value texts. The starting color comes from the launching intent's EXTRA_COLOR extra, and OK
 * returns the current color under the same key with RESULT_OK.
 */
package otherForm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;

import ui.AskImageButton;
import ui.AskSeekBar;
import ui.AskTextView;

public class ActSelectColor extends BaseActivity implements OnSeekBarChangeListener
{
	private AskSeekBar redSeekBar, greenSeekBar, blackSeekBar;
	private AskTextView redLabel, greenLabel, blackLabel, redValue, greenValue, blackValue;
	private ImageView colorPreview;
	/**
	 * Starts black to match the initial preview and the "0" value texts.
	 */
	private int color = Color.BLACK;
	private AskImageButton okButton;

    /**
     * Pads to eight hex digits, as an opaque color gives. Example: 0xFF336699 becomes "ff336699",
     * then "336699", giving 51, 102 and 153. Null extras leave the preview black.
     */
    private void restoreColorFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            color = savedInstanceState.getInt("EXTRA_COLOR", Color.BLACK);
            // Drops the two alpha digits and splits the rest into red, green and blue parts.
            String colorStr = String.format("%08x", color).substring(2);
            String redStr = colorStr.substring(0, 2);
            String greenStr = colorStr.substring(2, 4);
            String blackStr = colorStr.substring(4, 6);
            // change color's progress.
            redSeekBar.setProgress(Integer.parseInt(redStr, 16));
            greenSeekBar.setProgress(Integer.parseInt(greenStr, 16));
            blackSeekBar.setProgress(Integer.parseInt(blackStr, 16));
        }
    }
	
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		displayMode = AppEnums.ActivityId.A32;
		setContentView(R.layout.act_select_color);
		
		super.onCreate(savedInstanceState);

		colorPreview = (ImageView) findViewById(R.id.imgColor);
		colorPreview.setBackgroundColor(getResources().getColor(R.color.black)); // first color is black

		redValue = (AskTextView) findViewById(R.id.txvRedValue);
		redValue.setText("0");
		// Tapping a value text raises its bar by one, and tapping a name label lowers it by one;
		// setProgress keeps the result within the bar's range.
		redValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				redSeekBar.setProgress(redSeekBar.getProgress() + 1);
			}
		});

		greenValue = (AskTextView) findViewById(R.id.txvGreenValue);
		greenValue.setText("0");
		greenValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				greenSeekBar.setProgress(greenSeekBar.getProgress() + 1);
			}
		});

		blackValue = (AskTextView) findViewById(R.id.txvBlackValue);
		blackValue.setText("0");
		blackValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				blackSeekBar.setProgress(blackSeekBar.getProgress() + 1);
			}
		});

		redLabel = (AskTextView) findViewById(R.id.txvRedLabel);
		redLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				redSeekBar.setProgress(redSeekBar.getProgress() - 1);
			}
		});

		greenLabel = (AskTextView) findViewById(R.id.txvGreenLabel);
		greenLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				greenSeekBar.setProgress(greenSeekBar.getProgress() - 1);
			}
		});

		blackLabel = (AskTextView) findViewById(R.id.txvBlackLabel);
		blackLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				blackSeekBar.setProgress(blackSeekBar.getProgress() - 1);
			}
		});

		// The bars and their listener must be in place before restoreColorFromBundle runs at the
		// end of onCreate.
		redSeekBar = (AskSeekBar) findViewById(R.id.skbRed);
		redSeekBar.setOnSeekBarChangeListener(this);

		greenSeekBar = (AskSeekBar) findViewById(R.id.skbGreen);
		greenSeekBar.setOnSeekBarChangeListener(this);

		blackSeekBar = (AskSeekBar) findViewById(R.id.skbBlack);
		blackSeekBar.setOnSeekBarChangeListener(this);
		
		okButton = (AskImageButton) findViewById(R.id.btnOk);
		okButton.setOnClickListener(enterListener = new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.putExtra("EXTRA_COLOR", color);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		
		// Reads the launching intent's extras, not saved state.
		Bundle b = getIntent().getExtras();
		restoreColorFromBundle(b);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser)
	{
		// Calculates Color.
		color = Color.rgb(redSeekBar.getProgress(), greenSeekBar.getProgress(), blackSeekBar.getProgress());
		colorPreview.setBackgroundColor(color);
		redValue.setText(String.valueOf(redSeekBar.getProgress()));
		greenValue.setText(String.valueOf(greenSeekBar.getProgress()));
		blackValue.setText(String.valueOf(blackSeekBar.getProgress()));
	}

	/**
	 * Required by the listener interface; onProgressChanged already handles every change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seek)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek)
	{
	}
}
