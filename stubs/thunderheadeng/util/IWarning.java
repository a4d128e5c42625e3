// Stand-in for thunderheadeng.util.IWarning (library absent): one warning, as a row of comparable columns.
package thunderheadeng.util;

public interface IWarning
{
    /** Column i of the warning (see the report's info types). */
    @SuppressWarnings("rawtypes")
    Comparable getWarningInfo(int i);
}
