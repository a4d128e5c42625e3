// Stand-in for thunderheadeng.license3.RockWareLicense (library absent): no native licence library; it ALWAYS refuses.
package thunderheadeng.license3;

/** Stand-in for the native licence object: never authorized, nothing to release. */
public class RockWareLicense {

    public static boolean isAuthorized() {
        return false;
    }

    public static void destroyLicObj(int code) {
    }
}
