/*
 * Finds the four corners of a dark region in a BitMatrix by growing a rectangle outward from a
 * small start square. The constructor fixes that square and checks that it lies inside the image.
 * detect copies its edges and pushes the right, bottom, left and top borders outward, in that
 * order, until a full pass finds every border white. It then searches diagonals inward from each
 * corner of the final rectangle for the nearest black pixel, and expandCorners shifts each pixel
 * found by one pixel. Growth that reaches the image edge, or a corner with no black pixel, ends in
 * NotFoundException.
 */
package detector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

public final class PatternDetector {

    private final BitMatrix image;
    private final int height;
    private final int width;
    /**
     * Edges of the start square in pixels. detect works on local copies, so every call starts from
     * the same square.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;


    /**
     * For a 200 by 100 matrix this gives left 95, right 105, top 45 and bottom 55.
     */
    public PatternDetector(BitMatrix image) {
        // Starts from a square of side 10 at the image center, taking getWidth() and
        // getHeight() as the other constructor does.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    public PatternDetector(BitMatrix image, int initSize, int x, int y) {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        // Integer halving: initSize 10 at (50, 40) gives left 45, right 55, top 35 and bottom 45,
        // a square of 11 pixels a side. An odd initSize of 7 gives halfSize 3 and a side of 7.
        int halfSize = initSize / 2;
        this.left = x - halfSize;
        this.right = x + halfSize;
        this.top = y - halfSize;
        this.bottom = y + halfSize;
        // The start square must lie wholly inside the image, or construction fails with the
        // exception from NotFoundException.getNotFoundInstance().
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            // The throw keyword only satisfies the compiler, because rethrowUnchecked throws by
            // itself.
            throw rethrowUnchecked(NotFoundException.getNotFoundInstance());
        }
    }

    // Throws the given exception without declaring it on the constructors.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // checked NotFoundException leaves without a throws clause. This line never returns
        // normally.
        throw (T) thrown;
    }

    // Shifts each corner point by one pixel; the direction depends on which half of the image the bottom-right point lies in.
    private ResultPoint[] expandCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        float bottomRightX = bottomRight.getX();
        float bottomRightY = bottomRight.getY();
        float bottomLeftX = bottomLeft.getX();
        float bottomLeftY = bottomLeft.getY();
        float topRightX = topRight.getX();
        float topRightY = topRight.getY();
        float topLeftX = topLeft.getX();
        float topLeftY = topLeft.getY();
        ResultPoint[] corners;
        // With width 200 and bottomRightX 80, the test 80 < 100 picks the first branch. The result
        // is always ordered topLeft, bottomLeft, topRight, bottomRight, which is not the parameter
        // order.
        if (bottomRightX < (float)this.width / 2.0F) {
            corners = new ResultPoint[]{new ResultPoint(topLeftX - 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY + 1.0F), new ResultPoint(topRightX - 1.0F, topRightY - 1.0F), new ResultPoint(bottomRightX + 1.0F, bottomRightY - 1.0F)};
        } else {
            corners = new ResultPoint[]{new ResultPoint(topLeftX + 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY - 1.0F), new ResultPoint(topRightX - 1.0F, topRightY + 1.0F), new ResultPoint(bottomRightX - 1.0F, bottomRightY - 1.0F)};
        }

        return corners;
    }

    /**
     * Returns true at the first black pixel in the inclusive range start..end of row fixed
     * (horizontal) or of column fixed. BitMatrix.get takes x first, so the row case reads (pos,
     * fixed). If start is greater than end, it returns false.
     */
    private boolean hasBlackPixel(int start, int end, int fixed, boolean horizontal) {
        boolean found = false;
        int pos;
        if (horizontal) {
            pos = start;

            while(true) {
                if (pos > end) {
                    break;
                }

                if (this.image.get(pos, fixed)) {
                    found = true;
                    break;
                }

                ++pos;
            }
        } else {
            pos = start;

            while(true) {
                if (pos > end) {
                    break;
                }

                if (this.image.get(fixed, pos)) {
                    found = true;
                    break;
                }

                ++pos;
            }
        }

        return found;
    }

    /**
     * Samples steps points starting at the start point, where steps is the rounded length, so the
     * end point itself is never read. Returns the first black sample, or null if there is none.
     * Example: from (10, 20) to (12, 18) the length is 2.83, which gives 3 steps of (0.67, -0.67)
     * and samples (10, 20), (11, 19), (11, 19). Equal endpoints give 0 steps and null.
     */
    private ResultPoint findBlackPointOnLine(float fromX, float fromY, float toX, float toY) {
        int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
        float stepCount = (float) steps;
        float xStep = (toX - fromX) / stepCount;
        float yStep = (toY - fromY) / stepCount;

        for(int i = 0; i < steps; ++i) {
            float offset = (float) i;
            int x = MathUtils.round(fromX + offset * xStep);
            int y = MathUtils.round(fromY + offset * yStep);
            if (this.image.get(x, y)) {
                float pointX = (float) x;
                float pointY = (float) y;
                return new ResultPoint(pointX, pointY);
            }
        }

        return null;
    }



    public ResultPoint[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean sizeExceeded = false;
        // Starts true so the outer loop runs at least once. Each pass clears it, and any side that
        // moves past black sets it again, because a longer side may now touch black on the other
        // borders.
        boolean blackPointFoundOnBorder = true;
        // These flags persist across passes. Until a side has met black it keeps moving even over
        // white; after that it moves only while its border is black.
        boolean blackFoundOnRight = false;
        boolean blackFoundOnBottom = false;
        boolean blackFoundOnLeft = false;
        boolean blackFoundOnTop = false;

        // Grow the rectangle until all four borders are white
        while (blackPointFoundOnBorder) {
            blackPointFoundOnBorder = false;

            boolean rightBorderBlack = true;
            // Example: right starts at 55, columns 55 to 57 are white and 58 to 60 are black.
            // right walks over the white to 58, then on to 61, and stops because column 61 is
            // white.
            while ((rightBorderBlack || !blackFoundOnRight) && right < this.width) {
                rightBorderBlack = this.hasBlackPixel(top, bottom, right, false);
                if (rightBorderBlack) {
                    ++right;
                    blackFoundOnRight = true;
                    blackPointFoundOnBorder = true;
                } else if (!blackFoundOnRight) {
                    ++right;
                }
            }

            // A side that reaches the image edge means the region can't be enclosed. sizeExceeded
            // makes detect throw after the loop, and the other three sides repeat this pattern.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }

            boolean bottomBorderBlack = true;
            while ((bottomBorderBlack || !blackFoundOnBottom) && bottom < this.height) {
                bottomBorderBlack = this.hasBlackPixel(left, right, bottom, true);
                if (bottomBorderBlack) {
                    ++bottom;
                    blackFoundOnBottom = true;
                    blackPointFoundOnBorder = true;
                } else if (!blackFoundOnBottom) {
                    ++bottom;
                }
            }

            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }

            boolean leftBorderBlack = true;
            while ((leftBorderBlack || !blackFoundOnLeft) && left >= 0) {
                leftBorderBlack = this.hasBlackPixel(top, bottom, left, false);
                if (leftBorderBlack) {
                    --left;
                    blackFoundOnLeft = true;
                    blackPointFoundOnBorder = true;
                } else if (!blackFoundOnLeft) {
                    --left;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            boolean topBorderBlack = true;
            while ((topBorderBlack || !blackFoundOnTop) && top >= 0) {
                topBorderBlack = this.hasBlackPixel(left, right, top, true);
                if (topBorderBlack) {
                    --top;
                    blackPointFoundOnBorder = true;
                    blackFoundOnTop = true;
                } else if (!blackFoundOnTop) {
                    --top;
                }
            }

            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }

        if (!sizeExceeded) {
            int maxSize = right - left;
            ResultPoint bottomLeft = null;

            int i;
            ResultPoint candidate;
            // Diagonal i cuts the bottom-left corner from (left, bottom - i) to (left + i,
            // bottom), and i grows until a black pixel is hit, so the first hit is the black pixel
            // nearest that corner. With left 45 and bottom 60, i = 1 reads only (45, 59).
            for(i = 1; bottomLeft == null && i < maxSize; ++i) {
                candidate = this.findBlackPointOnLine((float) left, (float) (bottom - i), (float) (left + i), (float) bottom);
                bottomLeft = candidate;
            }

            if (bottomLeft == null) {
                throw NotFoundException.getNotFoundInstance();
            } else {
                ResultPoint topLeft = null;

                // The other three corners use the same diagonals, mirrored toward their own corner
                // and each capped by the rectangle width maxSize.
                for(i = 1; topLeft == null && i < maxSize; ++i) {
                    candidate = this.findBlackPointOnLine((float) left, (float) (top + i), (float) (left + i), (float) top);
                    topLeft = candidate;
                }

                if (topLeft == null) {
                    throw NotFoundException.getNotFoundInstance();
                } else {
                    ResultPoint topRight = null;

                    for(i = 1; topRight == null && i < maxSize; ++i) {
                        candidate = this.findBlackPointOnLine((float) right, (float) (top + i), (float) (right - i), (float) top);
                        topRight = candidate;
                    }

                    if (topRight == null) {
                        throw NotFoundException.getNotFoundInstance();
                    } else {
                        ResultPoint bottomRight = null;

                        for(i = 1; bottomRight == null && i < maxSize; ++i) {
                            candidate = this.findBlackPointOnLine((float) right, (float) (bottom - i), (float) (right - i), (float) bottom);
                            bottomRight = candidate;
                        }

                        if (bottomRight == null) {
                            throw NotFoundException.getNotFoundInstance();
                        } else {
                            return this.expandCorners(bottomRight, bottomLeft, topRight, topLeft);
                        }
                    }
                }
            }
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
