package app.barcode.rss;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

/**
 * The scratch arrays below are reused across calls, so one instance must not decode on two threads
 * at once.
 */
public abstract class RssBaseReader extends OneDReader
{
    private final int[] outsideCounts = new int[4];
    private final int[] elementCounts = new int[8];
    private final float[] outsideErrors = new float[4];
    private final float[] evenErrors = new float[4];
    /**
     * Even and odd counts each hold half of the eight element counts, four apiece.
     */
    private final int[] evenCounts = new int[elementCounts.length / 2];
    private final int[] oddCounts = new int[elementCounts.length / 2];

    protected RssBaseReader() { }

    /**
     * Decrements the count whose error is the smallest
     * 
     * @param array The counts, one of which is decremented
     * @param errors The errors corresponding to the counts
     */
    protected static void decrementSmallestError(final int[] array, final float[] errors)
    {
        // Ties keep the earlier index, because only a strictly smaller error replaces it; errors
        // needs at least array.length entries.
        int lowest = 0;
        float lowestError = errors[0];
        
        for (int i = 1; i < array.length; i++)
        {
            final float e = errors[i];
            if (e < lowestError)
            {
                lowest = i;
                lowestError = e;
            }
        }
        
        array[lowest]--;
    }

    /**
     * Increments the count whose error is the largest
     * 
     * @param array The counts, one of which is incremented
     * @param errors The errors corresponding to the counts
     */
    protected static void incrementLargestError(final int[] array, final float[] errors)
    {
        // Ties keep the earlier index, because only a strictly larger error replaces it.
        int highest = 0;
        float highestError = errors[0];
        
        for (int i = 1; i < array.length; i++)
        {
            final float e = errors[i];
            if (e > highestError)
            {
                highest = i;
                highestError = e;
            }
        }
        
        array[highest]++;
    }

    protected static boolean isValidRatio(int[] array)
    {
        // The first two counts must make up a fixed share of the total width
        final int sum = array[0] + array[1] + array[2] + array[3];
        // Example: counts 10, 9, 3, 1 give 19 / 23 = 0.826, inside the range. A zero sum gives
        // NaN, which fails both comparisons.
        final float ratio = (float) (array[0] + array[1]) / sum;
        
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) 
        {
            // Check all the widths are less than 10x of the smallest
            int minimum = Integer.MAX_VALUE;
            int maximum = Integer.MIN_VALUE;
            
            for (final int value : array)
            {
                if (value > maximum)
                    maximum = value;

                if (value < minimum)
                    minimum = value;
            }
            
            // Example: 10, 9, 3, 1 passes with 10 < 10 * 1; any zero count fails, since the
            // maximum can't be below 0.
            if (maximum < 10 * minimum)
                return true;
        }
        
        return false;
    }

    /**
     * Returns the first pattern scoring under 0.2, not the lowest-scoring one, so pattern order
     * matters; throws if none qualifies.
     */
    protected static int findBestPatternIndex(final int[] array, final int[][] patterns) throws NotFoundException 
    {
        for (int i = 0; i < patterns.length; i++)
        {
            final int[] pattern = patterns[i];
            final float variance = OneDReader.patternMatchVariance(array, pattern, 0.45f);
            
            if (variance < 0.2f)
                return i;
        }
        
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * These return the live arrays rather than copies, so callers read and write the shared
     * scratch state.
     */
    protected final int[] getElementCounts() { return elementCounts; }
    protected final int[] getOutsideCounts() { return outsideCounts; }
    protected final int[] getOddCounts() { return oddCounts; }
    protected final float[] getEvenErrors() { return evenErrors; }
    protected final int[] getEvenCounts() { return evenCounts; }
    protected final float[] getOutsideErrors() { return outsideErrors; }
}
