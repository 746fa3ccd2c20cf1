/*
 * Groups three string keys for applicant details as constants; the private constructor leaves
 * INSTANCE as the only instance.
 */
package com.jaltezo.sdk.data.models;

public final class ApplicantDetailsKeys
{
    public static final ApplicantDetailsKeys INSTANCE = new ApplicantDetailsKeys();
    public static final String FULL_NAME = "full_name";
    public static final String BIRTH_DATE = "birth_date";
    public static final String SEX = "sex";
    
    private ApplicantDetailsKeys()
    {
    }
    
}
