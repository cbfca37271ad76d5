/*
 * Integer ids of the two bindable property names, mapped back to text by InnerBrLookup.
 */
package lorlador.mobile.dani;

public class BR {
  public static final int _all = 0;
  public static final int appTheme = 1;
}
