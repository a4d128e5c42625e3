// Stand-in for thunderheadeng.util.IEventRecord (library absent): read access to a batch of change events.
package thunderheadeng.util;

import java.util.Set;

public interface IEventRecord
{
    /** True if the batch holds any change. */
    boolean isModified();

    /** True if some object changed with one of the given change types (an Object[] counts as several). */
    boolean hasChangedObjs(Object... types);

    /** The objects that changed with the given change type. */
    Set<?> getChangedObjs(Object type);

    /** The objects that changed with some change type other than the given one. */
    Set<?> getChangedNotOfType(Object type);

    /** True if every change in the batch has one of the given change types. */
    boolean areChangesExclusiveTo(Object types);
}
