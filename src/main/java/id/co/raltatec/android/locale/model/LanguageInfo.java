/*
 * Holds one language of a country as Gson fills it, with localized_name and locale_id mapped to
 * camel-case fields and api read as a nested ApiInfo object; absent fields stay null.
 */
package id.co.raltatec.android.locale.model;

import com.google.gson.annotations.SerializedName;

public class LanguageInfo {

    private String name;
    @SerializedName("localized_name")
    private String localizedName;
    private String code;
    @SerializedName("locale_id")
    private String localeId;
    private ApiInfo api;

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getCode() {
        return code;
    }

    public String getLocaleId() {
        return localeId;
    }

    public ApiInfo getApi() {
        return api;
    }
}
