/*
 * Edits one printer's settings: connection kind (USB, Bluetooth or network), the text encoding,
 * auto cut and a blank-line count. The encoding comes either from a sorted list of code page
 * languages (simple mode) or from every charset the runtime offers (technical mode). onCreate
 * loads a PrinterRecord into the widgets and into shared fields (charset and the device fields),
 * then bindListeners wires the radios, spinners, search, test page and save. Spinner picks, the
 * search button and the Bluetooth menu update those fields. The Bluetooth search goes from
 * enabling the adapter, to the runtime permission, to a popup of paired devices.
 */
package receipt.printer.form;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import app.base.ImagePickerActivity;
import app.DialogHelper;
import app.printing2.BluetoothPrinter;
import app.printing2.CodePageLanguage;
import app.printing2.UsbPrinter;

import com.moasoftware.barcodeposfree.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import other.AppEnums;
import other.GlobalVars;

import permission.PermissionHelper;

import printer.PrinterRecord;

import ui.AskButton;
import ui.AskCheckBox;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskIpEdit;
import ui.AskNumEditInteger;
import ui.AskRadioButton;
import ui.AskSpinner;
import ui.AskTextView;

public class ActPrinter extends ImagePickerActivity {

    /**
     * Set by the Bluetooth branch of the search button. showPairedBluetoothDevices reads it, and
     * every path to that method starts at that branch.
     */
    private BluetoothPrinter bluetooth;
    /**
     * Stays false until the user touches a spinner. Until then the selection listener ignores
     * selections, so the setSelection calls made during setup don't overwrite charset.
     */
    private Boolean spinnerTouched = false;

    private PrinterRecord record = null;

    /**
     * The encoding name that is saved and used for test prints. It comes from the record in
     * loadSettings, then from spinner picks. It must not be null before bindListeners, because the
     * adapter builders call equalsIgnoreCase on it.
     */
    private String charset;

    /**
     * Index of the current charset in the sorted language list, set by buildLanguageAdapter. It
     * stays 0 when nothing matches.
     */
    private int simpleCharsetPos = 0;
    int technicalCharsetPos = 0;

    /**
     * USB identification found by the search. A productId of 0 means no device, and then the info
     * text is empty.
     */
    private int vendorId = 0;
    int productId = 0;

    /**
     * These three Bluetooth and network fields, along with vendorId and productId, hold device
     * data for every connection kind until saveAndFinish clears the ones that don't match.
     */
    private String wifiAddress = "";
    private String bluetoothAddress = "";
    private String bluetoothName = "";

    private AskEditText nameEdit;
    private AskTextView nameText;
    private AskTextView infoText;
    private AskImageButton saveButton;
    private AskImageButton helpButton;
    private AskButton searchButton;
    private AskButton testPageButton;

    private LinearLayout ipLayout;

    private AskTextView ipText;
    private AskIpEdit ipEdit;
    private AskNumEditInteger blankLinesEdit;
    private AskCheckBox cutCheck;

    private AskRadioButton usbRadio;
    private AskRadioButton bluetoothRadio;
    private AskRadioButton wifiRadio;

    private AskRadioButton simpleRadio;
    private AskSpinner simpleSpinner;

    private AskRadioButton technicalRadio;
    private AskSpinner technicalSpinner;

    private boolean validate() {
        // USB and Bluetooth need a device found by the search, which is shown as a non-empty info
        // text. loadSettings fills ipEdit with a default address when the record has none, so the
        // hidden IP field is not empty when these kinds reach the IP check.
        switch (getConnectionType()) {
            case Usb:
            case Bluetooth:
                if (infoText.getTextStr().isEmpty()) {
                    DialogHelper.showMessageDialog(activity,
                            activity.getString(R.string.you_must_tap_button_of_x, searchButton.getText()));
                    return false;
                }
                // falls through to the IP check
            case Wifi:
                if (ipEdit.isInvalid(ipText)) {
                    ipEdit.requestFocus();
                    return false;
                }
                break;
            default:
                break;
        }
        // An empty charset skips the support check; a named charset must exist on this device.
        if (!charset.isEmpty() && !Charset.isSupported(charset)) {
            DialogHelper.showMessageDialog(activity,
                    activity.getString(R.string.this_device_does_not_support_the_selected_printer_language));
            return false;
        }
        return true;
    }

    /**
     * Builds the info label, for example ("X", "A1") gives "X (A1)". An empty address gives "",
     * which validate reads as no device found.
     */
    private String formatDeviceLabel(String deviceName, String address) {
        return !address.isEmpty() ? deviceName + " (" + address + ")" : "";
    }

    private int getCharsetPosition() {
        // The saved position comes from whichever spinner matches the checked mode radio.
        return simpleRadio.isChecked() ? simpleSpinner.getSelectedItemPosition() : technicalSpinner.getSelectedItemPosition();
    }

    private PrinterRecord.PrintStyle getCharsetMode() {
        return simpleRadio.isChecked() ? PrinterRecord.PrintStyle.Simple : PrinterRecord.PrintStyle.Technical;
    }

    private PrinterRecord.ConnectionType getConnectionType() {
        if (usbRadio.isChecked())
            return PrinterRecord.ConnectionType.Usb;
        else if (bluetoothRadio.isChecked())
            return PrinterRecord.ConnectionType.Bluetooth;
        else
            return PrinterRecord.ConnectionType.Wifi;
    }

    private class SpinnerItem {
        public String value;
        public String label;

        public SpinnerItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Labels come from the CodePageLanguage values and their codes are the stored values, sorted
     * by label ignoring case. The match is searched after sorting, so simpleCharsetPos indexes the
     * list the spinner shows. Rebuilding gives the same order, which restoreSelection relies on.
     */
    private ArrayAdapter buildLanguageAdapter() {
        List charsetList = new ArrayList<SpinnerItem>();
        for(CodePageLanguage language : CodePageLanguage.values()) {
            charsetList.add(new SpinnerItem(language.toString(), language.getCode()));
        }
        Collections.sort(charsetList, itemComparator);
        for (int i = 0; i < charsetList.size(); i++) {
            if (charset.equalsIgnoreCase(((SpinnerItem) charsetList.get(i)).value)) {
                simpleCharsetPos = i;
            }
        }
        return new ArrayAdapter(activity, R.layout.view_spinner_text, charsetList);
    }

    /**
     * Each runtime charset name serves as both label and value. The position is recorded before
     * the sort.
     */
    private ArrayAdapter buildCharsetAdapter() {
        Map charsets = Charset.availableCharsets();
        List charsetList = new ArrayList<SpinnerItem>();
        for (Map.Entry<String, Charset> entry : (Set<Map.Entry>) charsets.entrySet()) {
            charsetList.add(new SpinnerItem(entry.getKey(), entry.getKey()));
            if (charset.equalsIgnoreCase(entry.getKey())) {
                technicalCharsetPos = charsetList.size() - 1;
            }
        }
        Collections.sort(charsetList, itemComparator);
        return new ArrayAdapter(activity, R.layout.view_spinner_text, charsetList);
    }

    private String formatVendorProduct(int vendorId, int productId) {
        // For example, vendor 1208 and product 514 give "1208-514". A productId of 0 gives "", so
        // validate asks for a search.
        return productId > 0 ? vendorId + "-" + productId : "";
    }

    private void saveAndFinish() {
        // Clears the device fields of the kinds not chosen, so the record keeps only the selected
        // connection's data. The network address is read from the edit only here and in the test
        // page.
        switch (getConnectionType()) {
            case Usb -> {
                wifiAddress = "";
                bluetoothAddress = "";
                bluetoothName = "";
            }
            case Bluetooth -> {
                wifiAddress = "";
                vendorId = 0;
                productId = 0;
            }
            case Wifi ->  {
                wifiAddress = ipEdit.getTextStr();
                bluetoothAddress = "";
                bluetoothName = "";
                vendorId = 0;
                productId = 0;
            }
        }
        record.save(nameEdit.getTextStr(), PrinterRecord.PrinterTarget.Adisyon, getConnectionType(),
                charset, wifiAddress, bluetoothAddress, bluetoothName, vendorId, productId, cutCheck.isChecked(),
                blankLinesEdit.getValueInt(), getCharsetMode(), getCharsetPosition(), true);
        finish();
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A blank or whitespace-only name is replaced by the record's default before the
            // uniqueness check, so an empty name never reaches save.
            if (nameEdit.getTextStr().trim().equalsIgnoreCase("")) {
                nameEdit.setText(record.getDefaultName());
            }
            // The name check runs before validate. A duplicate stops the save and returns focus to
            // the name.
            if (!record.isNameUnique(record.id, nameEdit.getTextStr())) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.this_name_added_before));
                nameEdit.requestFocus();
            } else if (validate()) {
                saveAndFinish();
            }
        }
    }

    /**
     * For a new record (id <= 0), the spinners start at the charset's positions. When neither
     * stored spinner position exists (-1 for both), the mode becomes Technical only when the
     * charset is found solely in the technical list. For example, simple 0 and technical 7 give
     * Technical, and simple 3 with technical 0 gives Simple. Otherwise the stored radio states are
     * used.
     */
    private void restoreSelection(PrinterRecord record) {
        if (record.id <= 0) {
            simpleSpinner.setSelection(simpleCharsetPos);
            technicalSpinner.setSelection(technicalCharsetPos);
            if (helper.getInt("LAST_SPN_SIMPLE_POS", -1) == -1 && helper.getInt("LAST_SPN_TECHNICAL_POS", -1) == -1) {
                setCharsetMode(simpleCharsetPos > 0 && technicalCharsetPos > 0 || simpleCharsetPos == 0 && technicalCharsetPos == 0 ||
                        simpleCharsetPos > 0 && technicalCharsetPos == 0 ? PrinterRecord.PrintStyle.Simple : PrinterRecord.PrintStyle.Technical);
            } else {
                simpleRadio.setChecked(helper.getBoolean("LAST_RAD_SIMPLE_CHECKED", true));
                technicalRadio.setChecked(helper.getBoolean("LAST_RAD_TECHNICAL_CHECKED", false));
            }
            // Rebuilds the same sorted list that the spinner uses, so the selected position maps
            // to the same item, and charset follows the visible spinner's selection.
            if (simpleRadio.isChecked() && simpleSpinner.getSelectedItemPosition() >= 0) {
                ArrayAdapter spinnerAdapter = buildLanguageAdapter();
                SpinnerItem item = (SpinnerItem) spinnerAdapter.getItem(simpleSpinner.getSelectedItemPosition());
                charset = item.value;
            }
            // With the technical radio checked, charset is read from the technical spinner's
            // selection, the same way as for the simple list above.
            if (technicalRadio.isChecked() && technicalSpinner.getSelectedItemPosition() >= 0) {
                ArrayAdapter spinnerAdapter = buildCharsetAdapter();
                SpinnerItem item = (SpinnerItem) spinnerAdapter.getItem(technicalSpinner.getSelectedItemPosition());
                charset = item.value;
            }
        } else {
            // For an existing record, the charset itself already came from the record, and only
            // the spinner position is restored, from record.fontSize.
            if (simpleRadio.isChecked()) {
                simpleSpinner.setSelection(this.record.fontSize);
            } else if (technicalRadio.isChecked()) {
                technicalSpinner.setSelection(this.record.fontSize);
            }
        }
    }

    /**
     * Must run before loadSettings and bindListeners, which both use these fields.
     */
    private void initViews() {
        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        helpButton = (AskImageButton) findViewById(R.id.btnHelp);
        searchButton = (AskButton) findViewById(R.id.btnSearchPrinter);
        testPageButton = (AskButton) findViewById(R.id.btnPrintTestPage);
        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameText = (AskTextView) findViewById(R.id.txvName);
        infoText = (AskTextView) findViewById(R.id.txvPrinterInfo);

        nameEdit.requestFocus();
        ipLayout = (LinearLayout) findViewById(R.id.layPrinterIp);
        ipText = (AskTextView) findViewById(R.id.txvPrinterIp);
        ipEdit = (AskIpEdit) findViewById(R.id.edtPrinterIp);
        blankLinesEdit = (AskNumEditInteger) findViewById(R.id.edtBlankLineCount);
        // Limits the blank-line count to between 0 and 30.
        blankLinesEdit.setRange(0.0, 30.0);

        usbRadio = (AskRadioButton) findViewById(R.id.radUsb);
        bluetoothRadio = (AskRadioButton) findViewById(R.id.radBluetooth);
        wifiRadio = (AskRadioButton) findViewById(R.id.radEthernet);

        cutCheck = (AskCheckBox) findViewById(R.id.chkCut);

        simpleSpinner = (AskSpinner) findViewById(R.id.spnSimpleCharSet);
        simpleRadio = (AskRadioButton) findViewById(R.id.radSimple);
        technicalRadio = (AskRadioButton) findViewById(R.id.radTechnical);
        technicalSpinner = (AskSpinner) findViewById(R.id.spnTechnicalCharSet);
    }

    private void setCharsetMode(PrinterRecord.PrintStyle mode) {
        // The two mode radios are kept mutually exclusive here, then the visibility refresh shows
        // only the matching spinner.
        switch (mode) {
            case Simple -> {
                simpleRadio.setChecked(true);
                technicalRadio.setChecked(false);
            }
            case Technical -> {
                simpleRadio.setChecked(false);
                technicalRadio.setChecked(true);
            }
        }
        updateSpinnerVisibility();
    }

    private void updateSpinnerVisibility() {
        // INVISIBLE, unlike GONE, keeps the hidden spinner's space in the layout.
        if (technicalRadio.isChecked()) {
            technicalSpinner.setVisibility(View.VISIBLE);
        } else {
            technicalSpinner.setVisibility(View.INVISIBLE);
        }

        if (simpleRadio.isChecked()) {
            simpleSpinner.setVisibility(View.VISIBLE);
        } else {
            simpleSpinner.setVisibility(View.INVISIBLE);
        }
    }

    private void setConnectionType(PrinterRecord.ConnectionType type) {
        // Each kind checks one radio and shows its own input: the IP row for network, or the
        // search button and info text for the others. The info text is rebuilt from the stored
        // device fields, so switching back shows a device found earlier.
        switch (type) {
            case Usb -> {
                usbRadio.setChecked(true);
                bluetoothRadio.setChecked(false);
                wifiRadio.setChecked(false);
                ipLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                infoText.setText(formatVendorProduct(vendorId, productId));
            }
            case Bluetooth -> {
                usbRadio.setChecked(false);
                bluetoothRadio.setChecked(true);
                wifiRadio.setChecked(false);
                ipLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                infoText.setText(formatDeviceLabel(bluetoothName, bluetoothAddress));
            }
            case Wifi -> {
                usbRadio.setChecked(false);
                bluetoothRadio.setChecked(false);
                wifiRadio.setChecked(true);
                ipLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                infoText.setText("");
            }
        }
    }

    private void bindListeners(PrinterRecord record) {
        // The three connection radios are set by these handlers rather than by a group, so each
        // click goes through setConnectionType.
        usbRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setConnectionType(PrinterRecord.ConnectionType.Usb);
            }
        });
        bluetoothRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setConnectionType(PrinterRecord.ConnectionType.Bluetooth);
            }
        });
        wifiRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setConnectionType(PrinterRecord.ConnectionType.Wifi);
            }
        });
        simpleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCharsetMode(PrinterRecord.PrintStyle.Simple);
            }
        });
        technicalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCharsetMode(PrinterRecord.PrintStyle.Technical);
            }
        });

        // Both adapters must be on the spinners before restoreSelection, because it sets selection
        // positions and reads items from them.
        ArrayAdapter simpleAdapter = buildLanguageAdapter();
        simpleAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        simpleSpinner.setAdapter(simpleAdapter);

        // Returning false leaves the touch to the spinner's normal handling; it only marks the
        // user as having interacted.
        simpleSpinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });
        simpleSpinner.setOnItemSelectedListener(charsetSelectedListener);

        ArrayAdapter technicalAdapter = buildCharsetAdapter();
        technicalAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        technicalSpinner.setAdapter(technicalAdapter);
        technicalSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;
                return false;
            }
        });
        technicalSpinner.setOnItemSelectedListener(charsetSelectedListener);
        restoreSelection(record);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.printer_driver_need_update) + "\n\n" + activity.getString(R.string.feed_and_power_for_language) +
                        "\n\n" + activity.getString(R.string.if_the_usb_printer_does_not_print_even_though_it_is_turned_on_restart_the_printer));
            }
        });

        // The listener is also kept in the inherited saveListener field.
        saveButton.setOnClickListener(saveListener = new SaveClickListener());
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (getConnectionType()) {
                    case Usb -> {
                        Vector<UsbPrinter> usbPrinters = GlobalVars.getInstance().getAppHelper().getUsbDevices();
                        // A USB search needs exactly one device: none or several only show a
                        // message.
                        if (usbPrinters.size() <= 0) {
                            DialogHelper.showMessageDialog(activity, activity.getString(R.string.you_must_plug_printer_to_usb_direct_or_with_otg_cable));
                        } else if (usbPrinters.size() > 1) {
                            DialogHelper.showMessageDialog(activity, activity.getString(R.string.to_search_printers_you_must_plug_single_device_and_then_confirm_the_permission));
                        } else {
                            final UsbDevice device = usbPrinters.get(0).getDevice();
                            // The ids are stored even when zero. The found message and info text
                            // appear only when both ids are positive.
                            vendorId = device.getVendorId();
                            productId = device.getProductId();
                            if (vendorId > 0 && productId > 0) {
                                DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_printer_founded));
                                infoText.setText(formatVendorProduct(device.getVendorId(), device.getProductId()));
                            }
                        }
                    }
                    case Bluetooth -> {
                        // Enabling Bluetooth goes through a request whose result arrives in
                        // onActivityResult, which then continues to the permission check. An
                        // adapter already on goes there directly.
                        bluetooth = GlobalVars.getInstance().getDataHelper();
                        if (bluetooth.checkBluetoothAvailable(activity, true)) {
                            if (!bluetooth.getBluetoothAdapter().isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                activity.startActivityForResult(enableBtIntent, AppEnums.RequestCode.OpenBluetoothToGetDeviceList.ordinal());
                            } else {
                                ensureBluetoothPermission();
                            }
                        }
                    }
                }
            }
        });

        // Test page
        testPageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // Builds a separate record with id 0, not saved, for the test print. The
                    // device fields use the same record fields loadSettings reads back: vendorId
                    // to port, productId to paperWidth, bluetoothName to macAddress and the IP to
                    // host.
                    PrinterRecord record = new PrinterRecord(activity, 0L);
                    record.connection = getConnectionType();
                    record.charset = charset;
                    record.autoCut = cutCheck.isChecked();
                    record.copies = blankLinesEdit.getValueInt();
                    record.note = nameEdit.getTextStr();

                    switch (getConnectionType()) {
                        case Usb -> {
                            record.port = vendorId;
                            record.paperWidth = productId;
                            record.address = "";
                            record.macAddress = "";
                            record.host = "";
                        }
                        case Bluetooth -> {
                            record.port = 0;
                            record.paperWidth = 0;
                            record.address = bluetoothAddress;
                            record.macAddress = bluetoothName;
                            record.host = "";
                        }
                        case Wifi -> {
                            // Like saveAndFinish, the network case reads the current IP edit into
                            // wifiAddress.
                            wifiAddress = ipEdit.getTextStr();
                            record.port = 0;
                            record.paperWidth = 0;
                            record.address = "";
                            record.macAddress = "";
                            record.host = wifiAddress;
                        }
                    }
                    record.print(activity, 0L, 0L);
                }
            }
        });
    }

    private void loadSettings(PrinterRecord record) {
        // The name cursor is placed at the end of the text.
        this.record = record;
        nameEdit.setText(record.name);
        if (nameEdit.isBlank()) {
            nameEdit.setText(this.record.getDefaultName());
        }
        nameEdit.setSelection(nameEdit.getText().length());

        cutCheck.setChecked(record.autoCut);
        blankLinesEdit.setValue(record.copies);

        // The charset and the device fields are set before setConnectionType, which builds the
        // info text from them. The charset must be set before bindListeners, whose adapter
        // builders read it.
        setCharsetMode(record.style);
        charset = record.charset;

        wifiAddress = record.host;
        bluetoothAddress = record.address;
        bluetoothName = record.macAddress;
        vendorId = record.port;
        productId = record.paperWidth;
        // An empty host leaves a default address in the edit.
        ipEdit.setText(!wifiAddress.isEmpty() ? wifiAddress : "192.168.1.101");
        setConnectionType(this.record.connection);
    }

    /**
     * One listener serves both spinners. The item comes from the parent that fired, so the value
     * always belongs to the list the user picked from.
     */
    private AdapterView.OnItemSelectedListener charsetSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
            if (!spinnerTouched)
                return;
            if (position >= 0) {
                SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(position);
                charset = item.value;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            return;
        }
    };

    /**
     * A raw comparator that casts to SpinnerItem and orders by label, ignoring case.
     */
    private Comparator itemComparator = new Comparator() {
        public int compareLabels(SpinnerItem item1, SpinnerItem item2) {
            return item1.label.compareToIgnoreCase(item2.label);
        }
        @Override
        public int compare(Object o1, Object o2) {
            return compareLabels((SpinnerItem) o1, (SpinnerItem) o2);
        }
    };

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    public void showPairedBluetoothDevices() {
        // Each bonded device becomes a menu item labelled name(address). Picking one stores its
        // address and name and refreshes the info text. With no paired devices only a message is
        // shown.
        Set<BluetoothDevice> pairedDevices = bluetooth.getBluetoothAdapter().getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            PopupMenu popup = new PopupMenu(activity, searchButton);
            // Loop through paired devices
            for (final BluetoothDevice device : pairedDevices) {
                MenuItem mnu = popup.getMenu().add(0, 0, 0, device.getName() + "(" + device.getAddress() + ")");
                mnu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        bluetoothAddress = device.getAddress();
                        bluetoothName = device.getName();

                        infoText.setText(formatDeviceLabel(bluetoothName, bluetoothAddress));
                        return false;
                    }
                });
            }
            popup.show();
        } else {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.you_must_pair_bluetooth_printer));
        }
    }

    public void ensureBluetoothPermission() {
        // Below Android S, BLUETOOTH_CONNECT is not a runtime permission, so the list shows at
        // once. On S and later a missing grant sends a request, and onRequestPermissionsResult
        // shows the list if it is granted.
        boolean hasConnect = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                hasConnect = false;
                PermissionHelper.requestPermissions(activity,
                        new String[]{android.Manifest.permission.BLUETOOTH_CONNECT,},
                        AppEnums.PermissionType.BluetoothConnect.ordinal());
            }
        } else {
            hasConnect = true;
        }
        if (hasConnect) {
            showPairedBluetoothDevices();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request does nothing here. The request code
        // indexes RequestCode.values(), so codes started from this activity must be RequestCode
        // ordinals.
        if (resultCode == RESULT_OK) {
            AppEnums.RequestCode rc = AppEnums.RequestCode.values()[requestCode];
            // Only the Bluetooth-enable request is handled. On success it continues into the
            // permission check.
            switch (rc) {
                case OpenBluetoothToGetDeviceList -> {
                    ensureBluetoothPermission();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMode and the content view are set before super.onCreate. getFolderName reads
        // displayMode.
        displayMode = AppEnums.ActivityId.ActPrinter;
        setContentView(R.layout.act_printer);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.printer));
        initViews();
        // itemId selects the record to load. loadSettings runs before bindListeners because the
        // adapter builders and restoreSelection read the charset and record that loadSettings
        // sets.
        PrinterRecord record = new PrinterRecord(activity, itemId);
        loadSettings(record);
        bindListeners(record);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is a PermissionType ordinal, matching the code
        // ensureBluetoothPermission sends.
        AppEnums.PermissionType pt = AppEnums.PermissionType.values()[requestCode];
        switch (pt) {
            case BluetoothConnect:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPairedBluetoothDevices();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The radio states are restored in the same order onSaveInstanceState writes them.
        simpleRadio.restoreState(savedInstanceState);
        technicalRadio.restoreState(savedInstanceState);
        usbRadio.restoreState(savedInstanceState);
        bluetoothRadio.restoreState(savedInstanceState);
        wifiRadio.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Visibility and the connection layout are re-derived from the radio states, which may
        // have been restored after onCreate.
        updateSpinnerVisibility();
        setConnectionType(getConnectionType());
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        simpleRadio.saveState(savedInstanceState);
        technicalRadio.saveState(savedInstanceState);
        usbRadio.saveState(savedInstanceState);
        bluetoothRadio.saveState(savedInstanceState);
        wifiRadio.saveState(savedInstanceState);
    }
}
