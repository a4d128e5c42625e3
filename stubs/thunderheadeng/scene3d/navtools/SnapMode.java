// Stand-in for thunderheadeng.scene3d.navtools.SnapMode (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.navtools;

/** Whether a cursor tool looks for objects under the pointer as it moves. */
public enum SnapMode
{
    NONE, FILTERED_ONE_PASS
}
