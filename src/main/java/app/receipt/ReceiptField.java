/*
 * Represents one editable field in a receipt design preview. Each instance owns a single-line
 * ReceiptTextView placed inside its ReceiptRowView's value container, and has a type, a layout
 * weight and an alignment. FieldType supplies each field's label, and getText supplies the sample
 * content its view shows. Tapping the view packs the field's state and its position in the
 * ReceiptLayout into an Intent and opens ActReceiptFieldProperties for a result. setColumn and
 * moveToIndex move the field with the row's removeField and addField calls, while setWeight and
 * setAlign change only its own view.
 */
package app.receipt;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import app.DateUtils;
import app.base.BaseActivity;
import app.category.CategoryActivity;
import app.report.SqlColumn;
import records.ZalteNorSettingRecord;
import other.AppEnums;
import other.GlobalVars;
import receipt.design.form.ActReceiptFieldProperties;
import ui.ReceiptTextView;

/**
 * Weight, align and text live in ReceiptFieldBase; the constructor fills weight and align, and
 * setText fills text.
 */
public class ReceiptField extends ReceiptFieldBase {

    public enum Align {

        Left,

        Center,

        Right
    }

    /**
     * Returns the Gravity for an Align value. Left keeps the left, vertically centred default,
     * Right aligns right with vertical centring, and Center centres on both axes. A null type
     * throws NullPointerException at the switch.
     */
    public static int gravityOf(Align type) {
        int result = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        switch (type) {
            case Right:
                result = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

            case Center:
                result = Gravity.CENTER;
                break;

        }

        return result;
    }

    /**
     * Each constant carries the string resource used for its label. Some constants share a
     * resource, such as RowTotal and SaleTotalIncVat, which both use R.string.total, so their
     * labels look the same.
     */
    public enum FieldType {
        Text(R.string._text),
        ProductName(R.string.product_name),
        ProductBarcode(R.string.barcode),
        ProductPrice(R.string.price),
        ProductVatRate(R.string.tax_rate),
        RowTotal(R.string.total),
        Quantity(R.string.quantity),
        LineDiscountRate(R.string.product_discount_rate),
        LineDiscountExcVat(R.string.discount_total_excluded_tax),
        LineDiscountIncVat(R.string.discount_total),
        DateTime(R.string.date),
        CollectType(R.string.payment_method),
        TransType(R.string.transaction_type),
        PriceType(R.string.price_type),
        SaleNo(R.string.sale_no),
        SaleTotalExcVat(R.string.total_excluded_tax),
        VatSaleTotal(R.string.tax_total),
        SaleTotalIncVat(R.string.total),
        Line(R.string.receipt_line),
        GlobalDiscountRate(R.string.general_sale_discount_rate),
        DiscountTotalExcVat(R.string.discount_total_excluded_tax),
        DiscountTotalIncVat(R.string.discount_total),
        SaleCategoryName1(R.string.category_of_sales_1),
        SaleCategoryName2(R.string.category_of_sales_2),
        SaleCategoryName3(R.string.category_of_sales_3),
        SaleNote(R.string.sales_note),
        Account(R.string.account),
        AccountNumber(R.string.account_number),
        Authorized(R.string.authorized),
        Phone(R.string.phone),
        OtherPhones(R.string.other_phones),
        Email(R.string.email),
        OtherEmails(R.string.other_emails),
        Address1(R.string.address1),
        Address2(R.string.address2),
        Street(R.string.street),
        County(R.string.county),
        City(R.string.city),
        State(R.string.state),
        ZipCode(R.string.zip_code),
        Country(R.string.country),
        TaxOffice(R.string.tax_office),
        TaxNumber(R.string.tax_number),
        Iban(R.string.iban);

        private int resourceId;

        FieldType(int resourceId) {
            this.resourceId = resourceId;
        }

        private int getResourceId() {
            return resourceId;
        }

        /**
         * Reads the label from the resource id and falls back to name() when the id is 0. For the
         * three sale category types it also builds a ZalteNorSettingRecord for the matching
         * CategoryKind. If that record's caption differs from the default category title, ignoring
         * case, the caption replaces the resource label.
         */
        public String getLabel(BaseActivity context) {
            CategoryActivity.CategoryKind categoryKind = null;
            String s = "";

            switch (this) {
                case SaleCategoryName1:
                    categoryKind = CategoryActivity.CategoryKind.SALE_T1;
                    break;

                case SaleCategoryName2:
                    categoryKind = CategoryActivity.CategoryKind.SALE_T2;
                    break;

                case SaleCategoryName3:
                    categoryKind = CategoryActivity.CategoryKind.SALE_T3;
                    break;
            }

            if (getResourceId() != 0) {
                s = context.getResources().getString(getResourceId());

                if (categoryKind != null) {
                    SqlColumn sqlColumn = CategoryActivity.getColumn(categoryKind);
                    ZalteNorSettingRecord rec = new ZalteNorSettingRecord(
                            context,
                            CategoryActivity.getTargetKind(categoryKind),
                            sqlColumn.getName(),
                            CategoryActivity.getCategoryTitle(context, categoryKind));

                    if (!rec.getCaption(false)
                            .equalsIgnoreCase(CategoryActivity.getCategoryTitle(context, categoryKind))) {
                        s = rec.getCaption(false);
                    }
                }
            } else {
                s = name();
            }

            return s;
        }
    }

    /**
     * The extras describe the field and its row section. The name array and
     * EXTRA_FIELD_INDEX_ON_RECEIPT come from getFieldNames and indexOfField, which walk the same
     * row-then-field order, so the index points into that name list. The request code is the
     * ordinal of ReceiptFieldPropertiesOk, so reordering that enum changes the code the hosting
     * activity gets in onActivityResult.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Activity activity = getActivity();

            Intent intent = new Intent(activity, ActReceiptFieldProperties.class);

            intent.putExtra("EXTRA_FIELD_TYPE_ORDINAL", getType().ordinal());
            intent.putExtra("EXTRA_RECEIPT_SECTION_ORDINAL", getRowType().ordinal());
            intent.putExtra("EXTRA_SECTION_ROW_COUNT", getRowCount());
            intent.putExtra("EXTRA_ROW_LENGHT", getCharsPerLine());
            intent.putExtra("EXTRA_FIELD_TEXT", getText());
            intent.putExtra("EXTRA_FIELD_NAME", getDisplayName());
            intent.putExtra("EXTRA_FIELD_ROW_NUMBER", getRowNumber());
            intent.putExtra("EXTRA_FIELD_COLUMN_NUMBER", getViewIndex());
            intent.putExtra("EXTRA_FIELD_ALIGN_ORDINAL", getAlign().ordinal());
            intent.putExtra("EXTRA_RECEIPT_FIELDS_NAME_ARRAY", getLayout().getFieldNames());
            intent.putExtra("EXTRA_FIELD_INDEX_ON_RECEIPT", getLayout()
                    .indexOfField(ReceiptField.this));

            activity.startActivityForResult(intent, AppEnums.RequestCode.ReceiptFieldPropertiesOk.ordinal());
        }
    };

    /**
     * Özelleştirilmiş TextView nesnesi
     */
    private ReceiptTextView view;

    /**
     * Alan türü
     */
    private FieldType type;

    /**
     * Alanın bulunduğu satır
     */
    private ReceiptRowView row;

    /**
     * Order matters here. row must be set first, because getText and getActivity reach the
     * activity through the row's owner. The view must exist before setAlign sets its gravity. The
     * field then appends itself to the row with index -1, the same value setColumn passes when
     * adding to the end.
     */
    public ReceiptField(ReceiptRowView row, FieldType type, int weight, Align align) {
        this.row = row;
        this.type = type;
        this.weight = weight;
        this.align = align;

        // A zero width plus a weight makes the LinearLayout share the row's width among fields in
        // proportion to their weights.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

        view = new ReceiptTextView(row.getOwner().getContext());
        view.setLayoutParams(textParams);
        // For a Text field this shows the empty initial text until setText is called.
        view.setText(getText());

        view.setOnClickListener(onClickListener);

        view.setSingleLine(true);

        view.setTextAppearance(getActivity(), R.style.text_label_bold);

        setAlign(align);

        row.addField(this, -1);
    }

    /**
     * Alanı belirtilen satıra taşır
     *
     * @param value int
     */
    public void setColumn(int value) {

        // value is an index into getLayout().getRows() and is compared with the current row's
        // index; an equal value changes nothing.
        if (value != getRowOffset()) {

            getRow().removeField(this);

            /* alanın taşınacağı satırın nesnesini al */
            setRow((ReceiptRowView) getLayout().getRows().get(value));

            /* alanı satırın sonuna ekle */
            getRow().addField(this, -1);

            /* alana yeni atanan satırda temel ağırlık ve tam sayı ile diğer ağırlıkları hesapla */
            final int normalWeight = (int) Math.floor(getRow().getValueContainer().getWeightSum() / getRow().getFields().size());
            // Worked example: a weight sum of 32 over 3 fields gives normalWeight floor(32/3) = 10
            // and remainingWeight 32 - 30 = 2. The first field gets 12 and the others 10, so the
            // total still equals the weight sum.
            final int remainingWeight = (int) (getRow().getValueContainer().getWeightSum() - Math.floor(normalWeight * getRow().getFields().size()));

            // Every field in the target row is reweighted, so weights set earlier in that row are
            // replaced by this even split.
            for (int i = 0; i < getRow().getFields().size(); i++) {
                final ReceiptField field = (ReceiptField) getRow().getFields().get(i);

                if (i == 0) {
                    field.setWeight(normalWeight + remainingWeight);

                } else {
                    field.setWeight(normalWeight);
                }
            }
        }
    }

    /**
     * Alanın bulunduğu aktiviteyi döndürür
     */
    public BaseActivity getActivity() {
        // This is the activity the owning ReceiptLayout was constructed with.
        return getLayout().getContext();
    }

    /**
     * Alanın hizalama modu
     */
    public Align getAlign() {
        return align;
    }

    /**
     * Alanın özelleştirilmiş TextView nesnesi
     */
    public ReceiptTextView getView() {
        return view;
    }

    /**
     * Gives the view's position among the value container's children, or -1 when it is not
     * attached there. onClickListener sends it as the column number.
     */
    public int getViewIndex() {
        return getRow().getValueContainer().indexOfChild(getView());
    }

    /**
     * Alanın türü
     */
    public FieldType getType() {
        return type;
    }

    /**
     * Alanın ağılığı
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Alanın alan adını döndürür
     */
    public String getDisplayName() {
        // For Text fields the stored text is appended in parentheses, so the " x " separator from
        // buildPreview becomes its label followed by " ( x )".
        final String label = getType().getLabel(getActivity());

        String s = label;

        if (getType() == FieldType.Text) {
            s += " (" + getText() + ")";
        }

        return s;
    }

    /**
     * Alanın bulunduğu fiş düzeni
     */
    public ReceiptLayout getLayout() {
        // Layout lookups go through the current row, so after setRow the field belongs to that
        // row's owner.
        return getRow().getOwner();
    }

    /**
     * Alanın bulunduğu satır nesnesi
     *
     * @return ReceiptRowView
     */
    public ReceiptRowView getRow() {
        return row;
    }

    /**
     * Alanın bulunduğu satır türü
     */
    public ReceiptRowView.RowType getRowType() {
        return getRow().getType();
    }

    /**
     * Alanın bulunduğu satırdaki karakter uzunluğu
     */
    public int getCharsPerLine() {
        // Read from the layout, so the value follows the paper width chosen in buildPreview.
        return getLayout().charsPerLine;
    }

    /**
     * Alanın bulunduğu satırın dizinini döndürür
     *
     * @return Integer
     */
    public Integer getRowOffset() {
        return getRow().getIndex();
    }

    /**
     * Alanın bulunduğu satırın satır türü içinde kaç numaralı olduğunu döndürür
     *
     * @return Integer
     */
    public int getRowNumber() {

        // Counting from -1 makes the result zero-based. With rows Title, Title, ColumnData, Title
        // and this field in the fourth row, the Title matches count 0, 1, 2 and the loop stops at
        // 2. ReceiptLayout.rowIndexWithinType is one-based instead.
        int count = -1;
        for (int i = 0; i < getLayout().getRows().size(); i++) {

            /* alanla aynı satır türümüzü yakaladığımızda */
            if (((ReceiptRowView) getLayout().getRows().get(i)).getType() == getRowType()) {
                count++;

                /* satır nesnesi ile bu alanın satırı aynı olduğunda */
                if (((ReceiptRowView) getLayout().getRows().get(i)).equals(getRow())) {
                    break;
                }
            }
        }

        return count;
    }

    /**
     * Alanın bulunduğu FisSatirTur toplamda kaç adet
     *
     * @return Integer
     */
    public Integer getRowCount() {

        // Counts the rows sharing this field's row type, sent as EXTRA_SECTION_ROW_COUNT. In the
        // buildPreview sample the Title type has 8 rows.
        int count = 0;
        for (int i = 0; i < getLayout().getRows().size(); i++) {
            if (((ReceiptRowView) getLayout().getRows().get(i)).getType() == getRowType()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Alana atanacak metni döndür
     *
     * @return String
     */
    public String getText() {

        // Only Text returns its stored text. Every other type returns placeholder sample content,
        // so setText on those changes the view but not this result.
        switch (getType()) {
            /* özel */
            case Text:
                return text;

            /* ürünler satırı */
            case ProductName:
                return getActivity().getResources().getString(R.string.product_name);

            case ProductBarcode:
                return getActivity().getResources().getString(R.string.barcode);

            case ProductPrice:
                return getActivity().getResources().getString(R.string.price);

            case ProductVatRate:
                return getActivity().getResources().getString(R.string.tax_rate);

            case RowTotal:
                return getActivity().getResources().getString(R.string.total);

            case Quantity:
                return getActivity().getResources().getString(R.string.quantity);

            case LineDiscountRate:
            case LineDiscountExcVat:
            case LineDiscountIncVat:
                // Discount samples are zero formatted by the shared fraction-digit formatter, so
                // they follow its decimal settings.
                return GlobalVars.getInstance().getFractionDigitsFormatter().format(0.0);

            /* başlık */
            case DateTime:
                // Evaluated on each call, so the preview shows the current date and time.
                return DateUtils.formatNow(getActivity());

            case CollectType:
                return getActivity().getResources().getString(R.string.cash);

            case TransType:
                return getActivity().getResources().getString(R.string.sale);

            case PriceType:
                return getActivity().getResources().getString(R.string.price_type);

            case SaleNo:
                // A fixed sample sale number.
                return "100";

            /* toplamlar satırı */
            case SaleTotalExcVat:
            case VatSaleTotal:
            case GlobalDiscountRate:
            case DiscountTotalExcVat:
            case DiscountTotalIncVat:
            case SaleTotalIncVat:
                return GlobalVars.getInstance().getFractionDigitsFormatter().format(0.0);

            case Line:
                // Builds a string of getRowWidth() NUL characters and replaces each with '-', so a
                // row width of 32 gives 32 dashes.
                String s = new String(new char[getRow().getRowWidth()]);
                return s.replace("\0", "-");

            case SaleCategoryName1:
                return getActivity().getResources().getString(R.string.category_of_sales_1);

            case SaleCategoryName2:
                return getActivity().getResources().getString(R.string.category_of_sales_2);

            case SaleCategoryName3:
                return getActivity().getResources().getString(R.string.category_of_sales_3);

            case SaleNote:
                return getActivity().getResources().getString(R.string.sales_note);

            case Account:
                return getActivity().getResources().getString(R.string.account);

            case AccountNumber:
                return getActivity().getResources().getString(R.string.account_number);

            case Authorized:
                return getActivity().getResources().getString(R.string.authorized);

            case Phone:
                return getActivity().getResources().getString(R.string.phone);

            case OtherPhones:
                return getActivity().getResources().getString(R.string.other_phones);

            case Email:
                return getActivity().getResources().getString(R.string.email);

            case OtherEmails:
                return getActivity().getResources().getString(R.string.other_emails);

            case Address1:
                return getActivity().getResources().getString(R.string.address1);

            case Address2:
                return getActivity().getResources().getString(R.string.address2);

            case Street:
                return getActivity().getResources().getString(R.string.street);

            case County:
                return getActivity().getResources().getString(R.string.county);

            case City:
                return getActivity().getResources().getString(R.string.city);

            case State:
                return getActivity().getResources().getString(R.string.state);

            case ZipCode:
                return getActivity().getResources().getString(R.string.zip_code);

            case Country:
                return getActivity().getResources().getString(R.string.country);

            case TaxOffice:
                return getActivity().getResources().getString(R.string.tax_office);

            case TaxNumber:
                return getActivity().getResources().getString(R.string.tax_number);

            case Iban:
                return getActivity().getResources().getString(R.string.iban);
        }

        return text;
    }

    /**
     * Yazıyı hizala
     *
     * @param value Align
     */
    public void setAlign(Align value) {
        // Stores the mode and applies its gravity at once; the view must already exist, which is
        // why the constructor calls this after creating it.
        this.align = value;
        getView().setGravity(ReceiptField.gravityOf(value));
    }

    /**
     * Alanı belirtilen dizinine taşır. Başka satıra geçiş olmaz.
     *
     * @param value int
     */
    public void moveToIndex(int value) {

        // The comparison uses the position before removal. After removeField the container has one
        // fewer child, and a larger target is clamped to that count. For example, moving the first
        // of three fields to index 5 leaves 2 children, so the field is re-added at index 2, the
        // end.
        if (value != getViewIndex()) {

            getRow().removeField(this);

            /* alanı taşıdığımız dizin o an satırda bulunan toplam alandan fazla ise (örneğin alanı sona taşıdığımızda) */
            if (value > getRow().getValueContainer().getChildCount()) {
                value = getRow().getValueContainer().getChildCount();
            }

            /* alanı belirtilen dizine ekle */
            getRow().addField(this, value);
        }
    }

    /**
     * Alanın ağırlığını elle değiştir
     * <p/>
     * Not : Bu metot yalnızca bu alanı günceller, satırdaki diğer alanlara etki etmez.
     * setColumn metodu da alanların ağırlıklarını bu metodu kullanarak ayarlar.
     *
     * @param value int
     */
    public void setWeight(int value) {
        this.weight = value;

        // Fresh params replace the old ones because the weight is read from LayoutParams; the zero
        // width keeps the split proportional.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, value);
        getView().setLayoutParams(textParams);
    }

    /**
     * Dayandığı satırı güncelle
     *
     * @param value ReceiptRowView
     */
    public void setRow(ReceiptRowView value) {
        // Only the reference changes and the view stays where it is. setColumn therefore removes
        // the field from the old row before this call and adds it to the new row afterwards.
        this.row = value;
    }

    /**
     * Alanın içindeki metni manuel olarak değiştir
     *
     * @param value String
     */
    public void setText(String value) {
        // Both the stored text and the view change, so for a Text field getText and the displayed
        // text stay in step.
        this.text = value;
        getView().setText(value);
    }
}
