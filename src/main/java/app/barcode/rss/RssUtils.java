/*
 * Turns a list of element widths into one number. It does this by counting, element by element,
 * how many width lists with the same total come before it, using binomial coefficients and
 * optional limits on the widest element and on lists with no width of one.
 */
package app.barcode.rss;

public abstract class RssUtils 
{
    /**
     * Computes n choose k by multiplying n down to the larger of k and n-k and dividing by 1, 2, …
     * along the way. Each division is exact; for (5,2): 5/1=5, then 5*4/2=10.
     */
    private static int binomial(final int n, final int k) 
    {
        int law1 = n - k;
        int law2 = k;
        if (law1 > law2) {
            final int tmp = law1;
            law1 = law2;
            law2 = tmp;
        }

        int num = 1;
        int denom = 1;
        
        for (int i = n; i > law2; i--) 
        {
            num *= i;
            if (denom <= law1) 
            {
                num /= denom;
                denom++;
            }
        }

        for (; denom <= law1; denom++)
            num /= denom;

        return num;
    }

    /**
     * For each element but the last, every width below the actual one adds the number of ways to
     * fill the remaining elements. Fillings that break maxWidth are subtracted, and so are, with
     * noNarrow, fillings that have no width of one. For example {1,2} gives 0 and {2,1} gives 1.
     */
    public static int getRssValue(int[] widths, int maxWidth, boolean noNarrow) 
    {
        int elements = 0;
        for (int w: widths) 
            elements += w;

        int val = 0;
        int narrowMask = 0;
        
        for (int bar = 0; bar < widths.length - 1; bar++) 
        {
            int elmWidth = 1 << bar;
            // This element's bit stays set only while width 1 is being tried, so narrowMask is
            // zero when no earlier or current width is one.
            narrowMask |= elmWidth;
            
            int subVal;
            for (subVal = 1; subVal < widths[bar]; subVal++, narrowMask &= ~elmWidth) 
            {
                final int mxwElement = elements - subVal;
                final int remainingBars = widths.length - bar;
                final int remainingBarsLessOne = remainingBars - 2;
                
                int combinations = binomial(mxwElement - 1, remainingBarsLessOne);
                
                if (noNarrow && narrowMask == 0) 
                {
                    final int mxwRemainElements = mxwElement - remainingBars;
                    final int mxwRemainElementsPlusOne = mxwRemainElements + 1;
                    
                    if (mxwRemainElementsPlusOne >= remainingBars - 1)
                        combinations -= binomial(mxwRemainElements, remainingBarsLessOne);
                }
                
                if (remainingBars - 1 > 1) 
                {
                    int lessVal = 0;
                    for (int mxwSubElement = mxwElement - remainingBarsLessOne; mxwSubElement > maxWidth; mxwSubElement--) 
                        lessVal += binomial(mxwElement - mxwSubElement - 1, remainingBars - 3);
                    
                    combinations -= lessVal * (widths.length - 1 - bar);
                } 
                else if (mxwElement > maxWidth) 
                    combinations--;
                
                val += combinations;
            }
            elements -= subVal;
        }
        return val;
    }
}
