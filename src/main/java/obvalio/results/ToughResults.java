/*
 * Maps between result-set column indexes and mesh cell IDs: the constructor builds a reverse table
 * from the meta data's valid cell names, and the two overrides translate through the mesh encoder
 * in each direction, returning -1 for an out-of-range index or an unknown ID.
 */
package obvalio.results;

import java.util.Hashtable;

import obvalio.gui.ToughDoc;

public class ToughResults extends FluxResults {
	private ToughResultsMetaData d_metaData;
	
	private ToughDoc d_doc;
	
	// valid cell names by index, and the reverse lookup from trimmed name to index
	private String[] d_indexToName;
	private Hashtable d_nameToIndex;
	
	public ToughResults(ToughResultsMetaData metaData, ToughDoc doc) {
		super(metaData, doc.getMesh().getEncoder());		
		
		d_doc = doc;
		d_indexToName = metaData.getToughNames();
		
		d_nameToIndex = new Hashtable(metaData.getNumCells());
		for(int i = 0; i < metaData.getNumCells(); i++) {
			// Keys are trimmed so padded names still match; a repeated name keeps the later index.
			d_nameToIndex.put(d_indexToName[i].trim(), i);
		}
	}
	
	@Override
	protected int getPSIDFromIndex(int index) {
		if(d_indexToName == null || index < 0 || index >= d_indexToName.length) {
			return -1;
		}
		
		return d_doc.getMesh().getEncoder().decode(d_indexToName[index]);
	}
	
	@Override
	protected int getIndexFromPSID(int psid) {
		if(d_nameToIndex == null) {
			return -1;
		}		
		
		// The encoded name is trimmed to match the trimmed keys.
		Integer tmpIndex = (Integer) d_nameToIndex.get(d_doc.getMesh().getEncoder().encodeWithZeros(psid).trim());
		
		if(tmpIndex == null) {
			return -1;
		}		
		
		return tmpIndex.intValue();
	}
	
	@Override
	public String getCellName(int index) {
		return d_doc.makeCellLabel(index);
	}
}
