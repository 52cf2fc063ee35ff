package other;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import app.PrefStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import ui.FractionFormatter;

import app.printing2.BluetoothPrinter;
import app.printing2.NetworkPrinterManager;
import app.printing2.UsbPrinterManager;

/**
 * Application class holding the global settings, formatters and helpers
 *
 */
@SuppressLint("NewApi")
public class GlobalVars extends Application {

	// Variable Instances
	private static GlobalVars	instance;		// this instance of GlobalVars. Must be initialized onCreate();

	// Saved Preferences Instance
	private PrefStore			preferences;
	
    // Class members to hold the locale separators and the Formatters
	private char decimalSeparator;
	private char groupingSeparator;
	private int currencyFractionDigits;
    private FractionFormatter fractionDigitsFormatter;
    private FractionFormatter purchaseFormatter;
    private FractionFormatter quanFormatter;
    private FractionFormatter discRateFormatter;
    private FractionFormatter taxRateFormatter;
    private FractionFormatter plainFormatter;
    
    UsbPrinterManager appHelper = null;
    BluetoothPrinter dataHelper = null;
    NetworkPrinterManager fileHelper = null;

	// Settings Defaults
	private final char			defaultDecimalSeparator			= ',';
	private final char			defaultGroupingSeparator		= '.';
	private final int			defaultFractionDigits			= 2;
	private final int			defaultPurchaseFractionDigits	= 2;
	private final int			defaultQuanFractionDigits		= 2;
	private final int			defaultDiscRateFractionDigits	= 2;
	private final int			defaultTaxRateFractionDigits	= 2;
	private final int			defaultGroupingSize				= 3;
	
	// Preference Keys
	private final String		decimalSeparatorKey				= "DECIMAL_SEPERATOR";
	private final String		groupingSeparatorKey			= "GROUPING_SEPERATOR";
	private final String		fractionDigitsKey				= "FRACTION_DIGITS";
	private final String		purchaseFractionDigitsKey		= "FRACTION_PURCHASE";
	private final String		quanFractionDigitsKey			= "FRACTION_QUAN";
	private final String		discRateFractionDigitsKey		= "FRACTION_DISC_RATE";
	private final String		taxRateFractionDigitsKey		= "FRACTION_TAX_RATE";
	private final String		groupingSizeKey					= "GROUPING_SIZE";
	private final String		baseEditHeightKey				= "BASE_EDIT_HEIGHT";

	// Variables to Store Settings Values
	private char				decimalSeparatorChar			= ',';
	private char				groupingSeparatorChar			= '.';
	private int					fractionDigits					= 2;
	private int					purchaseFractionDigits			= 2;
	private int					quanFractionDigits				= 2;
	private int					discRateFractionDigits			= 2;
	private int					taxRateFractionDigits			= 2;
	private int					groupingSize					= 3;
	private String language = "";
	private int					baseEditHeight					= 0;

	/**
	 * Set the fraction digits for discount rates
	 *
	 * @param digits
	 *            int[ 0 - *]
	 */

	public void setDiscRateFractionDigits(int digits) {
		// No range check is done here. Values outside 0 to 5 are only corrected by the next
		// initSettings.
		discRateFractionDigits = digits;
		preferences.putInt(discRateFractionDigitsKey, digits);
	}

	/**
	 * Set the fraction digits for the purchase column
	 *
	 * @param digits
	 *            int[ 0 - *]
	 */
	public void setPurchaseFractionDigits(int digits) {
		purchaseFractionDigits = digits;
		preferences.putInt(purchaseFractionDigitsKey, digits);
	}

	/**
	 * Set the fraction digits for the quantity column
	 *
	 * @param digits
	 *            int[ 0 - *]
	 */
	public void setQuanFractionDigits(int digits) {
		quanFractionDigits = digits;
		preferences.putInt(quanFractionDigitsKey, digits);
	}


	/**
	 * Set the fraction digits for tax rates
	 *
	 * @param digits
	 *            int[ 0 - *]
	 */

	public void setTaxRateFractionDigits(int digits){
		taxRateFractionDigits = digits;
		preferences.putInt(taxRateFractionDigitsKey, digits);
	}

	/**
	 * Set the grouping separator; its first character is used
	 *
	 * @param value
	 *            String[ 0 - *]
	 */

	public void setGroupingSeparator(String value){
		// An empty value leaves the current in-memory char unchanged, but it is still stored. The
		// next initSettings then falls back to '.'.
		if (value.length() > 0) {
			groupingSeparatorChar = value.charAt(0);
		}
		preferences.putString(groupingSeparatorKey, value);
	}

	/**
	 * Set the Grouping value
	 *
	 * @param digits
	 */

	public void setGroupingSize(int digits){
		// No range check is done here. initSettings later caps this at 6 and turns negatives into
		// 3.
		groupingSize = digits;
		preferences.putInt(groupingSizeKey, digits);
	}

	/**
	 * Set the language
	 *
	 * @param value
	 */
	public void setLanguage(String value){
		language = value;
		preferences.putRawString("PREF_ROOT_LANGUAGE", "PREF_KEY_LANGUAGE", value);
	}
	
	public void setBaseEditHeight(int value) {
		baseEditHeight = value;
		preferences.putInt(baseEditHeightKey, value);
	}

	// Public Methods
	/**
	 * Update the Locale to the currently specified language in the Global Settings, if applicable
	 */

	public void updateLocale() {
		if (!language.equals("")) {
			try {
				Resources res = getResources();
				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				int sdkVersion = Build.VERSION.SDK_INT;
              	conf.setLocale(new Locale(language));

				// Above API 24 the configuration goes through createConfigurationContext and its
				// result is applied to the Resources. At 24 and below it updates the Resources in place.
				if (sdkVersion > Build.VERSION_CODES.N) {
					Context localized = getApplicationContext().createConfigurationContext(conf);
					res.updateConfiguration(localized.getResources().getConfiguration(), dm);
				}

				else {
					res.updateConfiguration(conf, dm);
				}
			}
			catch (Exception e) {
				// If applying the locale fails, the stored language is cleared. A later
				// initSettings then reverts to the resource locale.
				setLanguage("");
			}
		}
	}
	
	// Getters
	public FractionFormatter getFractionDigitsFormatter(){
		return this.fractionDigitsFormatter;
	}
	public FractionFormatter getPlainFormatter(){
		return this.plainFormatter;
	}
	public FractionFormatter getPurchaseFormatter(){
		return this.purchaseFormatter;
	}
	public FractionFormatter getQuanFormatter(){
		return this.quanFormatter;
	}
	public FractionFormatter getDiscRateFormatter(){
		return this.discRateFormatter;
	}
    public FractionFormatter getTaxRateFormatter(){
        return this.taxRateFormatter;
    }
	
	public BluetoothPrinter getDataHelper(){ return this.dataHelper; } 
	public Context asContext(){ return this; } 

	/**
	 * Get the Current Decimal Separator character
	 *
	 * @return returns the values Decimal Separator (Default ",")
	 */
	public char getDecimalSeparator() {
		return this.decimalSeparatorChar;
	}

	/**
	 * Get the BaseEdit Height
	 *
	 * @return returns the BaseEdit Height
	 */
	public int getBaseEditHeight(){
		// A value of 0 counts as not loaded, so the stored value is read instead. If nothing is
		// stored, this returns -2.
		if (baseEditHeight == 0){
			return this.preferences.getInt(baseEditHeightKey, -2);
		}
		else{
			return this.baseEditHeight;
		}
	}

	/**
	 * Get the Fraction Digits Value
	 *
	 * @return returns the values fraction digits (Default 2)
	 */

	public int getFractionDigits() {
		return this.fractionDigits;
	}

	/**
	 * Get the Fraction Digits Value for Discount Rates
	 *
	 * @return returns the Disc Rate fraction digits
	 */
	public int getDiscRateFractionDigits(){
		return this.discRateFractionDigits;
	}

	/**
	 * Get the Fraction Digits Value for the purchase column
	 *
	 * @return returns the purchase fraction digits
	 */
	public int getPurchaseFractionDigits(){
		return this.purchaseFractionDigits;
	}

	/**
	 * Get the Fraction Digits Value for the quantity column
	 *
	 * @return returns the quantity fraction digits
	 */

	public int getQuanFractionDigits(){
		return this.quanFractionDigits;
	}

    /**
     * Get the Fraction Digits Value for the taxes column
     *
     * @return returns the taxes fraction digits
     */

    public int getTaxRateFractionDigits(){
        return this.taxRateFractionDigits;
    }

	/**
	 * Get the Current Grouping Separator character
	 *
	 * @return returns the values Grouping Separator (Default ".")
	 */
	public char getGroupingSeparator() {
		return groupingSeparatorChar;
	}

	/**
	 * Get the Grouping value
	 *
	 * @return returns the Grouping value
	 */
	public int getGroupingSize() {
		return groupingSize;
	}
	
	public NetworkPrinterManager getFileHelper(){ return this.fileHelper; } 

	/**
	 * Get the currently set language setting
	 * @return returns the currently set language setting
	 */

	public String getLanguage() {
		return language;
	}

    /**
     * Get the locale's Decimal Separator String
     */

	public String getDecimalSeparatorString() {
		// This returns the locale's separator captured in initSettings, not the char set through
		// setDecimalSeparator.
		try {
			return Character.toString(decimalSeparator);
		} catch (Exception e) {
			return Character.toString(defaultDecimalSeparator);
		}
	}

	/**
	 * Get the locale's Grouping Separator String
	 */
	public String getGroupingSeparatorString() {
		// This returns the locale's grouping separator captured in initSettings, not the
		// configured groupingSeparatorChar.
		try {
			return Character.toString(groupingSeparator);
		} catch (Exception e) {
			return Character.toString(defaultGroupingSeparator);
		}
	}
	
	public UsbPrinterManager getAppHelper(){ return this.appHelper; }

	/**
	 * Initialize all settings from storage and fetch locale default values for settings
	 */

	public void initSettings() {
		// preferences stays null until this runs, so every setter requires initSettings to have
		// run first.
		preferences = new PrefStore(this, AppEnums.ScopeType.All.getValue());

		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
		// This count is the default for every fraction-digit setting that has never been stored. A
		// locale whose currency has no minor unit starts all columns at 0 digits.
		currencyFractionDigits = nf.getCurrency().getDefaultFractionDigits();

		DecimalFormatSymbols dsf = ((DecimalFormat) nf).getDecimalFormatSymbols();
		decimalSeparator = dsf.getDecimalSeparator();
		groupingSeparator = dsf.getGroupingSeparator();
		
		try {
			fractionDigits = preferences.getInt(fractionDigitsKey, currencyFractionDigits);
		} catch (Exception e) {
			fractionDigits = defaultFractionDigits;
		}
		
		try {
			purchaseFractionDigits	= preferences.getInt(purchaseFractionDigitsKey, currencyFractionDigits);
		} catch (Exception e) {
			purchaseFractionDigits	= defaultPurchaseFractionDigits;
		}
		
		try {
			quanFractionDigits		= preferences.getInt(quanFractionDigitsKey, currencyFractionDigits);
		} catch (Exception e) {
			quanFractionDigits		= defaultQuanFractionDigits;
		}
		
		try {
			discRateFractionDigits	= preferences.getInt(discRateFractionDigitsKey, currencyFractionDigits);
		} catch (Exception e) {
			discRateFractionDigits	= defaultDiscRateFractionDigits;
		}
		try {
			taxRateFractionDigits	= preferences.getInt(taxRateFractionDigitsKey, currencyFractionDigits);
		} catch (Exception e) {
			taxRateFractionDigits	= defaultTaxRateFractionDigits;
		}

		try {
			// The missing-key default is 3, the same as defaultGroupingSize.
			groupingSize		= preferences.getInt(groupingSizeKey, 3);
		} catch (Exception e) {
			groupingSize		= defaultGroupingSize;
		}

		try {
			// An empty stored string makes charAt(0) throw. The fallback is then the fixed ','
			// rather than the locale's separator.
			decimalSeparatorChar	= preferences.getString(decimalSeparatorKey, Character.toString(decimalSeparator)).charAt(0);
		} catch (Exception e) {
			decimalSeparatorChar	= defaultDecimalSeparator;
		}
		
		try {
			// Same as above. An empty stored grouping separator ends up as the fixed '.', not the
			// locale value.
			groupingSeparatorChar	= preferences.getString(groupingSeparatorKey, Character.toString(groupingSeparator)).charAt(0);
		} catch (Exception e) {
			groupingSeparatorChar	= defaultGroupingSeparator;
		}
		
		try {
			language				= preferences.getRawString("PREF_ROOT_LANGUAGE", "PREF_KEY_LANGUAGE", "");
		} catch (Exception e) {
			language				= "";
		}

		// Stored or currency-derived values above 5 are capped here. Setters write whatever they
		// receive, so a stored 8 reads back as 5 on the next start.
		if (fractionDigits > 5) {
			fractionDigits = 5;
		}

		if (purchaseFractionDigits > 5) {
			purchaseFractionDigits = 5;
		}

		if (quanFractionDigits > 5) {
			quanFractionDigits = 5;
		}

		if (discRateFractionDigits > 5) {
			discRateFractionDigits = 5;
		}

		if (taxRateFractionDigits > 5) {
			taxRateFractionDigits = 5;
		}
		
		if (groupingSize > 6) {
			groupingSize = 6;
		}
		
		// Negative values fall back to 2, not 0. This covers a currency whose default fraction
		// digits is -1 (Currency reports -1 for pseudo-currencies) when nothing is stored yet.
		if (fractionDigits < 0) {
			fractionDigits = 2;
		}

		if (purchaseFractionDigits < 0) {
			purchaseFractionDigits = 2;
		}

		if (quanFractionDigits < 0) {
			quanFractionDigits = 2;
		}

		if (discRateFractionDigits < 0) {
			discRateFractionDigits = 2;
		}

		if (taxRateFractionDigits < 0){
			taxRateFractionDigits = 2;
		}

		if (groupingSize < 0) {
			groupingSize = 3;
		}

		// An unset language is replaced by the current resource locale's language, so updateLocale
		// normally has a non-empty language to apply.
		if (language.equals("")) {
			language = getResources().getConfiguration().locale.getLanguage();
		}

		// Formatters take the digit counts at this moment. Later setter calls change the getters'
		// values but not these formatters until initSettings runs again.
		fractionDigitsFormatter = new FractionFormatter(this.fractionDigits);
		purchaseFormatter = new FractionFormatter(this.purchaseFractionDigits);
		quanFormatter = new FractionFormatter(this.quanFractionDigits);
		discRateFormatter = new FractionFormatter(this.discRateFractionDigits);
        taxRateFormatter = new FractionFormatter(this.taxRateFractionDigits);
		// The plain formatter is always 2 digits, whatever the settings say.
		plainFormatter = new FractionFormatter(2);
		
		// Each printer helper is created only once. Calling initSettings again reloads the
		// settings but keeps the existing helpers.
		if (appHelper == null) {
			appHelper = new UsbPrinterManager(this.getApplicationContext());
		}
		
		if (dataHelper == null) {
			dataHelper = new BluetoothPrinter(this.getApplicationContext());
		}
		
		if (fileHelper == null) {
			fileHelper = new NetworkPrinterManager(this.getApplicationContext());
		}
	}

	/**
	 * Set the decimal separator; its first character is used
	 *
	 * @param value
	 *            a String value
	 */

	public void setDecimalSeparator(String value) {
		// An empty value keeps the current char in memory but is still stored. The next
		// initSettings then yields ','.
		if (value.length() > 0) {
			decimalSeparatorChar = value.charAt(0);
		}
		preferences.putString(decimalSeparatorKey, value);
	}

	/**
	 * Set the value for fraction digits
	 *
	 * @param digits
	 *            int[ 0 - *]
	 */
	public void setFractionDigits(int digits) {
		this.fractionDigits = digits;
		preferences.putInt(fractionDigitsKey, digits);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Application#onConfigurationChanged(android.content.res.Configuration) - Overwritten
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This reapplies the chosen language after a system configuration change, which would
		// otherwise bring back the system locale.
		updateLocale();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Application#onCreate() - Overwritten
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before initSettings, and getInstance returns null until onCreate has
		// run.
		instance = this;
		initSettings();
	}
	
	/**
	 * Get the current Instance
	 *
	 * @return returns the current Instance
	 */
	public static GlobalVars getInstance() {
		return instance;
	}
}
