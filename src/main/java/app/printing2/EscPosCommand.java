package app.printing2;

public enum EscPosCommand {
    Initialize(new byte[] { 0x1b, 0x40 }),
    Bold(new byte[] { }),
    AlignCenter(new byte[] { }),
    AlignLeft(new byte[] { }),
    BlankLine(new byte[] { }),
    Cut(new byte[] { }),
    CodePage2(new byte[] { }),
    CodePage(new byte[] { }),

    SelectBitImageMode(new byte[] { }),
    SetBarcodeTypeEAN13(new byte[] { }),
    SetBarcodeHeight(new byte[] { }),
    SetBarcodeCodeInvisible(new byte[] { }),
    SetBarcodeWidth(new byte[] { }),
    Null(new byte[] { 0x00 }),

    PrintTestPaper(new byte[] { }),
    Beep(new byte[] { }),
    SetFontSize(new byte[] { }),
    SetFontType(new byte[] { });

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
