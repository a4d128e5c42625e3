// Stand-in for thunderheadeng.gui.tool.IDeviceManager (library absent): written from its callers in obvalio.
package thunderheadeng.gui.tool;

/** The source of a surface's input events (a ToolManager). */
public interface IDeviceManager {
}
