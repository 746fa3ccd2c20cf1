/*
 * Holds integer ids for binding variable names; the same nine names and values appear in the
 * jaltezo_flutter BR and in both BrIdNames tables.
 */
package com.jaltezo.sdk;

public class BR {
  public static final int _all = 0;

  public static final int documentViewModel = 1;

  public static final int item = 2;

  public static final int listener = 3;

  public static final int position = 4;

  public static final int recyclerListener = 5;

  public static final int selectedPosition = 6;

  public static final int selfieViewModel = 7;

  public static final int viewModel = 8;
}
