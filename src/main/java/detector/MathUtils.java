/*
 * Static helpers for PatternDetector's line sampling: Euclidean distance for float or int
 * coordinates, rounding to the nearest int, and the sum of an int array.
 */
package detector;

public abstract class MathUtils {

   
    public static float distance(float aX, float aY, float bX, float bY) {
        double xDiff = (double)(aX - bX);
        double yDiff = (double)(aY - bY);
        return (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static float distance(int aX, int aY, int bX, int bY) {
        double xDiff = (double)(aX - bX);
        double yDiff = (double)(aY - bY);
        return (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }


    public static int round(float value) {
        // Halves round away from zero: 2.5 gives 3, and -2.5 gives (int)-3.0, which is -3.
        return (int)(value + (value < 0.0F ? -0.5F : 0.5F));
    }


    public static int sum(int[] values) {
        int total = 0;
        int count = values.length;

        for(int i = 0; i < count; ++i) {
            total += values[i];
        }

        return total;
    }
}
