/*
 * Holds fixed English error texts as string constants, with one shared INSTANCE. Most texts pair
 * by name with a code in JalteZoErrorCode. Four codes have no same-named text here:
 * NO_JOURNEY_TO_RESUME, STEP_NOT_STARTED, UNKNOWN_ERROR and NFC_ERROR. A caller that looks a
 * message up by code name needs a fallback for those four.
 */
package com.jaltezo.sdk.data.models;

/**
 * User-facing texts; a constant with the same name in JalteZoErrorCode is the message for that
 * code.
 */
public final class JalteZoErrorMessages
{
    public static final JalteZoErrorMessages INSTANCE = new JalteZoErrorMessages();
    
    private JalteZoErrorMessages()
    {
    }
    
    public static final String INTERNAL_ERROR = "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance.";
    /**
     * The text names JalteZo.initialize() as the call that must come first, so renaming that
     * method means changing this text as well.
     */
    public static final String SDK_NOT_INITIALIZED = "SDK is not initialized. Please Call JalteZo.initialize() first";
    
    /**
     * Spells out the required call order: startJourney or resumeJourney first, then the matching
     * onJourneyStarted or onJourneyResumed callback, and only then startStep.
     */
    public static final String JOURNEY_NOT_STARTED = "You must call startJourney or resumeJourney and wait for the respective onJourneyStarted or onJourneyResumed callback before invoking startStep";
    
    public static final String INVALID_FLOW_ID = "Flow id is invalid";
    /**
     * JalteZoErrorCode has no constant with this name.
     */
    public static final String INVALID_JOURNEY_ID = "Journey id is invalid";
    public static final String INVALID_STEP_ID = "Step id is invalid";
    
    /**
     * The text speaks only of the client key, while the paired code's value is empty_parameters.
     */
    public static final String INVALID_PARAMETERS = "Invalid/Empty Parameter (Client key is empty or Invalid)";
    
    public static final String STEP_ALREADY_CONCLUDED = "This step is already concluded and can not be started again";
    
    public static final String WRONG_CREDENTIALS = "Wrong API credentials (Client Key) provided";
    
    public static final String FILE_TYPE_NOT_SUPPORTED = "This file type is not supported.";
    
    public static final String FILE_TOO_LARGE = "Provided file size is exceeding the maximum file size";
    
    /**
     * GENERIC_ERROR, INTERNET_ERROR and NFC_DEFAULT_ERROR likewise have no same-named code in
     * JalteZoErrorCode.
     */
    public static final String GENERIC_ERROR = "Your request could not be processed. Please try again or contact support if the issue persists.";
    
    public static final String INTERNET_ERROR = "Please check your internet connection and try again.";
    
    public static final String NFC_DEFAULT_ERROR = "Something went wong in NFC chip reading.";
    
    public static final String ACTION_NOT_SUPPORTED = "This method is not supported in this Journey Mode";
    
    public static final String NO_ACTIVE_JOURNEY_FOUND = "No active journey found";
    
}
