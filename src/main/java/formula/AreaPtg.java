package formula;

import app.printing.ByteUtils;
import app.printing.RefFormatter;

import sheet.Sheet;

/**
 * An area specifier token
 *
 */
class AreaPtg extends Ptg
{
    /**
     * The sheet being referenced
     */
    private Sheet sheet;

    /**
     * The first column 
     */
    private int firstCol;

    /**
     * The first row
     */
    private int firstRow;

    /**
     * The last column
     */
    private int lastCol;

    /**
     * The last row
     */
    private int lastRow;

    /**
     * Indicates whether the column is relative
     */
    private boolean firstColRelative;

    /**
     * Indicates whether the row is relative
     */
    private boolean firstRowRelative;

    /**
     * Indicates whether the column is relative
     */
    private boolean lastColRelative;

    /**
     * Indicates whether the row is relative
     */
    private boolean lastRowRelative;

    /**
     * Sets the sheet being referenced
     */
    public AreaPtg(Sheet s)
    {
        sheet = s;
    }

    /**
     * Returns the bytes for this token
     *
     * @return the byte array for this token
     */
    @Override
    byte[] serialize()
    {
        // One opcode byte followed by four 16-bit fields in this order: first row, last row, first
        // column, last column.
        byte[] data = new byte[9];

        data[0] = PtgType.AREA.getCode();
        
        ByteUtils.writeShort(firstRow, data, 1);
        ByteUtils.writeShort(lastRow, data, 3);
        ByteUtils.writeShort(firstCol | (firstColRelative ? 0x4000 : 0) |
                             (firstRowRelative ? 0x8000 : 0), data, 5);
        ByteUtils.writeShort(lastCol | (lastColRelative ? 0x4000 : 0) |
                             (lastRowRelative ? 0x8000 : 0), data, 7);
        
        return data;
    }

    /**
     * Appends the string representation of this token to the string buffer
     *
     * @param buf the string buffer
     */
    @Override
    public void appendTo(StringBuffer buf)
    {
        RefFormatter.appendCellReference(firstCol, firstRow, buf);
        buf.append(':');
        RefFormatter.appendCellReference(lastCol, lastRow, buf);
    }

    /**
     * Imports the binary data
     *
     * @param data the data
     * @param pos the position 
     * @return the number of bytes read from the array
     */
    public int readFrom(byte[] data, int pos)
    {
        // Consumes eight bytes, the same layout serialize writes after its opcode byte, which is
        // why 8 is returned and not 9.
        firstRow = ByteUtils.bytesToShort(data[pos], data[pos + 1]);
        lastRow = ByteUtils.bytesToShort(data[pos + 2], data[pos + 3]);
        
        // The column word keeps the column in the low byte and the flags in the top bits; for
        // example 0xC005 gives column 5 with both column and row relative.
        int col = ByteUtils.bytesToUnsigned16(data[pos + 4], data[pos + 5]);
        firstCol = col & 0xff;
        firstColRelative = (col & 0x4000) != 0;
        firstRowRelative = (col & 0x8000) != 0;

        // Relative parts are shifted by the sheet offset as they are read, so a non-null sheet is
        // needed whenever a relative flag is set.
        if (firstColRelative)
        {
            firstCol += sheet.getColumnOffset();
        }

        if (firstRowRelative)
        {
            firstRow += sheet.getRowOffset();
        }
        
        col = ByteUtils.bytesToUnsigned16(data[pos + 6], data[pos + 7]);
        lastCol = col & 0xff;
        lastColRelative = (col & 0x4000) != 0;
        lastRowRelative = (col & 0x8000) != 0;

        if (lastColRelative)
        {
            lastCol += sheet.getColumnOffset();
        }

        if (lastRowRelative)
        {
            lastRow += sheet.getRowOffset();
        }

        return 8;
    }
}
