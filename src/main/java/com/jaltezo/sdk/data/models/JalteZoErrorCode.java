/*
 * Collects error codes as constants: every code is a string except UNKNOWN_ERROR, which is an int.
 * The private constructor leaves INSTANCE as the only instance.
 */
package com.jaltezo.sdk.data.models;

public final class JalteZoErrorCode
{
    public static final JalteZoErrorCode INSTANCE = new JalteZoErrorCode();
    
    private JalteZoErrorCode()
    {
    }
    
    public static final String INTERNAL_ERROR = "internal_server_error";
    public static final String SDK_NOT_INITIALIZED = "sdk_not_Initialized";
    public static final String NO_JOURNEY_TO_RESUME = "no_journey_to_resume";
	
	public static final String JOURNEY_NOT_STARTED = "journey_not_started";
	
	public static final String INVALID_FLOW_ID = "invalid_flowId";
	/**
	 * The value wrong_stepId does not follow the constant's name, so any code matching received
	 * strings must use the value as written.
	 */
	public static final String INVALID_STEP_ID = "wrong_stepId";
	public static final String STEP_NOT_STARTED = "step_not_started";
	/**
	 * The value here is empty_parameters, not a form of the constant's name.
	 */
	public static final String INVALID_PARAMETERS = "empty_parameters";
	
	public static final String STEP_ALREADY_CONCLUDED = "step_concluded";
	
	public static final String WRONG_CREDENTIALS = "wrong_credentials";
	
	public static final String FILE_TYPE_NOT_SUPPORTED = "file_type_not_supported";
	public static final String FILE_TOO_LARGE = "file_too_large";
    public static final String ACTION_NOT_SUPPORTED = "action_not_supported";
    
    /**
     * This code is the int 199, not a string, so it cannot be compared with the other codes as a
     * string.
     */
    public static final int UNKNOWN_ERROR = 199;
    
    public static final String NO_ACTIVE_JOURNEY_FOUND = "no_active_journey";
    
    public static final String NFC_ERROR = "nfc_error";
	
}
