// Stand-in for thunderheadeng.util.TeciProps (library absent): Properties read and written through typed keys.
package thunderheadeng.util;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Values are kept as text so the file can be stored; get(Prop) turns the text back into the
 * default's type (String, Boolean, Integer, Long, Double, Float, Color).
 */
public class TeciProps extends Properties implements IPropertySet
{
    private static final long serialVersionUID = 1L;

    public TeciProps()
    {
    }

    public static String toText(Object val)
    {
        if (val instanceof Color) return Integer.toString(((Color) val).getRGB());
        return val == null ? null : val.toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T fromText(String s, T def)
    {
        if (s == null) return def;
        if (def == null || def instanceof String) return (T) s;
        try
        {
            if (def instanceof Boolean) return (T) Boolean.valueOf(s.trim());
            if (def instanceof Integer) return (T) Integer.valueOf(s.trim());
            if (def instanceof Long) return (T) Long.valueOf(s.trim());
            if (def instanceof Double) return (T) Double.valueOf(s.trim());
            if (def instanceof Float) return (T) Float.valueOf(s.trim());
            if (def instanceof Color) return (T) new Color(Integer.parseInt(s.trim()), true);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
        return def;
    }

    @Override
    public <T> T get(IPropertySet.Prop<T> key)
    {
        Object v = super.get(key.key);
        if (v != null && !(v instanceof String)) return fromText(toText(v), key.def);
        return fromText((String) v, key.def);
    }

    public void set(IPropertySet.Prop<?> key, Object val)
    {
        if (val == null) remove(key.key);
        else setProperty(key.key, toText(val));
    }

    @Override
    public <T> void setIfNotDefault(IPropertySet.Prop<T> key, T val)
    {
        if (Objects.equals(val, key.def)) remove(key.key);
        else set(key, val);
    }

    public boolean getBoolean(TypedProp<Boolean> key)
    {
        Boolean b = get(key);
        return b != null && b;
    }

    public int getInt(TypedProp<Integer> key)
    {
        Integer i = get(key);
        return i == null ? 0 : i;
    }

    public String getString(TypedProp<String> key)
    {
        return get(key);
    }

    public String getString(String key, String def)
    {
        Object v = super.get(key);
        return v == null ? def : toText(v);
    }

    /** True if every entry of other has the same value here. */
    public boolean partialEquals(TeciProps other)
    {
        for (Map.Entry<Object, Object> e : other.entrySet())
            if (!Objects.equals(toText(super.get(e.getKey())), toText(e.getValue()))) return false;
        return true;
    }

    /** Loads the file if it exists; a missing file leaves the set as it is. */
    public void load(File file) throws IOException
    {
        if (!file.isFile()) return;
        try (InputStream in = Files.newInputStream(file.toPath()))
        {
            load(in);
        }
    }

    public void store(File file) throws IOException
    {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) Files.createDirectories(dir.toPath());
        Properties text = new Properties();
        for (Map.Entry<Object, Object> e : entrySet())
            text.put(e.getKey().toString(), toText(e.getValue()));
        try (OutputStream out = Files.newOutputStream(file.toPath()))
        {
            text.store(out, null);
        }
    }
}
