package obvalio.results;

import obvalio.mesh.IMesh;

/**
 * Base for datasets that keep one optional mesh and derive emptiness and cell histories from the
 * per-variable accessors.
 */
abstract public class AbstractData3D implements Data3D {
    
    private IMesh d_mesh;


    // constructor
    public AbstractData3D() { }

    /** getMesh
     */
    public IMesh getMesh() {
        return d_mesh;
    }


    // setMesh
    public void setMesh(IMesh mesh) {
        d_mesh = mesh;
    }


    // default handling for empty datasets - they are not null, but
    // if any variable has both cells and timesteps
    // then we call the dataset "not empty"
    public boolean isEmpty() {
        // With zero variables the loop never runs, so a dataset with no variables counts as empty.
        for(int i=0; i < getNumVariables(); i++) {
            if(getNumCells(i) > 0 && getNumTimesteps(i) > 0)
                return false;
        }
        return true;
    }


    // getCellHistory
    // suboptimal implementation
    public double[] getCellHistory(int cellID, int variableIndex) { 
        // One value per time of this variable; the loop index is passed to getCellValue as the
        // time index.
        double[] times = getTimes(variableIndex);
        double[] hist = new double[times.length];

        for(int i=0; i < times.length; i++) 
            hist[i] = getCellValue(cellID, i, variableIndex);

        return hist;
    }


    // Function to find the index of the first match of a string in
    // an array of strings.  Returns index of first match or -1.
    protected static int find(String[] data, String token) {
        // Calls equals on each element, so a null element throws; a null token never matches.
        for(int i=0; i < data.length; i++) {
            if(data[i].equals(token)) return i;
        }
        return -1;
    }
}
