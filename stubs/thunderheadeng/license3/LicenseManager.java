// Stand-in for thunderheadeng.license3.LicenseManager (library absent): no licence server here; it ALWAYS refuses.
package thunderheadeng.license3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import thunderheadeng.util.TeciProps;
import thunderheadeng.util.TypedProp;

/**
 * Stand-in for the licence client. There is no licence server or licence file reader: no key,
 * file, setting, date or flag makes a product available. startFromPrefs, isAuthorized and
 * acquireLicense always answer false, and no licence is ever held.
 */
public class LicenseManager {

    public enum LicenseStatus {
        AVAILABLE,
        IN_USE,
        UNAVAILABLE
    }

    /** A licence held for one product. */
    public static class License {
        private final String d_product;

        License(String product) {
            d_product = product;
        }

        public String getProduct() {
            return d_product;
        }
    }

    /** The alternative native licensing library is not used by this stand-in. */
    public static final boolean useRWL = false;

    private final String d_appName;
    private final String d_version;
    private final List<String> d_products;
    private final List<License> d_acquired = new ArrayList<>();

    public LicenseManager(String appName, String vendor, String version,
        Collection<String> products)
    {
        d_appName = appName;
        d_version = version;
        d_products = new ArrayList<>(products);
    }

    /** There is no native licensing library to load. */
    public static void loadRWLib() {
    }

    /** Would start from the licence folder or server named in the preferences; finds none. */
    public boolean startFromPrefs(TeciProps props, TypedProp<String> dirProp,
        TypedProp<String> serverProp)
    {
        return false;
    }

    public boolean isAuthorized() {
        return false;
    }

    public boolean acquireLicense(String product) {
        return false;
    }

    public LicenseStatus getAvailableProduct(String product) {
        return LicenseStatus.UNAVAILABLE;
    }

    public Collection<License> getAcquiredLicenses() {
        return Collections.unmodifiableList(d_acquired);
    }

    public void releaseAcquiredLicense(License lic) {
        d_acquired.remove(lic);
    }

    public void closeLM() {
        d_acquired.clear();
    }

    public String getDescription() {
        return String.format("%s %s (not licensed; none of %d products available)", d_appName,
            d_version, d_products.size());
    }
}
