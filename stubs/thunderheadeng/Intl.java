// Stand-in for thunderheadeng.Intl (library absent): translation lookup; no translations ship, so text is returned as is.
package thunderheadeng;

public final class Intl
{
    public static String intl(String text)
    {
        return text;
    }
}
