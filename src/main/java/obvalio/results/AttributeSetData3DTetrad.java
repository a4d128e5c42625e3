/*
 * Builds the attribute dataset for a grid document, with one variable per reservoir property read
 * from the legacy rectangular grid. Each variable's getValue looks up the cell by ID and chooses
 * either the cell's own attribute set or the material set it refers to. It then fetches a property
 * object through TetradConstants and evaluates it at the cell's three coordinates, while a few
 * region-like values come back as plain numbers. Fracture variables are added only when the
 * document flags dual porosity, so the variable count and the later indices depend on that flag.
 */
package obvalio.results;

import java.util.Vector;

import obvalio.core.TetradConstants;
import obvalio.gui.TetradDoc;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.nmt.AttributeSet;

public class AttributeSetData3DTetrad extends AttributeSetData3D {
    /**
     * Kept so that the grid's document-level attributes stay reachable alongside the grid itself.
     */
    private TetradDoc d_doc;
    /**
     * Read by every anonymous variable each time it is evaluated, so it must be assigned before
     * any value is requested.
     */
    private GridRect  d_grid;

    public AttributeSetData3DTetrad(TetradDoc doc) {
        // The super call has to come first, so the cell count is taken from the document directly
        // rather than from d_grid, which is not yet assigned.
        super(doc.getLegacyGrid().getNumCells());
        
        d_doc = doc;
        d_grid = d_doc.getLegacyGrid();
        
        // The order of the adds fixes the variable indices: Porosity is 0 through Aquifer at 10,
        // and the fracture variables take 11 to 19 when present.
        Vector vs = new Vector();
        vs.add(
            new AttributeVariable("Porosity") {
                public double getValue(int cellIndex) {
                    // Material properties are evaluated at the cell's coordinates, so a value can
                    // vary across cells that share a material.
                    Cell c = d_grid.getCellById(cellIndex);
                    return TetradConstants.getPOR(
                        getMaterialAttr(cellIndex)).getValue(
                            c.getX1(), c.getX2(), c.getX3());
                }
            });
        vs.add(
            new AttributeVariable("X Permeability") {
                public double getValue(int cellIndex) {
                    Cell c = d_grid.getCellById(cellIndex);
                    return TetradConstants.getPERMX(
                        getMaterialAttr(cellIndex)).getValue(
                            c.getX1(), c.getX2(), c.getX3());
                }
            });
        vs.add(
            new AttributeVariable("Y Permeability") {
                public double getValue(int cellIndex) {
                    Cell c = d_grid.getCellById(cellIndex);
                    return TetradConstants.getPERMY(
                        getMaterialAttr(cellIndex)).getValue(
                            c.getX1(), c.getX2(), c.getX3());
                }
            });
        vs.add(
            new AttributeVariable("Z Permeability") {
                public double getValue(int cellIndex) {
                    Cell c = d_grid.getCellById(cellIndex);
                    return TetradConstants.getPERMZ(
                        getMaterialAttr(cellIndex)).getValue(
                            c.getX1(), c.getX2(), c.getX3());
                }
            });
        vs.add(
            new AttributeVariable("Pressure") {
                public double getValue(int cellIndex) {
                    // Pressure, temperature and gas saturation come from the cell's own attribute
                    // set rather than from its material.
                    Cell c = d_grid.getCellById(cellIndex);
                    return TetradConstants.getP(
                        getCellAttr(cellIndex)).getValue(
                            c.getX1(), c.getX2(), c.getX3());
                }
            });
    	vs.add(
                new AttributeVariable("Temperature") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        return TetradConstants.getT(
                            getCellAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
        vs.add(
            new AttributeVariable("Gas Saturation") {
                public double getValue(int cellIndex) {
                    Cell c = d_grid.getCellById(cellIndex);
                    return TetradConstants.getSG(
                        getCellAttr(cellIndex)).getValue(
                            c.getX1(), c.getX2(), c.getX3());
                }
            });
        vs.add(
                new AttributeVariable("Refined Area") {
                    public double getValue(int cellIndex) {
                        // Read as a plain number from the cell's attributes, without any
                        // evaluation at coordinates.
                        return TetradConstants.getREFAREA(getCellAttr(cellIndex));
                    }
                });
        vs.add(
                new AttributeVariable("Region") {
                    public double getValue(int cellIndex) {
                        return TetradConstants.getREGION(getCellAttr(cellIndex));
                    }
                });
        vs.add(
                new AttributeVariable("Net Pay") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        // Net pay is a material property, evaluated at the cell's coordinates like
                        // porosity.
                        return TetradConstants.getNET(
                        							getMaterialAttr(cellIndex))
                        				.getValue(
                            							c.getX1(), c.getX2(), c.getX3());
                    }
                });
        vs.add(
                new AttributeVariable("Aquifer") {
                    public double getValue(int cellIndex) {
                        // Aquifer is a plain number from the cell's attributes, like Region and
                        // Refined Area.
                        return TetradConstants.getAQU(getCellAttr(cellIndex));
                    }
                });
        
        // The fracture set is added only when the flag equals exactly 1; any other value gives 11
        // variables.
        if(TetradConstants.getDualPorosity(d_doc.getLegacyAttrs()) == 1) {
        	
        	vs.add(
                new AttributeVariable("Frac. Porosity") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        // Fracture porosity, permeabilities, spacing and width come from the
                        // material set, while fracture pressure, temperature and saturation come
                        // from the cell's own set.
                        return TetradConstants.getPORFR(
                            getMaterialAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
            vs.add(
                new AttributeVariable("Frac. X Permeability") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        return TetradConstants.getPERMXFR(
                            getMaterialAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
            vs.add(
                new AttributeVariable("Frac. Y Permeability") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        return TetradConstants.getPERMYFR(
                            getMaterialAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
            vs.add(
                new AttributeVariable("Frac. Z Permeability") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        return TetradConstants.getPERMZFR(
                            getMaterialAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
            vs.add(
                new AttributeVariable("Frac. Pressure") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        return TetradConstants.getPFR(
                            getCellAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
        	vs.add(
                    new AttributeVariable("Frac. Temperature") {
                        public double getValue(int cellIndex) {
                            Cell c = d_grid.getCellById(cellIndex);
                            return TetradConstants.getTFR(
                                getCellAttr(cellIndex)).getValue(
                                    c.getX1(), c.getX2(), c.getX3());
                        }
                    });
            vs.add(
                new AttributeVariable("Frac. Gas Saturation") {
                    public double getValue(int cellIndex) {
                        Cell c = d_grid.getCellById(cellIndex);
                        return TetradConstants.getSGFR(
                            getCellAttr(cellIndex)).getValue(
                                c.getX1(), c.getX2(), c.getX3());
                    }
                });
            vs.add(
                    new AttributeVariable("Frac. Spacing") {
                        public double getValue(int cellIndex) {
                            Cell c = d_grid.getCellById(cellIndex);
                            return TetradConstants.getFRACSPAC(
                            	getMaterialAttr(cellIndex)).getValue(
                                    c.getX1(), c.getX2(), c.getX3());
                        }
                    });
            vs.add(
                    new AttributeVariable("Frac. Width") {
                        public double getValue(int cellIndex) {
                            Cell c = d_grid.getCellById(cellIndex);
                            return TetradConstants.getFRACWID(
                            	getMaterialAttr(cellIndex)).getValue(
                                    c.getX1(), c.getX2(), c.getX3());
                        }
                    });
        }
        
        // Replaces the null array left by the super constructor; the typed target array lets the
        // cast succeed.
        setAttributes(
                (AttributeVariable[]) vs.toArray(new AttributeVariable[vs.size()]));
    }
    
    /** getCellName*/
	public String getCellName(int cellID) {
        // The display name comes from the cell's own attribute set.
        return TetradConstants.getName(d_grid.getCellById(cellID).getAttributes());
	}
    
    /**
     * Looks the cell up again on every call; nothing is cached between evaluations.
     */
    private AttributeSet getCellAttr(int cellID) {
        return d_grid.getCellById(cellID).getAttributes();
    }
    
    private AttributeSet getMaterialAttr(int cellID) {
        // The material attribute set that the cell's own attributes refer to.
        return TetradConstants.getMaterial(getCellAttr(cellID));
    }
}
