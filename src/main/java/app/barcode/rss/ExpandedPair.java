/*
 * Holds a value together with its element counts and two points on row y. Equality and hashing
 * look only at the value, so two pairs with the same value but different counts or positions are
 * equal.
 */
package app.barcode.rss;

import com.google.zxing.ResultPoint;

/**
 * An immutable value with its counts and two points on one row.
 */
public final class ExpandedPair
{
    private final int value;
    private final int[] counts;
    private final ResultPoint[] points;

    public ExpandedPair(final int value, final int[] counts, int top, int bottom, int y) 
    {
        this.value = value;
        this.counts = counts;
        // top and bottom become the x coordinates of the two points, both placed on row y.
        this.points = new ResultPoint[] { new ResultPoint(top, y), new ResultPoint(bottom, y) };
    }

    public ResultPoint[] getPoints() 
    {
        return points;
    }

    public int[] getCounts() 
    {
        return counts;
    }

    public int getValue() 
    {
        return value;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ExpandedPair))
            return false;

        final ExpandedPair rhs = (ExpandedPair) other;
        return value == rhs.value;
    }

    @Override
    public int hashCode() 
    {
        return value;
    }
}
