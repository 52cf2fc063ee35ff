/*
 * Wraps a fixed-size int array addressed by position; slots never set read as 0, and positions
 * outside 0..n-1 throw ArrayIndexOutOfBoundsException.
 */
package app.printing;

import logging.Logger;

public final class IntTable {

    public IntTable(int n) {

        super();
        // The size is fixed here, and the table never grows.
        values = new int[n];
    }

    //    -----------------------------------------------------------

    public int get(int i) {

        return values[i];
    }

    //    -----------------------------------------------------------

    public void set(int i, int value) {

        values[i] = value;
    }

    //    -----------------------------------------------------------
    private int[] values;
    //    -----------------------------------------------------------
    private static Logger LOG = Logger
            .getLogger(IntTable.class);
}
//	-----------------------------------------------------------
