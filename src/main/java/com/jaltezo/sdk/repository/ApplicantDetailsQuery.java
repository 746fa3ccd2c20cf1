package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.util.HashMap;
import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Serializes the map to JSON under applicant_details. In startJourney it is fed from
 * JalteZoInternal.customHeaders, and a null map would become the text null.
 */
public final class ApplicantDetailsQuery extends Lambda implements Function1 {
    public final HashMap<String, String> applicantDetails;

    public ApplicantDetailsQuery(HashMap<String, String> applicantDetails) {
        super(1);
        this.applicantDetails = applicantDetails;
    }

    @Override
    public Object invoke(Object request) {
        String json = new Gson().toJson(applicantDetails);
        return new InlineDataPart(json, "applicant_details", null, "text/plain; charset=utf-8", "form-data; name=\"applicant_details\"");
    }
}
