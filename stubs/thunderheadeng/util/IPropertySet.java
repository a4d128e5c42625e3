// Stand-in for thunderheadeng.util.IPropertySet (library absent): a set of typed properties keyed by Prop.
package thunderheadeng.util;

public interface IPropertySet
{
    /** A property key with its default value. */
    class Prop<T>
    {
        public final String key;
        public final T def;

        public Prop(String key, T def)
        {
            this.key = key;
            this.def = def;
        }

        @Override
        public String toString()
        {
            return key;
        }
    }

    /** The stored value, or the key's default. */
    <T> T get(Prop<T> key);

    /** Stores the value unless it equals the key's default, in which case the entry is removed. */
    <T> void setIfNotDefault(Prop<T> key, T val);
}
