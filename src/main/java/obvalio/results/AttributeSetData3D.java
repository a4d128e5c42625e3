/*
 * Presents a fixed list of named per-cell attributes as a dataset with one timestep. Each variable
 * is an AttributeVariable whose getValue computes the value for a cell index. The dataset stores
 * only the cell count and the array of these variables, and every value lookup is handed to them.
 * Subclasses pass the cell count to the constructor and then call setAttributes. Cell IDs run from
 * 0 to count-1, every variable reports the same cell count, and the only time is 0.0.
 */
package obvalio.results;

/** Implements a Data3D entirely out of attribute sets*/
public abstract class AttributeSetData3D extends AbstractData3D 
      implements Data3D {

	// default implementations
    public void dispose() {};

    /**
     * One named variable whose per-cell value is computed on demand; it is an inner class, so
     * anonymous subclasses can reach the enclosing dataset's state.
     */
    public abstract class AttributeVariable {
        private String d_name;
        
        public AttributeVariable(String name) { d_name = name; }
        public String getName() { return d_name; }

        abstract public double getValue(int cellIndex);
    }
    
    private int             d_numCells;
    private AttributeVariable[] d_attrVars;
    
    /** Constructor initializes the Data3D*/
    public AttributeSetData3D(int numCells) {
        // Leaves the variable array null, so setAttributes must run before getNumVariables or any
        // name lookup is called.
        this(numCells, null);
    }

    /** Constructor initializes the Data3D*/
    public AttributeSetData3D(int numCells, 
            AttributeVariable[] attrVars) {
        d_numCells = numCells;
        setMesh(null);
        setAttributes(attrVars);
    }
    
    /** setAttributes - set the attribute descriptors */
    protected void setAttributes(AttributeVariable[] attrVars) {
        d_attrVars = attrVars;
    }
    
    /** getNumCells*/
    public int getNumCells(int k) { return d_numCells; }

    /** getCellIDs*/
    public int[] getCellIDs(int k) {
        // IDs equal indices and ignore k, e.g. 3 cells give {0, 1, 2} for every variable.
        int[] ids = new int[getNumCells(k)];
        for(int i=0; i < ids.length; i++) ids[i] = i;
        return ids;
    }
        
    /** getNumVariables*/
    public int getNumVariables() { return d_attrVars.length; }

    /** varIndexToName*/
    public String varIndexToName(int k) {    return d_attrVars[k].getName();   }
    
    /** varNameToIndex*/
    public int varNameToIndex(String name) {
        // Linear scan; the first equal name wins and no match gives -1.
        for(int i=0; i < d_attrVars.length; i++) {
            if(d_attrVars[i].getName().equals(name))
                return i;
        }
        return -1;
    }

    /** getNumTimesteps*/
    public int getNumTimesteps(int k) { return 1; }
    
    /** getTimes*/
    public double[] getTimes(int k) {
        // A single time of 0.0, matching the one timestep that getNumTimesteps reports.
        double[] ts = new double[1];
        ts[0] = 0.0;
        return ts;
    }
    
    /** getCellValue*/
    public double getCellValue(int i, int k, int vind) {
        // The timestep k is ignored because attribute values have only one timestep.
        return d_attrVars[vind].getValue(i);
    }
    
    /** getCellHistory*/
    public double[] getCellHistory(int ic, int no) { 
        // One-element history built directly, instead of the inherited loop over getTimes.
        double[] hist = new double[1];
        hist[0] = getCellValue(ic, 0, no);
        return hist;
    }    

    /** getCellValues*/
    public double[] getCellValues(int cell, int ts) {
        // Values for every variable of one cell, in variable-index order; ts is passed on but not
        // used by getCellValue.
        double[] data = new double[getNumVariables()];
        for(int i=0; i < data.length; i++) {
            data[i] = getCellValue(cell, ts, i);
        }
        return data;
    }
        
}
