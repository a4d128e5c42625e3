// Stand-in for thunderheadeng.gui.tool.IToolListener (library absent): written from its callers in obvalio.
package thunderheadeng.gui.tool;

/** Listener a Tool reports to (the tools in obvalio register none). */
public interface IToolListener {
}
