// Stand-in for thunderheadeng.util.Warning (library absent): a warning with a title and details.
package thunderheadeng.util;

public class Warning implements IWarning
{
    public static final int INFO_TITLE = 0;
    public static final int INFO_DETAILS = 1;
    public static final int[] INFO_TYPES = { INFO_TITLE, INFO_DETAILS };
    public static final String[] INFO_DESC = { "Warning", "Details" };

    private final String d_title;
    private final String d_details;

    public Warning(String title, String details)
    {
        d_title = title;
        d_details = details;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Comparable getWarningInfo(int i)
    {
        return i == INFO_TITLE ? d_title : d_details;
    }
}
