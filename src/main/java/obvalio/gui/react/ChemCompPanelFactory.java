/*
 * Chooses and builds the editor panel for a node selected in the chemical component tree, based on
 * the depth of its TreePath and the label of its type node. Depth 1, the root, gives no panel;
 * depth 2, a type node, gives an add/remove panel for that type; depth 3, a component, gives an
 * edit or read-only panel for the matching component Attributes. Type labels are turned into the
 * indices 0 to 4 that IT2React.getChemComps takes.
 */
package obvalio.gui.react;

import java.util.List;

import javax.swing.tree.TreePath;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.ThermoDB;
import obvalio.gui.SavePanel;

/**
 *  <b>Purpose:</b> ChemCompPanelFactory creates the editor panel for a
 *                  selected node of the chemical component tree.
 */
public class ChemCompPanelFactory implements IEditorFactory {
    private IT2React    d_react;
    private ThermoDB    d_thermoDB;

    public ChemCompPanelFactory(IT2React react, ThermoDB puitDB ) {
        d_react = react;
        d_thermoDB = puitDB;
    }

    @Override
    public SavePanel getPanelFor(Object selected) {
        // selected must be a TreePath; any other object fails this cast.
        Object[] path = ((TreePath)selected).getPath();

        if (path.length == 1)
            return null;
        else if (path.length == 2) {
            // The int passed to each add/remove panel is the same type index that intForType
            // returns.
            int type = intForType(path[1].toString());
				String msg = "";
            switch(type) {
                case 0:
						msg = " Primary Species: Add/Remove";
                    return new AddRemBasic(d_react,msg,0,d_thermoDB);
                case 1:
						msg = " Aqueous Complexes: Add/Remove";
                    return new AddRemSecondary(d_react,msg,1,d_thermoDB);
                case 2:
						msg = " Minerals: Add/Remove";
                    return new AddRemBasic(d_react,msg,2,d_thermoDB);
                case 3:
						msg = " Gaseous Species: Add/Remove";
                    return new AddRemBasic(d_react,msg,3,d_thermoDB);
                case 4:
						msg = " Aqueous Complexes: Add/Remove";
                    return new AddRemBasic(d_react,msg,4,d_thermoDB);
                default:
                    assert(false);
                    return null;
            }
        }
        else if (path.length == 3) {
            // The type index picks which component list to search; compForName throws if the name
            // on the path is not in that list.
            List v = d_react.getChemComps(intForType(path[1].toString()));
            Attributes comp = compForName(v,path[2].toString());
            int type = intForType(path[1].toString());
				IT2React react = d_react;
				// Primary species are editable, and aqueous complexes get an edit panel, only for
				// version 2 or 3 models; otherwise aqueous complexes get a read-only panel.
				boolean v2 = ReactUtil.isT2React_v2( react );
				boolean v3 = ReactUtil.isT2React_v3( react );
            switch(type) {
                case 0:
						boolean editable = v2 || v3;
                    return new PrimaryPanel(path,comp,editable);
                case 1:
						if ( v2 || v3 )
						{
							//Edit the Aqueous Species
							SavePanel result = 
								new AqueousPanel( path, comp);
							return result;
						}
						else
							return new NoEditChemCompPanel(path);
                case 2:
                    return new MineralPanel(path,comp);
                case 3:
                    return new NoEditChemCompPanel(path);
                case 4:
                    return new NoEditChemCompPanel(path);
                default:
                    System.out.println("Not yet done");
                    return null;
            }
        }
        else {
            return null;
        }
    }

    private class Panel extends SavePanel {
       @Override
       public void saveData(){}
    }

    /**
     * Compares with ==, so type must be the very String constant from ChemCompTreeModel used as
     * the type node label; an equal but separate string throws.
     */
    private int intForType(String type) {
        if (ChemCompTreeModel.STR_PRIMARY == type)
            return 0;
        else if (ChemCompTreeModel.STR_AQ_COMPLEX == type)
            return 1;
        else if (ChemCompTreeModel.STR_MINERAL == type)
            return 2;
        else if (ChemCompTreeModel.STR_GAS == type)
            return 3;
		else if (ChemCompTreeModel.STR_SURF_COMPLEX == type)
			return 4;
        else
            throw new RuntimeException("Unknown String: "+type);
    }

    /**
     * Linear search by T2REACT_ChemComp_NAME; if names repeat, the first match wins.
     */
    private Attributes compForName(List v, String name) {
        for (int i = 0; i < v.size(); i++) {
            Attributes comp = (Attributes)v.get(i);
            if (comp.getString("T2REACT_ChemComp_NAME").equals(name))
                return comp;
        }
        throw new RuntimeException("Chemical Component not Found: "+name);
    }
}
