package app.receipt;

/**
 * The text starts empty, so a Text field shows nothing until set.
 */
public abstract class ReceiptFieldBase {

    /**
     * Alanın ağırlığı
     */
    protected int weight = 0;

    /**
     * Alanın hizalama modu
     */
    protected ReceiptField.Align align;

    /**
     * Alana atanacak metin
     */
    protected String text = "";
}
