package id.co.raltatec.android.locale.net.response;

import id.co.raltatec.android.locale.model.CountryInfo;

/**
 * The platform's init answer: an error number and the countries it serves.
 */
public class GlobalInitResponse {

    private int error;
    private CountryInfo[] countries;

    public int getError() {
        return error;
    }

    public CountryInfo[] getCountries() {
        return countries;
    }
}
