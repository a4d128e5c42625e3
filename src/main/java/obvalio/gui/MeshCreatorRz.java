/*
 * Builds a radial mesh from a panel that holds a single list of radial divisions. init fills the
 * list from an existing MeshRect's X values or uses a default of eight equal cells over the bounds
 * width. getMesh converts the list to sizes across that width and passes them, the bounds' Y range
 * and the layer data to MeshUtil.createGridRz.
 */
package obvalio.gui;

import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point2d;

import obvalio.mesh.IMesh;
import obvalio.mesh.MeshRect;
import obvalio.mesh.MeshRz;
import obvalio.mesh.MeshUtil;
import obvalio.model.Layer;
import obvalio.value.Value;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.Pair;

public class MeshCreatorRz extends guiPanel implements IMeshCreator {

	//----- VARS
	private EditDivsPanel d_divs = new EditDivsPanel(new String [] {"Radial"});
	
	//-----
	public MeshCreatorRz() {
		setLayout(new GridBagLayout());
		
		GridBagUtil.add(this, d_divs, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 17);
		GridBagUtil.addGlue(this);
	}

	//-----
	@Override
	public boolean isType(IMesh mesh) {
		// Only the exact MeshRz class matches here, while init reads spacing from any MeshRect.
		return mesh != null && MeshRz.class == mesh.getClass();
	}
	
	//-----
	@Override
	public void init(IMesh mesh, AABox bounds) {
		double[] radDz;
		if (null != mesh && mesh instanceof MeshRect) {
			MeshRect m = (MeshRect)mesh;
			
			radDz = MeshUtil.convertToDz(m.getXs());
		} else {
			// init to default of 8 cells
			radDz = new double[8];
			// For example, a width of 16 gives eight cells of 2 each.
			Arrays.fill(radDz, bounds.getWidth() / radDz.length);
		}
		
		List<double[]> divLists = Arrays.asList(new double[][] {radDz});
		d_divs.setValues(divLists);
		d_divs.setValidDims(new double[] {bounds.getWidth()});
	}
	
	//-----
	@Override
	public boolean validateData(boolean showError, boolean textOnly) {
		// No radial checks are added beyond the base panel's validation.
		if (!super.validateData(showError, textOnly))
			return false;
		
		return true;
	}

	//-----
	@Override
	public String getName() {
		return "Radial";
	}

	//-----
	@Override
	public guiPanel getPanel() {
		return this;
	}

	//-----
	@Override
	public IMesh getMesh(AABox bounds, List<Point2d> lineWellInfo, List<Layer> layers) {
		double[] radSizes = d_divs.getSizes(0, bounds.getWidth());
		
		// The Y extent of the bounds, from its minimum to its maximum, serves as the vertical span
		// of the radial grid.
		double domainMin = bounds.getMinY();
		double domainMax = bounds.getMaxY();
		
		Pair<Value [], double [][]> layerInfo = MeshUtil.buildLayerInfo(layers);
		
		return MeshUtil.createGridRz(bounds.getMinX(), radSizes, domainMin, domainMax,
				layerInfo.v1, layerInfo.v2);
	}
}
