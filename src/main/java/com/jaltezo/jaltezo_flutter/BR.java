/*
 * Holds integer ids for binding variable names; DataBinderMapperImpl.BrIdNames in this package
 * maps the same ids, 0 to 8, back to these names.
 */
package com.jaltezo.jaltezo_flutter;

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
