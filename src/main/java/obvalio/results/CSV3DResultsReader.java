/*
 * Reads flow results from one CSV file, plus optional extra CSV files and a flux file, into one
 * dataset. readData chains each extra dataset onto the flow dataset when it is non-empty and
 * starts at a compatible time. It then pairs flow and flux in Data3DThatSupportsFlux, where the
 * flux variables follow the flow variables in index order. A flux read failure other than
 * cancellation leaves the flux data empty. Progress is reported as the sum of the flow and flux
 * readers.
 */
package obvalio.results;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;

import obvalio.gui.ToughDoc;
import obvalio.mesh.IMesh;

public class CSV3DResultsReader 
        implements TrackableResultsReader {
    
    private TrackableResultsReader d_rdMeshFlow, d_rdMeshFlux;
    private List<TrackableResultsReader> d_addResults;
    
    public CSV3DResultsReader(ToughDoc doc, String flowCSVFilename, IMesh mesh, 
            String... addlCSVFilenames) throws IOException
    {
        
        super();
        
        d_rdMeshFlow = new CSVMeshFlowReader(flowCSVFilename, mesh.getEncoder());
        d_addResults = new ArrayList<TrackableResultsReader>();

        // Null names in the extra list are skipped, so passing null for an unused slot is allowed.
        for (String csvfile : addlCSVFilenames) {
            if (csvfile != null) {
                d_addResults.add(
                    new CSVMeshFlowReader(csvfile, mesh.getEncoder()));
           }
  
        }
        
        // The flux file name is resolved by the document from these two setting keys.
        String defn = doc.getResultsFilename("csv_mesh_conn", "csv_mesh_conn_alias");
        d_rdMeshFlux = new CSVMeshFluxReader(doc, defn, mesh);
    }
    
    /**
     * True only when the first time of every variable is 0.0; the assert states that the dataset
     * is not empty, and each variable's times array is indexed at 0.
     */
    private static boolean hasZeroTimeStep(Data3D d) {
        assert(!d.isEmpty());
        
        for(int i=0; i < d.getNumVariables(); i++) {
            if(d.getTimes(i)[0] != 0.0)
                return false;
        }
        return true;
    }
    
    public Data3D readData() throws IOException, CanceledException {
        Data3D dMesh = d_rdMeshFlow.readData();
        for(TrackableResultsReader trr: d_addResults) {
            Data3D newdata = trr.readData();
            // An empty or null extra result is logged and ignored, and the current chain stays
            // unchanged.
            if(newdata == null || newdata.isEmpty()) {
                System.err.println(
                    "skipping additional data chain entry (it is null or empty)");
                continue;
            }
            
            // An entry is dropped only when the chain starts at t=0.0 and the entry does not; if
            // the chain itself starts later, any entry is accepted.
            if(hasZeroTimeStep(dMesh) && !hasZeroTimeStep(newdata)) {
                System.err.println(
                    "skipping additional data chain entry (it doesn't " +
                    "start with t=0.0)");
            } else {
                DataOffset d3 = new DataOffset(newdata, true, 1);
                // Each accepted entry wraps the chain built so far, so later files nest outside
                // earlier ones.
                dMesh = new Data3DChain(dMesh, d3);
            }
        }
        
        // Starts empty, so the returned dataset always has a non-null flux part even when the read
        // fails.
        Data3D dFlux = new EmptyData3D();
        try {
            dFlux = d_rdMeshFlux.readData();
        } catch(CanceledException e) {
            // Cancellation is passed on so that the caller can stop, unlike other failures, which
            // are swallowed below.
            throw e;
        } catch(Throwable e) {
            // Any other failure leaves the flux data empty.
            e.printStackTrace();
        }

        return new Data3DThatSupportsFlux(dMesh, dFlux);
    }
    public void releaseData() {
        d_rdMeshFlow.releaseData();
        d_rdMeshFlux.releaseData();
    }
    public int getCurrent() {
        // Combined progress is the sum of the two readers, e.g. 3 of 10 and 5 of 20 give 8 of 30.
        return d_rdMeshFlux.getCurrent() + d_rdMeshFlow.getCurrent();
    }
    public int getTotal() {
        return d_rdMeshFlux.getTotal() + d_rdMeshFlow.getTotal();
    }
    
    /** Data 3D dataset that supports a separate flux dataset whose
     *  variables follow the flow variables
     */
    private static class Data3DThatSupportsFlux
            extends AbstractData3D implements IFluxData3D {
        
        /**
         * Flow variables use global indices 0 to nFlow-1, and flux variables follow from nFlow.
         */
        private Data3D d_dataFlow, d_dataFlux;
        
        public Data3DThatSupportsFlux(Data3D dataFlow, Data3D dataFlux) {
            d_dataFlow = dataFlow;
            d_dataFlux = dataFlux;
        }
        
        public void dispose() {
            d_dataFlow.dispose();
            d_dataFlux.dispose();
        }
        
        public void setMesh(IMesh mesh) {
            super.setMesh(mesh);
            d_dataFlow.setMesh(mesh);
            d_dataFlux.setMesh(mesh);
        }
        
        private Data3D dataForVarIx(int varIx) {
            // With 5 flow variables, index 7 goes to the flux data, and localizedIx turns it into
            // 2.
            return (varIx < d_dataFlow.getNumVariables())? d_dataFlow : d_dataFlux;
        }
        
        private int localizedIx(int varIx) {
            int numDataFlow = d_dataFlow.getNumVariables();
            return (varIx < numDataFlow)? varIx : varIx - numDataFlow;
        }
        
        public int[] getFluxVarIndices() {
            int numDataFlow = d_dataFlow.getNumVariables();
            // Flux variables are grouped as x, y, z triples, e.g. 7 flux variables with 5 flow
            // ones give {5, 8}, and the leftover seventh is not listed.
            int[] r = new int[d_dataFlux.getNumVariables() / 3];
            for(int i=0; i < r.length; i++) 
                r[i] = numDataFlow + 3 * i;
            return r;
        }
        
        public Vector3d getFluxVector(int ix, int jx, int no) {
            int numDataFlow = d_dataFlow.getNumVariables();
            // no is a global index and is shifted to the flux data's own numbering before
            // delegating.
            if(d_dataFlux instanceof IFluxData3D) {
                return 
                    ((IFluxData3D) d_dataFlux).getFluxVector(ix, jx, no - numDataFlow);
            } else {
                // The three components are read from three consecutive flux-local variables that
                // start at the triple's first index.
                int v1 = no - numDataFlow;
                int v2 = no - numDataFlow + 1;
                int v3 = no - numDataFlow + 2;
                double x = d_dataFlux.getCellValue(ix, jx, v1);
                double y = d_dataFlux.getCellValue(ix, jx, v2);
                double z = d_dataFlux.getCellValue(ix, jx, v3);
                return new Vector3d(x, y, z);
            }
        }
        
        public double[] getCellHistory(int ic, int no) {
            int numDataFlow = d_dataFlow.getNumVariables();
            if(no < numDataFlow) return d_dataFlow.getCellHistory(ic, no);
            else return d_dataFlux.getCellHistory(ic, no - numDataFlow);
        }
        
        public int[] getCellIDs(int timeIndex) {
            // Cell IDs always come from the flow data, whatever variable is asked about.
            return d_dataFlow.getCellIDs(timeIndex);
        }
        
        // get the data value at a point
        public double getCellValue(
                int cellIndexExt,
                int timeIndex, 
                int varIndex) 
        {
            return dataForVarIx(varIndex).getCellValue(
                cellIndexExt, timeIndex, localizedIx(varIndex));
        }
        
        // return the number of cells for a variable
        public int getNumCells(int varIndex) {
            return dataForVarIx(varIndex).getNumCells(localizedIx(varIndex));
        }
        
        // return the number of timesteps in dataset
        public int getNumTimesteps(int varIndex) {
            return dataForVarIx(varIndex).getNumTimesteps(localizedIx(varIndex));
        }
        
        // get the number of variables in this dataset
        public int getNumVariables() { 
            return d_dataFlow.getNumVariables() + d_dataFlux.getNumVariables();
        }
        
        // return the time values
        public double[] getTimes(int varIndex) {
            return dataForVarIx(varIndex).getTimes(localizedIx(varIndex));
        }
        
        // helper
        public String varIndexToName(int varIndex) { 
            return dataForVarIx(varIndex).varIndexToName(localizedIx(varIndex));
        }
        
        public int varNameToIndex(String name) {
            int r = d_dataFlow.varNameToIndex(name);
            // Flow names win; a flux match is shifted by nFlow, and a flux miss returns that
            // lookup's own result, such as -1.
            if(r >= 0 && r < d_dataFlow.getNumVariables()) return r; 
            r = d_dataFlux.varNameToIndex(name);
            if(r >= 0 && r < d_dataFlux.getNumVariables()) 
                return r + d_dataFlow.getNumVariables();
            else
                return r;
        }
    }
    
    /**
     * A reader that yields empty data and reports zero progress.
     */
    private static class DummyReader implements TrackableResultsReader {
        public Data3D readData() throws IOException {
            return new EmptyData3D();
        }
        public void releaseData() { }
        public int getCurrent() {
            return 0;
        }
        public int getTotal() {
            return 0;
        }
    }
}
