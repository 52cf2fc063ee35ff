package app.printing2;

public enum EscPosCommand {
    Initialize(new byte[] { 0x1b, 0x40 }),
    Bold(new byte[] { 0x1b, 0x45, 0x01 }),
    AlignCenter(new byte[] { 0x1b, 0x61, 0x01 }),
    AlignLeft(new byte[] { 0x1b, 0x61, 0x00 }),
    BlankLine(new byte[] { 0x1b, 0x64, 0x00 }),
    Cut(new byte[] { 0x1d, 0x56, 0x42, 0x00 }),
    CodePage2(new byte[] { }),
    CodePage(new byte[] { 0x1b, 0x74, 0x00 }),

    SelectBitImageMode(new byte[] { }),
    SetBarcodeTypeEAN13(new byte[] { 0x1d, 0x6b, 0x02 }),
    SetBarcodeHeight(new byte[] { 0x1d, 0x68, 0x00 }),
    SetBarcodeCodeInvisible(new byte[] { 0x1d, 0x48, 0x00 }),
    SetBarcodeWidth(new byte[] { 0x1d, 0x77, 0x02 }),
    Null(new byte[] { 0x00 }),

    PrintTestPaper(new byte[] { }),
    Beep(new byte[] { 0x1b, 0x42, 0x00, 0x00 }),
    SetFontSize(new byte[] { 0x1d, 0x21, 0x00 }),
    SetFontType(new byte[] { 0x1b, 0x4d, 0x00 });

    private byte[] data;

    EscPosCommand(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] withParams(int[] parameters)
    {
        // If just one value needs to be replaced
        if(parameters.length == 1) {
            // The parameter should always be a single byte. Ensure it is of that size.
            if (parameters[0] <= 0xFF) {
                data[data.length - 1] = (byte) parameters[0];
            }
        }

        // If a couple of values need to be replaced
        if(parameters.length == 2) {
            // The parameters should always be single bytes. Ensure it is of that size.
            if (parameters[0] <= 0xFF && parameters[1] <= 0xFF) {
                data[data.length-2] = (byte)parameters[0];
                data[data.length-1] = (byte)parameters[1];
            }
        }

        return data;
    }
}
