/*
 * Holds a receipt design as an ordered list of ReceiptRowView objects whose row containers are
 * shown in a LinearLayout; addRow and removeRow keep the list and the view children in the same
 * order. The public fields carry print settings such as characters per line and font size, and
 * buildPreview replaces charsPerLine from the chosen PaperWidth. buildPreview fills the layout
 * with a sample receipt: Title rows, two ColumnData product rows and Footer rows for the total,
 * with each row's field weights adding up to charsPerLine. getFields flattens fields row by row,
 * and getFieldNames and indexOfField use that same order.
 */
package app.receipt;

import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.base.BaseActivity;

public class ReceiptLayout {

    /**
     * The activity used for string resources and returned to fields through getContext.
     */
    private BaseActivity context;

    /**
     * Fisi gösterilecek linear layout nesnesi
     */
    private LinearLayout container;

    /**
     * Fisi oluşturan satır nesnelerinin listesi
     */
    private ArrayList rows;

    /**
     * The default of 32 matches mm58char32; buildPreview overwrites it.
     */
    public int charsPerLine = 32;

    public String prefix = "";

    public int offsetX = 0;

    public int sectionIndex = 1;

    public int lineSpacing = 0;

    public int padding = 0;

    public int marginBottom = 0;

    public int fontSize = 14;

    public boolean showHeader = true;

    public boolean showFooter = true;

    /**
     * Pairs each supported paper width with the characters per line that buildPreview uses.
     */
    public enum PaperWidth {

        mm80char42(42),

        mm58char32(32);

        public int charsPerLine;

        PaperWidth(int charsPerLine) {
            this.charsPerLine = charsPerLine;
        }
    }

    /**
     * Starts with no rows; the list grows through addRow.
     */
    public ReceiptLayout(BaseActivity context, LinearLayout container) {
        this.context = context;
        this.container = container;
        rows = new ArrayList();
    }

    /**
     * Weight check: on 58 mm the header split is 15 + 17 = 32, the item columns are 13 + 8 + 4 + 7
     * = 32, and the two-field rows are 22 + 10 = 32. On 80 mm they are 21 + 21, 16 + 11 + 5 + 10,
     * 32 + 10 and 27 + 15, all 42. Single-field rows take the whole charsPerLine.
     */
    public void buildPreview(PaperWidth paperWidth) {
        charsPerLine = paperWidth.charsPerLine;

        /** Başlık bölümünü oluştur */

        /* marka */
        ReceiptRowView titleRow = new ReceiptRowView(this, ReceiptRowView.RowType.Title);
        new ReceiptField(titleRow, ReceiptField.FieldType.Text, charsPerLine, ReceiptField.Align.Center)
                .setText(context.getString(R.string.receipt_preview_shop_name));

        /* çizgi */
        titleRow = new ReceiptRowView(this, ReceiptRowView.RowType.Title);
        new ReceiptField(titleRow, ReceiptField.FieldType.Line, charsPerLine, ReceiptField.Align.Center);

        int field1Weight = 0;
        int field2Weight = 0;

        // Builds header rows 1 to 6: date, account, phone and email, two address fields, payment
        // method and a separator line. The weights are reassigned on every pass, though they
        // depend only on paperWidth.
        for (int i = 1; i <= 6; i++) {
            ReceiptRowView row = new ReceiptRowView(this, ReceiptRowView.RowType.Title);

            if (paperWidth == PaperWidth.mm80char42) {
                field1Weight = 21;
                field2Weight = 21;
            }


            /* 58mm termal yazıcı */
            else if (paperWidth == PaperWidth.mm58char32) {
                field1Weight = 15;
                field2Weight = 17;
            }
            switch (i) {
                /* tarih-saat */
                case 1:
                    new ReceiptField(row, ReceiptField.FieldType.Text, field1Weight, ReceiptField.Align.Left)
                            .setText(context.getString(R.string.date));

                    new ReceiptField(row, ReceiptField.FieldType.DateTime, field2Weight, ReceiptField.Align.Left);
                    break;

                /* müşteri kodu-adı */
                case 2:
                    new ReceiptField(row, ReceiptField.FieldType.Account, charsPerLine, ReceiptField.Align.Left);
                    break;

                /* müşteri telefon-e-posta */
                case 3:
                    new ReceiptField(row, ReceiptField.FieldType.Phone, field1Weight, ReceiptField.Align.Left);
                    new ReceiptField(row, ReceiptField.FieldType.Email, field2Weight, ReceiptField.Align.Left);
                    break;

                /* müşteri adres */
                case 4:
                    new ReceiptField(row, ReceiptField.FieldType.Address1, field1Weight, ReceiptField.Align.Left);
                    new ReceiptField(row, ReceiptField.FieldType.Address2, field2Weight, ReceiptField.Align.Left);
                    break;

                /* ödeme yöntemi */
                case 5:
                    new ReceiptField(row, ReceiptField.FieldType.Text, field1Weight, ReceiptField.Align.Left)
                            .setText(context.getString(R.string.payment_method));

                    new ReceiptField(row, ReceiptField.FieldType.CollectType, field2Weight, ReceiptField.Align.Left);
                    break;

                /* çizgi */
                case 6:
                    new ReceiptField(row, ReceiptField.FieldType.Line, charsPerLine, ReceiptField.Align.Center);
                    break;
            }
        }

        /** Satırların bölümünü oluştur */
        int field1Weight2 = 0;
        int field2Weight2 = 0;
        int field3Weight2 = 0;
        int field4Weight2 = 0;

        ReceiptRowView dataRow;

        if (paperWidth == PaperWidth.mm80char42) {
            field1Weight2 = 16;
            field2Weight2 = 11;
            field3Weight2 = 5;
            field4Weight2 = 10;
        }

        /* 58mm termal yazıcı */
        else if (paperWidth == PaperWidth.mm58char32) {
            field1Weight2 = 13;
            field2Weight2 = 8;
            field3Weight2 = 4;
            field4Weight2 = 7;
        }

        dataRow = new ReceiptRowView(this, ReceiptRowView.RowType.ColumnData);

        // The fields are added left to right as barcode, price, " x " and quantity, so price takes
        // field4Weight2 and quantity takes field2Weight2.
        new ReceiptField(dataRow, ReceiptField.FieldType.ProductBarcode, field1Weight2, ReceiptField.Align.Left);
        new ReceiptField(dataRow, ReceiptField.FieldType.ProductPrice, field4Weight2, ReceiptField.Align.Right);
        new ReceiptField(dataRow, ReceiptField.FieldType.Text, field3Weight2, ReceiptField.Align.Center)
                .setText(" x ");
        new ReceiptField(dataRow, ReceiptField.FieldType.Quantity, field2Weight2, ReceiptField.Align.Left);

        // Only field1Weight2 and field4Weight2 are set again here, for the two-field rows that
        // follow.
        if (paperWidth == PaperWidth.mm80char42) {
            field1Weight2 = 32;
            field4Weight2 = 10;
        }

        /* 58mm termal yazıcı */
        else if (paperWidth == PaperWidth.mm58char32) {
            field1Weight2 = 22;
            field4Weight2 = 10;
        }

        dataRow = new ReceiptRowView(this, ReceiptRowView.RowType.ColumnData);

        new ReceiptField(dataRow, ReceiptField.FieldType.ProductName, field1Weight2, ReceiptField.Align.Left);
        new ReceiptField(dataRow, ReceiptField.FieldType.RowTotal, field4Weight2, ReceiptField.Align.Right);

        /** Alt bilgiler bölümünü oluştur */
        /* çizgi */
        ReceiptRowView footerRow = new ReceiptRowView(this, ReceiptRowView.RowType.Footer);
        new ReceiptField(footerRow, ReceiptField.FieldType.Line, charsPerLine, ReceiptField.Align.Center);

        if (paperWidth == PaperWidth.mm80char42) {
            field1Weight2 = 27;
            field4Weight2 = 15;
        }

        /* 58mm termal yazıcı */
        else if (paperWidth == PaperWidth.mm58char32) {
            field1Weight2 = 22;
            field4Weight2 = 10;
        }

        /* toplam */
        footerRow = new ReceiptRowView(this, ReceiptRowView.RowType.Footer);

        new ReceiptField(footerRow, ReceiptField.FieldType.Text, field1Weight2, ReceiptField.Align.Left)
                .setText(context.getString(R.string.total));

        new ReceiptField(footerRow, ReceiptField.FieldType.SaleTotalIncVat, field4Weight2, ReceiptField.Align.Right);

        /* teşekkür */
        footerRow = new ReceiptRowView(this, ReceiptRowView.RowType.Footer);

        new ReceiptField(footerRow, ReceiptField.FieldType.Text, charsPerLine, ReceiptField.Align.Center)
                .setText(context.getString(R.string.receipt_preview_thank_you_come_again));
    }

    /**
     * A non-negative index inserts the row at the same position in both the container and the
     * list, keeping them aligned; a negative index appends to both.
     */
    public void addRow(ReceiptRowView row, int index) {
        if (index >= 0) {
            container.addView(row.getRowContainer(), index);
            rows.add(index, row);

        } else {
            container.addView(row.getRowContainer());
            rows.add(row);
        }
    }

    /**
     * Removing a row shifts later rows of the same type down within that type; removing the second
     * of three Footer rows makes the third one second. Each remaining row of that type therefore
     * calls refreshLabel.
     */
    public void removeRow(ReceiptRowView row) {
        getContainer().removeView(row.getRowContainer());
        getRows().remove(row);

        /* satırların başlığını güncelle */
        for (int i = 0; i < getRows().size(); i++) {
            if (((ReceiptRowView) getRows().get(i)).getType() == row.getType()) {
                ((ReceiptRowView) getRows().get(i)).refreshLabel();
            }
        }
    }

    public BaseActivity getContext() {
        return context;
    }

    /**
     * Builds a new list on every call, in row order and then field order within each row; the cast
     * assumes every row's fields are ReceiptField objects.
     */
    public ArrayList getFields() {
        ArrayList list = new ArrayList<>();

        for (int i = 0; i < getRows().size(); i++) {
            ReceiptRowView receiptRow = (ReceiptRowView) getRows().get(i);

            for (int b = 0; b < receiptRow.getFields().size(); b++) {
                list.add((ReceiptField) receiptRow.getFields().get(b));
            }
        }

        return list;
    }

    /**
     * Names come out in getFields order, so position i names the field that indexOfField reports
     * as i.
     */
    public ArrayList getFieldNames() {
        ArrayList list = new ArrayList<>();
        ArrayList fields = getFields();

        for (int i = 0; i < fields.size(); i++) {
            list.add(((ReceiptField) fields.get(i)).getDisplayName());
        }

        return list;
    }

    /**
     * Rebuilds the flattened list and returns the first position whose element equals field, or -1
     * if none does.
     */
    public int indexOfField(ReceiptField field) {
        ArrayList fields = getFields();

        for (int i = 0; i < fields.size(); i++) {

            if (field.equals(fields.get(i))) {
                return i;
            }
        }

        return -1;
    }

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * Returns the live list rather than a copy; ReceiptField.setColumn, for example, indexes into
     * it directly.
     */
    public ArrayList getRows() {
        return rows;
    }

    public ReceiptRowView getRow(int index) {
        return (ReceiptRowView) rows.get(index);
    }

    public int indexOfRow(ReceiptRowView row) {
        return rows.indexOf(row);
    }

    /**
     * Her satır tipinin kendi içinde sıra numarasını verir. Diğer satır tiplerini dikkate almaz.
     */
    public int rowIndexWithinType(ReceiptRowView row) {
        // Counting starts at 0 and includes the matching row itself, so the result is one-based:
        // the first Footer row gives 1. A row missing from the list gets the total count of rows
        // of its type.
        int count = 0;

        for (int i = 0; i < getRows().size(); i++) {
            final ReceiptRowView currentRow = (ReceiptRowView) getRows().get(i);

            if (currentRow.getType() == row.getType()) {
                count++;

                if (currentRow.equals(row)) {
                    break;
                }
            }
        }

        return count;
    }

    /**
     * Satırlardan herhangi biri exceedsWidth için true döndürüyor mu?
     */
    public boolean hasActiveRow() {
        // Returns true as soon as one row's exceedsWidth returns true; an empty layout gives
        // false.
        for (int i = 0; i < getRows().size(); i++) {

            if (((ReceiptRowView) getRows().get(i)).exceedsWidth()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same weight sum to every row's value container, which ReceiptField.setColumn
     * later divides among a row's fields, and then has each row update its blink animation.
     */
    public void setRowWeights(int value) {
        for (int i = 0; i < getRows().size(); i++) {
            ((ReceiptRowView) getRows().get(i)).getValueContainer().setLayoutParams(ReceiptRowView.createValueParams());
            ((ReceiptRowView) getRows().get(i)).getValueContainer().setWeightSum(value);
            ((ReceiptRowView) getRows().get(i)).updateBlinkAnimation();
        }
    }
}
