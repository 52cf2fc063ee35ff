/*
 * Two fixed integer constants named as padding dimension ids.
 */
package app.res;

public abstract class DimenIds {

  public static final int paddingSmall = 2131165200;
  public static final int paddingLarge = 2131165201;
}
