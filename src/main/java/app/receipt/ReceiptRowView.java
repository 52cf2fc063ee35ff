/*
 * Builds one editable row of a receipt-layout designer: a coloured number label, a container of
 * field views whose weights count character columns, and a drop-down button. Each row registers
 * itself with its owning ReceiptLayout on construction and then asks that owner for its position,
 * its number within its type and its neighbours. The drop-down builds a popup on every click that
 * offers context-dependent row insertions, fields still unused in rows of the same type, width
 * editing in ActReceiptRowDesign, and removal. Adding or removing a field re-checks whether the
 * summed field weights exceed the line width and makes the button blink while they do.
 */
package app.receipt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.DialogHelper;
import app.base.BaseActivity;
import other.AppEnums;
import receipt.design.form.ActReceiptRowDesign;
import ui.AskImageButton;
import ui.AskTextView;

/**
 * A row of type Title, ColumnData or Footer; the type is stored on the field inherited from
 * ReceiptRowBase.
 */
public class ReceiptRowView extends ReceiptRowBase
{
    /**
     * Outer horizontal strip with weight sum 100 that holds the label, the value container and the
     * button; returned by getRowContainer.
     */
    private LinearLayout row;
    private ReceiptLayout owner;

    private AskTextView titleLabel;
    private LinearLayout valueContainer;
    /**
     * ReceiptField objects kept in the same order as their views inside valueContainer, so list
     * index and child index match.
     */
    private ArrayList fields;
    private AskImageButton dropdownButton;

    public ReceiptRowView(ReceiptLayout owner, RowType type)
    {
        this.initViews(owner, type);
        owner.addRow(this, -1);
        this.refreshLabel();
    }

    /**
     * Scans every field of the owner, not just this row, and matches those whose row type equals
     * this row's type, so a field used in any Title row counts as present for every Title row.
     */
    private boolean containsField(ReceiptField.FieldType type)
    {
        ArrayList rowFields = this.getOwner().getFields();
        for (int i = 0; i < rowFields.size(); i++)
            if (((ReceiptField)rowFields.get(i)).getRowType().equals(this.getType()))
                if (((ReceiptField)rowFields.get(i)).getType().equals(type))
                    return true;
        return false;
    }

    private boolean isFirstRow()
    {
        // Compares by reference against the owner's first row.
        return (this.getOwner().getRows().get(0) == this);
    }

    /**
     * Counts rows of this type from the top and records this row's 1-based position among them;
     * for Title, ColumnData, ColumnData the second ColumnData records 2 and returns false.
     */
    private boolean isFirstOfType()
    {
        int firstValue = 0;
        int counter = 0;
        for (int i = 0; i < this.getOwner().getRows().size(); i++)
        {
            ReceiptRowView row = (ReceiptRowView)this.getOwner().getRows().get(i);
            if (row.getType() == this.getType())
            {
                counter += 1;
                if (row.equals(this))
                    firstValue = counter;
            }
        }
        return (1 == firstValue);
    }

    private boolean isLastRow()
    {
        // True only when this exact object is the owner's final row.
        return this.getOwner().getRows().get(this.getOwner().getRows().size() - 1) == this;
    }

    /**
     * Same scan as isFirstOfType, but the count ends at the total of this type, so the recorded
     * position equals it only for the last one; with three ColumnData rows only the third gives 3
     * == 3.
     */
    private boolean isLastOfType()
    {
        int count = 0;
        int index = 0;
        for (int i = 0; i < this.getOwner().getRows().size(); i++)
        {
            ReceiptRowView row = (ReceiptRowView)this.getOwner().getRows().get(i);
            if (row.getType() == this.getType())
            {
                count += 1;
                if (row.equals(this))
                    index = count;
            }
        }
        return (count == index);
    }

    private boolean isBeforeFooter()
    {
        // Checked first so that reading the row at getIndex() + 1 never runs past the end of the
        // list.
        if (this.isLastRow())
            return false;

        ReceiptRowView nextRow = (ReceiptRowView)this.getOwner().getRows().get(this.getIndex() + 1);
        return (nextRow.getType() == RowType.Footer);
    }

    private boolean isAfterTitle()
    {
        // Checked first so that getIndex() - 1 is never -1.
        if (this.isFirstRow())
            return false;

        ReceiptRowView previousRow = (ReceiptRowView)this.getOwner().getRows().get(this.getIndex() - 1);
        return (previousRow.getType() == RowType.Title);
    }

    /**
     * Offset 0 creates the new row at this row's index, placing it above; offset 1 places it
     * below, so a row at index 2 with offset 1 creates one at index 3.
     */
    private void insertRow(int offset, RowType rowType)
    {
        new ReceiptRowView(this.getOwner(), rowType, this.getIndex() + offset);

        // Rows of the inserted type are renumbered because their number within the type shifts
        // after an insertion; rows of other types keep their numbers.
        for (int i = 0; i < this.getOwner().getRows().size(); i++)
        {
            ReceiptRowView r = (ReceiptRowView)this.getOwner().getRows().get(i);
            if (r.getType() == rowType)
                r.refreshLabel();
        }
    }

    /**
     * Zero width with weight 85 makes the value area take 85 of the row's 100 weight units.
     */
    public static LinearLayout.LayoutParams createValueParams()
    {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 85);
    }

    private int sumWidths()
    {
        int rowWidth = 0;
        for (int i = 0; i < fields.size(); i++)
            rowWidth += ((ReceiptField)fields.get(i)).getWeight();
        return rowWidth;
    }

    /**
     * True when the field weights add up to more than the owner's characters per line, for example
     * 20 + 16 = 36 against 32.
     */
    public boolean exceedsWidth()
    {
        return (this.sumWidths() > this.getRowWidth());
    }

    /**
     * Called by both constructors; owner is set first because every view below takes its context
     * from getOwner().
     */
    public void initViews(final ReceiptLayout owner, RowType type)
    {
        this.owner = owner;
        this.type = type;
        this.fields = new ArrayList();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Label 5, values 85 and button 10 together fill the row's weight sum of 100.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
        LinearLayout.LayoutParams valueParams = ReceiptRowView.createValueParams();
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);

        titleLabel = new AskTextView(this.getOwner().getContext());
        titleLabel.setLayoutParams(labelParams);
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTextAppearance(this.getOwner().getContext(), R.style.text_label_bold);

        dropdownButton = new AskImageButton(this.getOwner().getContext());
        dropdownButton.setLayoutParams(buttonParams);
        dropdownButton.setImageResource(R.drawable.baseline_arrow_drop_down_32);
        dropdownButton.setOnClickListener(menuClickListener);

        row = new LinearLayout(this.getOwner().getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(rowParams);
        row.setWeightSum(100.0f);

        valueContainer = new LinearLayout(this.getOwner().getContext());
        valueContainer.setOrientation(LinearLayout.HORIZONTAL);
        valueContainer.setLayoutParams(valueParams);
        // The weight sum equals the characters per line, so a field weight reads as a column
        // count; on a 32-character line a field of weight 16 takes half the value area.
        valueContainer.setWeightSum(owner.charsPerLine);

        // Added in this order so the row reads label, values, button from left to right.
        row.addView(titleLabel);
        row.addView(valueContainer);
        row.addView(dropdownButton);
    }

    // Add New Field To Row
    class FieldClickListener implements MenuItem.OnMenuItemClickListener
    {
        /**
         * Field type the menu entry adds; fixed when the listener is created for that entry.
         */
        ReceiptField.FieldType fieldType;
        ReceiptField.Align alignment;

        /**
         * Picks the alignment from the type: the total, quantity, price and rate types go right,
         * Line goes centre and every other type goes left.
         */
        FieldClickListener(ReceiptField.FieldType fieldType)
        {
            this.fieldType = fieldType;
            this.alignment = ReceiptField.Align.Left;
            switch (fieldType)
            {
                case RowTotal:
                case SaleTotalExcVat:
                case VatSaleTotal:
                case SaleTotalIncVat:
                case DiscountTotalExcVat:
                case DiscountTotalIncVat:
                case Quantity:
                case ProductPrice:
                case ProductVatRate:
                case LineDiscountRate:
                case LineDiscountExcVat:
                case LineDiscountIncVat:
                case GlobalDiscountRate:
                    this.alignment = ReceiptField.Align.Right;
                    break;
                case Line:
                    this.alignment = ReceiptField.Align.Center;
                    break;
                default:
                    this.alignment = ReceiptField.Align.Left;
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The field is built with this row, the characters per line and the chosen alignment;
            // the loop below then reweights every field the row holds.
            ReceiptField field = new ReceiptField(ReceiptRowView.this, this.fieldType, owner.charsPerLine, this.alignment);

            // Spread the row width evenly; the first field takes the remainder
            int columnWidth = (int)(Math.floor(getValueContainer().getWeightSum() / getFields().size()));
            int remainingColumnSpace = (int)(getValueContainer().getWeightSum() - Math.floor(getFields().size() * columnWidth));

            for (int i = 0; i < getFields().size(); i++)
            {
                field = (ReceiptField)getFields().get(i);
                if (i == 0)
                    field.setWeight(columnWidth + remainingColumnSpace);
                else
                    field.setWeight(columnWidth);
            }

            // Re-run after reweighting because the new sum decides whether the button blinks.
            updateBlinkAnimation();

            return false;
        }
    }

    // Remove Field From Row
    public void removeField(ReceiptField field)
    {
        // The view and the list entry are removed together so the two stay in the same order.
        this.getValueContainer().removeView(field.getView());

        this.fields.remove(field);
        updateBlinkAnimation();
    }

    // Row options menu
    private View.OnClickListener menuClickListener = new AskImageButton.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Rebuilt on every click, so the offered items reflect the row's current position and
            // the fields present at that moment.
            final PopupMenu popupMenu = new PopupMenu(getOwner().getContext(), dropdownButton);
            popupMenu.getMenuInflater().inflate(R.menu.receipt_design_row, popupMenu.getMenu());
            MenuItem addMenuItem;

            // Insertion items depend on the row type and on where the row sits relative to its
            // neighbours.
            switch (getType())
            {
                case Title:
                    // A Title row offers a product item row below when it is the last row, or when
                    // it is the last Title directly before a Footer.
                    if (isLastRow() || (!isLastRow() && isLastOfType() && isBeforeFooter()))
                    {
                        addMenuItem = popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.add_product_item_row);
                        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                insertRow(1, RowType.ColumnData);
                                return false;
                            }
                        });
                    }
                    break;
                case ColumnData:
                    // A ColumnData row at the top offers a Title row above it.
                    if (isFirstRow())
                    {
                        addMenuItem = popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.add_title_row);
                        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                insertRow(0, RowType.Title);
                                return false;
                            }
                        });
                    }
                    // A ColumnData row at the bottom offers a Footer row below it.
                    if (isLastRow())
                    {
                        addMenuItem = popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.add_footer_row);
                        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                insertRow(1, RowType.Footer);
                                return false;
                            }
                        });
                    }
                    break;
                case Footer:
                    // A Footer row at the top offers a product item row above it.
                    if (isFirstRow())
                    {
                        addMenuItem = popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.add_product_item_row);
                        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                insertRow(0, RowType.ColumnData);
                                return false;
                            }
                        });
                    }
                    // The first Footer right after a Title also offers a product item row above
                    // it.
                    if (isFirstOfType() && isAfterTitle())
                    {
                        addMenuItem = popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.add_product_item_row);
                        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                insertRow(0, RowType.ColumnData);
                                return false;
                            }
                        });
                    }
                    break;
            }

            // Field types offered under the add-field submenu for this row type.
            ArrayList missingFields = new ArrayList();

            switch (getType())
            {
                case Title:
                    // Line and Text are always offered, so they can appear any number of times;
                    // the other types are listed only while no row of this type uses them yet.
                    missingFields.add(ReceiptField.FieldType.Line);
                    missingFields.add(ReceiptField.FieldType.Text);
                    if (!containsField(ReceiptField.FieldType.Account))
                        missingFields.add(ReceiptField.FieldType.Account);
                    if (!containsField(ReceiptField.FieldType.Phone))
                        missingFields.add(ReceiptField.FieldType.Phone);
                    if (!containsField(ReceiptField.FieldType.Address1))
                        missingFields.add(ReceiptField.FieldType.Address1);
                    if (!containsField(ReceiptField.FieldType.Address2))
                        missingFields.add(ReceiptField.FieldType.Address2);
                    if (!containsField(ReceiptField.FieldType.DateTime))
                        missingFields.add(ReceiptField.FieldType.DateTime);
                    if (!containsField(ReceiptField.FieldType.CollectType))
                        missingFields.add(ReceiptField.FieldType.CollectType);
                    if (!containsField(ReceiptField.FieldType.SaleNo))
                        missingFields.add(ReceiptField.FieldType.SaleNo);
                    if (!containsField(ReceiptField.FieldType.TransType))
                        missingFields.add(ReceiptField.FieldType.TransType);
                    if (!containsField(ReceiptField.FieldType.PriceType))
                        missingFields.add(ReceiptField.FieldType.PriceType);
                    if (!containsField(ReceiptField.FieldType.SaleCategoryName1))
                        missingFields.add(ReceiptField.FieldType.SaleCategoryName1);
                    if (!containsField(ReceiptField.FieldType.SaleCategoryName2))
                        missingFields.add(ReceiptField.FieldType.SaleCategoryName2);
                    if (!containsField(ReceiptField.FieldType.SaleCategoryName3))
                        missingFields.add(ReceiptField.FieldType.SaleCategoryName3);
                    if (!containsField(ReceiptField.FieldType.SaleNote))
                        missingFields.add(ReceiptField.FieldType.SaleNote);
                    if (!containsField(ReceiptField.FieldType.AccountNumber))
                        missingFields.add(ReceiptField.FieldType.AccountNumber);
                    if (!containsField(ReceiptField.FieldType.Authorized))
                        missingFields.add(ReceiptField.FieldType.Authorized);
                    if (!containsField(ReceiptField.FieldType.OtherPhones))
                        missingFields.add(ReceiptField.FieldType.OtherPhones);
                    if (!containsField(ReceiptField.FieldType.Email))
                        missingFields.add(ReceiptField.FieldType.Email);
                    if (!containsField(ReceiptField.FieldType.OtherEmails))
                        missingFields.add(ReceiptField.FieldType.OtherEmails);
                    if (!containsField(ReceiptField.FieldType.Street))
                        missingFields.add(ReceiptField.FieldType.Street);
                    if (!containsField(ReceiptField.FieldType.County))
                        missingFields.add(ReceiptField.FieldType.County);
                    if (!containsField(ReceiptField.FieldType.City))
                        missingFields.add(ReceiptField.FieldType.City);
                    if (!containsField(ReceiptField.FieldType.State))
                        missingFields.add(ReceiptField.FieldType.State);
                    if (!containsField(ReceiptField.FieldType.ZipCode))
                        missingFields.add(ReceiptField.FieldType.ZipCode);
                    if (!containsField(ReceiptField.FieldType.Country))
                        missingFields.add(ReceiptField.FieldType.Country);
                    if (!containsField(ReceiptField.FieldType.TaxOffice))
                        missingFields.add(ReceiptField.FieldType.TaxOffice);
                    if (!containsField(ReceiptField.FieldType.TaxNumber))
                        missingFields.add(ReceiptField.FieldType.TaxNumber);
                    if (!containsField(ReceiptField.FieldType.Iban))
                        missingFields.add(ReceiptField.FieldType.Iban);
                    break;
                case ColumnData:
                    missingFields.add(ReceiptField.FieldType.Line);
                    missingFields.add(ReceiptField.FieldType.Text);
                    if (!containsField(ReceiptField.FieldType.ProductName))
                        missingFields.add(ReceiptField.FieldType.ProductName);
                    if (!containsField(ReceiptField.FieldType.ProductPrice))
                        missingFields.add(ReceiptField.FieldType.ProductPrice);
                    if (!containsField(ReceiptField.FieldType.ProductVatRate))
                        missingFields.add(ReceiptField.FieldType.ProductVatRate);
                    if (!containsField(ReceiptField.FieldType.Quantity))
                        missingFields.add(ReceiptField.FieldType.Quantity);
                    if (!containsField(ReceiptField.FieldType.RowTotal))
                        missingFields.add(ReceiptField.FieldType.RowTotal);
                    if (!containsField(ReceiptField.FieldType.LineDiscountRate))
                        missingFields.add(ReceiptField.FieldType.LineDiscountRate);
                    if (!containsField(ReceiptField.FieldType.LineDiscountIncVat))
                        missingFields.add(ReceiptField.FieldType.LineDiscountIncVat);
                    if (!containsField(ReceiptField.FieldType.LineDiscountExcVat))
                        missingFields.add(ReceiptField.FieldType.LineDiscountExcVat);
                    break;
                case Footer:
                    missingFields.add(ReceiptField.FieldType.Line);
                    missingFields.add(ReceiptField.FieldType.Text);
                    if (!containsField(ReceiptField.FieldType.SaleTotalIncVat))
                        missingFields.add(ReceiptField.FieldType.SaleTotalIncVat);
                    if (!containsField(ReceiptField.FieldType.SaleTotalExcVat))
                        missingFields.add(ReceiptField.FieldType.SaleTotalExcVat);
                    if (!containsField(ReceiptField.FieldType.VatSaleTotal))
                        missingFields.add(ReceiptField.FieldType.VatSaleTotal);
                    if (!containsField(ReceiptField.FieldType.GlobalDiscountRate))
                        missingFields.add(ReceiptField.FieldType.GlobalDiscountRate);
                    if (!containsField(ReceiptField.FieldType.DiscountTotalIncVat))
                        missingFields.add(ReceiptField.FieldType.DiscountTotalIncVat);
                    if (!containsField(ReceiptField.FieldType.DiscountTotalExcVat))
                        missingFields.add(ReceiptField.FieldType.DiscountTotalExcVat);
                    break;
            }

            // The submenu is labelled from a string resource and holds one entry per missing type.
            Menu addFieldMenu = popupMenu.getMenu().addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE, getOwner().getContext().getResources().getString(R.string.receipt_add_field_on_row));
            for (int i = 0; i < missingFields.size(); i++)
            {
                // The loop index serves as both item id and order, so entries appear in the order
                // they were listed; each entry gets its own FieldClickListener carrying its type.
                addFieldMenu.add(Menu.NONE, i, i, ((ReceiptField.FieldType)missingFields.get(i)).getLabel(getOwner().getContext()))
                        .setOnMenuItemClickListener(new FieldClickListener(((ReceiptField.FieldType)missingFields.get(i))));
            }

            // Handles the fixed items that come from the inflated receipt_design_row menu.
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    BaseActivity context = getOwner().getContext();
                    switch (item.getItemId())
                    {
                        // Inserts a row of the same type as this one, above with offset 0 or below
                        // with offset 1.
                        case R.id.receipt_add_row_to_above:
                            insertRow(0, getType());
                            return true;
                        case R.id.receipt_add_row_to_below:
                            insertRow(1, getType());
                            return true;
                        case R.id.set_fields_length_on_row:
                            // With no fields a message dialog is shown instead, so the design
                            // screen is never opened with empty lists.
                            if (getFields().size() <= 0)
                            {
                                DialogHelper.showMessageDialog(context,
                                        context.getString(R.string.there_is_no_field));
                                return true;
                            }

                            // The texts, weights and alignment ordinals are index-aligned lists in
                            // field order; the line width and this row's position are sent with
                            // them.
                            Intent intent = new Intent(context, ActReceiptRowDesign.class);
                            intent.putExtra("EXTRA_ROW_FIELDS_TEXT_ARRAY", getTexts());
                            intent.putExtra("EXTRA_ROW_FIELDS_LENGTH_ARRAY", getWidths());
                            intent.putExtra("EXTRA_ROW_FIELDS_ALIGN_ARRAY", getAlignments());
                            intent.putExtra("EXTRA_ROW_LENGHT", getRowWidth());
                            intent.putExtra("EXTRA_ROW_NUMBER", getIndex());

                            // Started for a result under the ReceiptRowDesignOk ordinal as request
                            // code.
                            context.startActivityForResult(intent,
                                    AppEnums.RequestCode.ReceiptRowDesignOk.ordinal());
                            return true;
                        case R.id.receipt_remove_row:
                            getOwner().removeRow(ReceiptRowView.this);
                            return true;
                    }
                    // Ids not matched above are reported as unhandled.
                    return false;
                }
            });

            popupMenu.show();
        }
    };

    // Refresh Number Label
    public void refreshLabel()
    {
        // The number shown comes from the owner's count of this row within its type, so the first
        // Footer shows its own number regardless of the rows above it.
        titleLabel.setText(String.valueOf(this.getLabelNumber()));
        titleLabel.setTextColor(Color.WHITE);
        // Background colour marks the type; the text stays white on all three.
        switch (this.getType())
        {
            case Title:
                titleLabel.setBackgroundResource(R.color.receipt_section_title);
                break;
            case ColumnData:
                titleLabel.setBackgroundResource(R.color.receipt_section_column_data);
                break;
            case Footer:
                titleLabel.setBackgroundResource(R.color.receipt_section_footer);
                break;
        }
    }

    /**
     * A negative index appends; otherwise the view and the list entry are inserted at the same
     * position so child order keeps matching list order.
     */
    public void addField(ReceiptField field, int index)
    {
        if (index < 0)
        {
            this.valueContainer.addView(field.getView());
            this.fields.add(field);
        }
        else
        {
            this.valueContainer.addView(field.getView(), index);
            this.fields.add(index, field);
        }
    }

    // Blink the menu button while the fields exceed the row width
    public void updateBlinkAnimation()
    {
        // Runs after each field is added through the menu and after each removal, starting or
        // stopping the pulse to match the current total.
        if (this.exceedsWidth())
        {
            // Fades the button from invisible to visible over 500 ms and plays it backwards on
            // each repeat, giving an endless pulse until clearAnimation stops it.
            Animation blinkAnimation = new AlphaAnimation(0, 1);
            blinkAnimation.setDuration(500);
            blinkAnimation.setStartOffset(20);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            blinkAnimation.setRepeatCount(Animation.INFINITE);

            dropdownButton.startAnimation(blinkAnimation);
        }
        else
        {
            dropdownButton.clearAnimation();
        }
    }

    public LinearLayout getRowContainer()
    {
        return row;
    }

    public LinearLayout getValueContainer()
    {
        return valueContainer;
    }

    public ReceiptLayout getOwner()
    {
        return owner;
    }

    public RowType getType()
    {
        return type;
    }

    public ArrayList getFields()
    {
        return this.fields;
    }

    /**
     * Returns the alignment ordinals as integers in field order, matching getWidths and getTexts
     * index by index.
     */
    public ArrayList getAlignments()
    {
        ArrayList alignments = new ArrayList();
        for (int i = 0; i < fields.size(); i++)
            alignments.add(((ReceiptField)fields.get(i)).getAlign().ordinal());

        return alignments;
    }

    /**
     * Returns each field's weight, which is its width in characters.
     */
    public ArrayList getWidths()
    {
        ArrayList widths = new ArrayList();
        for (int i = 0; i < fields.size(); i++)
            widths.add(((ReceiptField)fields.get(i)).getWeight());

        return widths;
    }

    public ArrayList getTexts()
    {
        ArrayList texts = new ArrayList();
        for (int i = 0; i < fields.size(); i++)
            texts.add(((ReceiptField)fields.get(i)).getText());

        return texts;
    }

    /**
     * The line width of the whole layout; every row shares the same value.
     */
    public int getRowWidth()
    {
        return owner.charsPerLine;
    }

    /**
     * Like the other constructor but passes the caller's position to addRow; refreshLabel runs
     * after addRow because the label number is asked of the owner.
     */
    public ReceiptRowView(ReceiptLayout owner, RowType type, int index)
    {
        initViews(owner, type);
        owner.addRow(this, index);
        this.refreshLabel();
    }

    /**
     * Row types, each paired with the name of a string resource used for its display label.
     */
    public enum RowType
    {
        Title("xml_receipt_title"),
        ColumnData("xml_receipt_item_of_product"),
        Footer("xml_receipt_footer");

        private String resourceName;

        RowType(String key)
        {
            this.resourceName = key;
        }

        private String getResourceKey()
        {
            return this.resourceName;
        }

        public String getLabel(BaseActivity context)
        {
            Resources res = context.getResources();
            String resourceKey = this.getResourceKey();
            // getIdentifier returns 0 when no string of that name exists, and the enum name such
            // as Footer is used instead.
            int resourceId = res.getIdentifier(resourceKey, "string", context.getPackageName());
            String result;
            if (resourceId != 0)
                result = res.getString(resourceId);
            else
                result = this.name();
            return result;
        }
    }

    /**
     * Position in the owner's row list; the callers above add or subtract one from it after
     * unboxing.
     */
    public Integer getIndex()
    {
        return this.owner.indexOfRow(this);
    }

    /**
     * Number of this row within its type as reported by the owner; used as the label text.
     */
    public Integer getLabelNumber()
    {
        return this.owner.rowIndexWithinType(this);
    }
}
