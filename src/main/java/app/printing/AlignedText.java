/*
 * Builds a header or footer style string from three independently filled parts, writing each
 * non-empty part after its &L, &C or &R marker. Subclasses pick the concrete part type through
 * createPart, which the constructor calls once per alignment.
 */
package app.printing;

import logging.Logger;

public abstract class AlignedText {

    /**
     * Calling the abstract createPart here means a subclass override runs before that subclass's
     * own field initializers, so it must not rely on them.
     */
    protected AlignedText() {
        super();
        leftPart = createPart();
        rightPart = createPart();
        centerPart = createPart();
    }

    protected abstract Part createPart();

    /**
     * Output order is always left, center, right, and empty parts are skipped: left "Page" and
     * right "Total" give "&LPage&RTotal", and three empty parts give an empty string.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if (!leftPart.isEmpty()) {
            sb.append("&L");
            sb.append(leftPart.getText());
        }
        if (!centerPart.isEmpty()) {
            sb.append("&C");
            sb.append(centerPart.getText());
        }
        if (!rightPart.isEmpty()) {
            sb.append("&R");
            sb.append(rightPart.getText());
        }
        return sb.toString();
    }

    //	-----------------------------------------------------------

    public static abstract class Part {

        protected Part() {
            super();

            text = new StringBuffer();
        }

        protected boolean isEmpty() {

            return text == null || text.length() == 0;
        }

        protected String getText() {

            return text != null ? text.toString() : "";
        }

        private StringBuffer text;
    }

    //	-----------------------------------------------------------
    private Part leftPart;

    private Part rightPart;

    private Part centerPart;

    private static Logger LOG = Logger
            .getLogger(AlignedText.class);
}
//	-----------------------------------------------------------
