package id.co.raltatec.android.locale.model;

/**
 * Where a locale's API lives.
 */
public class ApiInfo {

    private String url;

    public String generateUrl() {
        return url;
    }
}
