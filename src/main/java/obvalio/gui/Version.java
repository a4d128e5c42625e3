/*
 * Names the program and reports whether the running JVM uses a 64-bit data model. BITS is computed
 * once when the class loads.
 */
package obvalio.gui;

/**
 * Program name and the word size of the running JVM.
 */
public class Version
{
    public static final String BASE_TITLE = "ObvaLio";
    public static final String FULL_NAME = "ObvaLio 2025";
    public static final String BITS = is64Bit() ? "64-bit" : "32-bit";

    /** True when the JVM is a 64-bit one; it selects the tough64 or tough32 simulator trees. */
    public static boolean is64Bit()
    {
        // The HotSpot property gives "32" or "64" directly; other JVMs fall back to os.arch, where
        // values such as "amd64" count as 64-bit.
        String model = System.getProperty("sun.arch.data.model");
        if (model != null) return model.equals("64");
        return System.getProperty("os.arch", "").contains("64");
    }
}
