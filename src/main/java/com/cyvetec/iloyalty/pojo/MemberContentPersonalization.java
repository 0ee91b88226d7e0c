/*
 * Gson target for a personalization response, whose JSON item array maps to a list of
 * PersonalizationSequence objects.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberContentPersonalization extends ApiResponse {

    @SerializedName("item")
    private List<PersonalizationSequence> personalizationSequences;

    public List<PersonalizationSequence> getPersonalizationSequences() {
        return personalizationSequences;
    }

    public String toString() {
        return "MemberContentPersonalization{" +
                "personalizationSequences=" + personalizationSequences +
                '}';
    }
}
