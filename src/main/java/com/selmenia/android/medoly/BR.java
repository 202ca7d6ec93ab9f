/*
 * Declares fixed int constants, zero through four, one per listed name.
 */
package com.selmenia.android.medoly;

public class BR
{
  public static final int _all = 0;
  public static final int dialog = 1;
  public static final int elementVisibility = 2;
  public static final int elementVisibilityFilter = 3;
  public static final int param = 4;
}
