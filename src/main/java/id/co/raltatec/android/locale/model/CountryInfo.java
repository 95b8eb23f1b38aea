/*
 * Holds one country of the init answer as Gson fills it: localized_name maps to localizedName, the
 * other fields match their own names, and any field missing from the JSON stays null.
 */
package id.co.raltatec.android.locale.model;

import com.google.gson.annotations.SerializedName;

public class CountryInfo {

    private String name;
    @SerializedName("localized_name")
    private String localizedName;
    private String code;
    private String timezone;
    private LanguageInfo[] languages;

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getCode() {
        return code;
    }

    public String getTimezone() {
        return timezone;
    }

    public LanguageInfo[] getLanguages() {
        return languages;
    }
}
