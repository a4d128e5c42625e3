// Stand-in for thunderheadeng.io.streamsrc.IStreamSrc (library absent): a named input source (no member is called).
package thunderheadeng.io.streamsrc;

public interface IStreamSrc
{
}
