// Platform stand-in for thunderheadeng.io.nativexfer.Native (native transfer library absent): nothing is queued, flush does nothing.
package thunderheadeng.io.nativexfer;

public final class Native
{
    /** Hands queued data to the native side; there is no native side here. */
    public static final class Manager
    {
        public void flush()
        {
        }
    }

    public static final Manager manager = new Manager();
}
