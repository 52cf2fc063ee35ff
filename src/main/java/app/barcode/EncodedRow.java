/*
 * Holds a list of items, a bit value and a reversed flag, and the constructor copies the list into
 * a new ArrayList. Equality and hashing use the items and the flag but ignore bits, while
 * matchesItems compares the items alone and ignores reversed.
 */
package app.barcode;

import java.util.ArrayList;
import java.util.List;

final class EncodedRow {

  private final List items;
  private final int bits;
  private final boolean reversed;

  EncodedRow(List items, int bits, boolean reversed) {
    this.items = new ArrayList(items);
    this.bits = bits;
    this.reversed = reversed;
  }

  List getItems() {
    return items;
  }

  int getBits() {
    return bits;
  }

  boolean matchesItems(List items) {
    return this.items.equals(items);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof EncodedRow)) {
      return false;
    }
    EncodedRow that = (EncodedRow) o;
    // Two rows that differ only in bits count as equal.
    return items.equals(that.items) && reversed == that.reversed;
  }

  @Override
  public int hashCode() {
    return items.hashCode() ^ Boolean.valueOf(reversed).hashCode();
  }

  @Override
  public String toString() {
    return "{ " + items + " }";
  }

}
