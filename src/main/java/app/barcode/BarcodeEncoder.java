/*
 * Packs a list of symbol pairs into one BitArray, writing the low 12 bits of each symbol with the
 * most significant bit first. The first pair contributes only its right symbol, and each later
 * pair its left and then its right, where the last right may be null.
 */
package app.barcode;

import bits.BitArray;
import java.util.List;

abstract class BarcodeEncoder {

  static BitArray encode(List parts) {
    // 12 bits per written symbol: 3 pairs give (3*2-1)*12 = 60, and a missing last right leaves 48
    // (12 + 24 + 12).
    int totalBitCount = (parts.size() * 2 - 1) * 12;
    // The last pair may have no right symbol
    if (((EncodedSymbol) parts.get(parts.size() - 1)).getRight() == null) {
      totalBitCount -= 12;
    }
    BitArray array = new BitArray(totalBitCount);
    int offset = 0;

    int singleRowEncodedBits = ((EncodedSymbol) parts.get(0)).getRight().getBits();
    // Bit 11 is written first, so a value of 0x800 sets only the first of its twelve positions.
    for (int bitIter = 11; bitIter >= 0; bitIter--) {
      int bit = (1 << bitIter) & singleRowEncodedBits;
      if (bit != 0) {
        array.set(offset);
      }
      offset++;
    }

    for (int rowIter = 1; rowIter < parts.size(); rowIter++) {
      EncodedSymbol encodedSymbol = (EncodedSymbol) parts.get(rowIter);

      int pair0EncodedBits = encodedSymbol.getLeft().getBits();
      for (int bitIter = 11; bitIter >= 0; bitIter--) {
        int bit = (1 << bitIter) & pair0EncodedBits;
        if (bit != 0) {
          array.set(offset);
        }
        offset++;
      }

      if (encodedSymbol.getRight() != null) {
        int pair1EncodedBits = encodedSymbol.getRight().getBits();
        for (int bitIter = 11; bitIter >= 0; bitIter--) {
          int bit = (1 << bitIter) & pair1EncodedBits;
          if (bit != 0) {
            array.set(offset);
          }
          offset++;
        }
      }
    }
    return array;
  }
}
