/*
 * Base for row views, holding only the row's RowType in type.
 */
package app.receipt;

public abstract class ReceiptRowBase {

    /**
     * Satırın türü
     */
    protected ReceiptRowView.RowType type;
}
