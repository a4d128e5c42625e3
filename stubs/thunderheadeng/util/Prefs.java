// Stand-in for thunderheadeng.util.Prefs (library absent): the user's preferences, kept in a file under the home folder.
package thunderheadeng.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Prefs
{
    /** A boolean preference forced to safeVal when the program starts in safe mode. */
    public static class SafeModeProp extends TypedProp<Boolean>
    {
        public final Boolean safeVal;

        public SafeModeProp(String key, boolean def, boolean safeVal)
        {
            super(key, def);
            this.safeVal = safeVal;
            synchronized (s_safeModeProps)
            {
                s_safeModeProps.add(this);
            }
        }
    }

    private static final List<SafeModeProp> s_safeModeProps = new ArrayList<>();
    private static TeciProps s_props;

    protected Prefs()
    {
    }

    /** The preferences file: ~/.obvalio/prefs.properties, or the obvalio.prefs system property. */
    public static File getFile()
    {
        String path = System.getProperty("obvalio.prefs");
        if (path != null) return new File(path);
        return new File(new File(System.getProperty("user.home"), ".obvalio"), "prefs.properties");
    }

    /** The shared preferences, loaded from getFile() on first use. */
    public static synchronized TeciProps instance()
    {
        if (s_props == null)
        {
            s_props = new TeciProps();
            try
            {
                s_props.load(getFile());
            }
            catch (IOException | IllegalArgumentException e)
            {
                System.err.println("Preferences not read: " + e);
            }
        }
        return s_props;
    }

    public static synchronized void save() throws IOException
    {
        if (s_props != null) s_props.store(getFile());
    }

    public static List<SafeModeProp> getSafeModeProps()
    {
        synchronized (s_safeModeProps)
        {
            return Collections.unmodifiableList(new ArrayList<>(s_safeModeProps));
        }
    }

    public static boolean getBoolean(TypedProp<Boolean> key) { return instance().getBoolean(key); }
    public static int getInt(TypedProp<Integer> key) { return instance().getInt(key); }
    public static Double getDouble(TypedProp<Double> key) { return instance().get(key); }
    public static String getString(TypedProp<String> key) { return instance().getString(key); }

    public static <T> void set(TypedProp<T> key, T val)
    {
        instance().set(key, val);
    }
}
