package formula;

import app.printing.ByteUtils;
import app.printing.RefFormatter;

import sheet.Sheet;

import logging.Logger;

/**
 * An reference within this sheet
 *
 */
class RefPtg extends Ptg
{
    /**
     * The logger
     */
    private static Logger log = Logger.getLogger(RefPtg.class);

    /**
     * The sheet being referenced
     */
    private Sheet sheet;

    /**
     * The column 
     */
    private int col;

    /**
     * The row
     */
    private int row;

    /**
     * Indicates whether the column is relative
     */
    private boolean colRelative;

    /**
     * Indicates whether the row is relative
     */
    private boolean rowRelative;

    /**
     * Sets the sheet being referenced
     */
    public RefPtg(Sheet s)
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
        // One opcode byte, a 16-bit row, then a 16-bit word holding the column together with the
        // flags.
        byte[] data = new byte[5];

        data[0] = PtgType.REF.getCode();
        
        ByteUtils.writeShort(row, data, 1);

        // The flags sit above the column bits: a relative column 3 is written as 0x4003, and as
        // 0xC003 when the row is relative too.
        int colFlags = (int) col;

        if (colRelative)
        {
            colFlags |= 0x4000;
        }

        if (rowRelative)
        {
            colFlags |= 0x8000;
        }
        
        ByteUtils.writeShort(colFlags, data, 3);
        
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
        RefFormatter.appendCellReference(col, row, buf);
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
        row = ByteUtils.bytesToShort(data[pos], data[pos + 1]);
        
        // Same layout as serialize writes after its opcode, so four bytes are consumed.
        int cl = ByteUtils.bytesToUnsigned16(data[pos + 2], data[pos + 3]);
        colRelative = (cl & 0x4000) != 0;
        rowRelative = (cl & 0x8000) != 0;
        // A relative column is a signed offset, like the row; an absolute one is 0..255.
        col = colRelative ? (byte) (cl & 0xff) : cl & 0xff;

        // Without a sheet, relative parts are kept exactly as read and not shifted.
        if (colRelative && sheet != null)
        {
            col += sheet.getColumnOffset();
        }

        if (rowRelative && sheet != null)
        {
            row += sheet.getRowOffset();
        }
        
        return 4;
    }
}
