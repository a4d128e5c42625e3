// Stand-in for thunderheadeng.TeciIO (library absent): class renames for reading old serialized files; none are known here.
package thunderheadeng;

import java.io.ObjectStreamClass;

public class TeciIO
{
    public TeciIO(int mode)
    {
    }

    /** The current class for a renamed stored class, or null to resolve it by its own name. */
    public Class<?> resolveClass(ObjectStreamClass osc)
    {
        return null;
    }

    /** The current form of a stored object; objects are kept as read. */
    public Object resolveObject(Object obj)
    {
        return obj;
    }
}
