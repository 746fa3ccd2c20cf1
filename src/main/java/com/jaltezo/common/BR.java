package com.jaltezo.common;

/** The binding-variable ids of this module's layouts, as the data-binding compiler would generate them. */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
