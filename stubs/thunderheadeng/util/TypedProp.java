// Stand-in for thunderheadeng.util.TypedProp (library absent): a preference key with a typed default.
package thunderheadeng.util;

public class TypedProp<T> extends IPropertySet.Prop<T>
{
    public TypedProp(String key, T def)
    {
        super(key, def);
    }
}
