package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Serializes the map to JSON under applicant_details. In updateJourneyData it is fed from
 * JalteZoInternal.customHeaders, and a null map would become the text null.
 */
public final class ApplicantDetailsQuery extends wc.l_2 implements vc.l_2 {
    public final HashMap<String, String> applicantDetails;

    public ApplicantDetailsQuery(HashMap<String, String> applicantDetails) {
        super(1);
        this.applicantDetails = applicantDetails;
    }

    @Override
    public Object invoke(Object request) {
        String json = new Gson().toJson(applicantDetails);
        return new e6.s_2(json, "applicant_details", null, null, null, 28, null);
    }
}
