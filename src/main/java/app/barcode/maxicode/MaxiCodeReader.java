/*
 * Reads a MaxiCode symbol from an image that holds only the symbol. It takes the bitmap's black
 * matrix and samples a fixed grid of modules from the bounding box of its dark pixels. That grid
 * goes to the MaxiCode Decoder, and the decoded text and raw bytes become a Result with no corner
 * points, plus any error-correction level as metadata. One Decoder is kept per reader, and reset
 * has nothing to clear.
 */
package app.barcode.maxicode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import com.google.zxing.maxicode.decoder.Decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

public final class MaxiCodeReader implements Reader {
    private static final ResultPoint[] NO_POINTS;
    private final Decoder decoder;
    
    static {
        NO_POINTS = new ResultPoint[0];
    }
    
    public MaxiCodeReader() {
        this.decoder = new Decoder();
    }
    
    // Samples the 30x33 symbol grid from the enclosing rectangle; odd rows are shifted by half a module.
    private static BitMatrix extractPureBits(final BitMatrix image) {
        final int[] enclosingRectangle = image.getEnclosingRectangle();
        if (enclosingRectangle == null) {
            // With no dark pixels there is no rectangle, and the checked NotFoundException is
            // thrown through sneakyThrow because this method declares no exceptions; decode
            // declares it, so callers can still catch it.
            throw sneakyThrow(NotFoundException.getNotFoundInstance());
        }
        final int left = enclosingRectangle[0];
        final int top = enclosingRectangle[1];
        final int width = enclosingRectangle[2];
        final int height = enclosingRectangle[3];
        final BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Samples the vertical centre of each row's band, e.g. height 66: row 0 reads
            // (0+33)/33 = 1 and row 32 reads (2112+33)/33 = 65, both offset by top.
            final int imageY = (y * height + height / 2) / 33 + top;
            for (int x = 0; x < 30; x++) {
                // The extra (y & 1) * width / 2 term moves odd rows right by half a module, e.g.
                // width 60, x 0: even rows read column 1, odd rows read (0+30+30)/30 = 2.
                if (image.get((x * width + width / 2 + (y & 1) * width / 2) / 30 + left, imageY)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
    
    @Override
    public Result decode(final BinaryBitmap binaryBitmap) throws NotFoundException, ChecksumException, FormatException {
        // Delegates with null hints.
        return this.decode(binaryBitmap, null);
    }
    
    @Override
    public Result decode(final BinaryBitmap binaryBitmap, final Map map) throws NotFoundException, ChecksumException, FormatException {
        final DecoderResult decoderResult = this.decoder.decode(extractPureBits(binaryBitmap.getBlackMatrix()), map);
        // The shared empty array stands for "no points", since this pure-image path locates no
        // finder pattern.
        final Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), MaxiCodeReader.NO_POINTS, BarcodeFormat.MAXICODE);
        final String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }
    
    @Override
    public void reset() {
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op at run time, so the original throwable
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
