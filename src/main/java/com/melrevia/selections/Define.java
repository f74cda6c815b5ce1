package com.melrevia.selections;

public class Define
{
    /** The in-app product that unlocks the rating without a post. */
    public static final String PRODUCT_ID = "full_access";
}
