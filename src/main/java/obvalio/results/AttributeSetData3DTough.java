/*
 * Builds the attribute dataset for a TOUGH-style document from its mesh, with one variable per
 * rock material property keyed by attribute name. createMatlVar makes every variable. At
 * evaluation time each one looks up the mesh cell, gets the document's attributes for it and reads
 * the keyed double from its Material set. Porosity alone is instead evaluated spatially at the
 * cell's node when the cell's flag is set. Fracture variables are appended only when MINC is
 * enabled, giving 14 variables instead of 7.
 */
package obvalio.results;

import java.util.Vector;

import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;

public class AttributeSetData3DTough extends AttributeSetData3D {
    private ToughDoc d_doc;
    
    public AttributeSetData3DTough(ToughDoc doc) {
        // The super call has to come first, so the cell count is taken from the document's mesh
        // directly.
        super(doc.getMesh().getCellCount());
        
        d_doc = doc;
        // Stored because each variable's getValue calls getMesh to find its cell.
        setMesh(d_doc.getMesh());
        
        Vector vs = new Vector();
        vs.add(createMatlVar("Density", 
                "TOUGH_DROK"));
        vs.add(createMatlVar("Porosity", 
                "TOUGH_POR"));
        vs.add(createMatlVar("X Permeability", 
                "TOUGH_PERMX"));
        vs.add(createMatlVar("Y Permeability", 
                "TOUGH_PERMY"));
        vs.add(createMatlVar("Z Permeability", 
                "TOUGH_PERMZ"));
        vs.add(createMatlVar("Wet Heat Conductivity", 
                "TOUGH_CWET"));
        vs.add(createMatlVar("Specific Heat", 
                "TOUGH_SPHT"));
        
        // When MINC is enabled, the fracture variables take indices 7 to 13 after the seven matrix
        // properties.
        if(d_doc.isMincEnabled()) {
            vs.add(createMatlVar("Frac. Density", 
                "TOUGH_FRACDROK"));
            vs.add(createMatlVar("Frac. Porosity", 
                "TOUGH_FRACPOR"));
            vs.add(createMatlVar("Frac. X Permeability", 
            	"TOUGH_FRACPERMX"));
            vs.add(createMatlVar("Frac. Y Permeability", 
            	"TOUGH_FRACPERMY"));
            vs.add(createMatlVar("Frac. Z Permeability", 
            	"TOUGH_FRACPERMZ"));
            vs.add(createMatlVar("Frac. Wet Heat Conductivity", 
            	"TOUGH_FRACCWET"));
            vs.add(createMatlVar("Frac. Specific Heat", 
            	"TOUGH_FRACSPHT"));
        }
        
        setAttributes(
            (AttributeVariable[]) vs.toArray(new AttributeVariable[vs.size()]));
    }

    /**
     * key is final so that the anonymous variable can capture it.
     */
    private AttributeVariable createMatlVar(String name, final String key) {
        return new AttributeVariable(name) {
            public double getValue(int cellIndex) {
                ICell c = getMesh().getCell(cellIndex);
                Attributes attrs = d_doc.getAttributes(c);

                // Conditionally override porosity value based upon the
                // "TOUGH_PORX_FLAG" attribute.
                if("TOUGH_POR".equals(key) 
                        && attrs.getBool("TOUGH_PORX_FLAG")) {
                    // The cell's node serves as the evaluation point; only the key TOUGH_POR uses
                    // this override, not the fracture porosity.
                    Point3d centroid = c.getNode();
                    return attrs.getValue("TOUGH_PORX").getValue(
                        centroid.x, centroid.y, centroid.z);
                } else {
                    // Otherwise, get the value from the Material attributes
                    return ((Attributes) attrs.get("Material")).getDouble(key);
                }
            }
        };
    }
}
