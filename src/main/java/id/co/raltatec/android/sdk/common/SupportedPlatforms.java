package id.co.raltatec.android.sdk.common;

/**
 * The platforms the SDK can talk to. A game picks one with its PLATFORM meta-data, the index of
 * a PlatformType; Local is the platform served on this machine.
 */
public final class SupportedPlatforms {

    private static final Platform KProduction = new Platform("https", "raltatec.co.id");
    private static final Platform KLocal = new Platform("http", "localhost:18765");

    private SupportedPlatforms() {
    }

    public enum PlatformType {
        Production,
        Local;

        /**
         * An unknown index means Production.
         */
        public static PlatformType fromValue(int aValue) {
            return aValue >= 0 && aValue < values().length ? values()[aValue] : Production;
        }
    }

    public static class Platform {

        private final String mScheme;
        private final String mDomainName;

        Platform(String aScheme, String aDomainName) {
            mScheme = aScheme;
            mDomainName = aDomainName;
        }

        public String getDomainName() {
            return mDomainName;
        }

        /**
         * The full URL of aPath, which starts with a slash, on this platform.
         */
        public String getUrl(String aPath) {
            return mScheme + "://" + mDomainName + aPath;
        }
    }

    public static Platform getPlatform(PlatformType aType) {
        return aType == PlatformType.Local ? KLocal : KProduction;
    }
}
