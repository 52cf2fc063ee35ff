/*
 * Pairs a value with a checksum portion. Both fields take part in equality, and the string form
 * puts the portion in parentheses.
 */
package app.barcode.rss;

/**
 * An immutable pair of int values.
 */
public class IntPair 
{
    private final int value;
    private final int checksumPortion;

    public IntPair(int value, int checksumPortion) 
    {
        this.value = value;
        this.checksumPortion = checksumPortion;
    }

    public final int getChecksumPortion() 
    {
        return checksumPortion;
    }

    public final int getValue() 
    {
        return value;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (!(other instanceof IntPair))
            return false;

        final IntPair rhs = (IntPair) other;
        return value == rhs.value && checksumPortion == rhs.checksumPortion;
    }

    @Override
    public final int hashCode() 
    {
        // Equal pairs give equal hashes, but swapped fields collide: (3,5) and (5,3) both hash to
        // 6.
        return value ^ checksumPortion;
    }

    @Override
    public final String toString() 
    {
        // For value 12 and portion 3 this gives "12(3)".
        return value + "(" + checksumPortion + ')';
    }
}
