/*
 * Builds a rectangular grid mesh from a panel where the user edits X and Y cell divisions. init
 * fills the panel from an existing MeshRect or splits the bounds into a default 10 by 10 grid.
 * validateData rejects any zero cell size. getMesh turns the edited divisions into sizes over the
 * bounds and passes them, with the layer data, to MeshUtil.createGridShiftZ.
 */
package obvalio.gui;

import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point2d;

import obvalio.mesh.IMesh;
import obvalio.mesh.MeshRect;
import obvalio.mesh.MeshUtil;
import obvalio.model.Layer;
import obvalio.value.Value;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.Pair;

public class MeshCreatorHexahedral extends guiPanel implements IMeshCreator {

	//----- VARS
	private EditDivsPanel d_divs = new EditDivsPanel(new String [] {"X", "Y"});
	
	//-----
	public MeshCreatorHexahedral() {
		setLayout(new GridBagLayout());
		
		GridBagUtil.add(this, d_divs, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 17);
		GridBagUtil.addGlue(this);
	}

	//-----
	@Override
	public boolean isType(IMesh mesh) {
		// Compares exact classes, so a subclass of MeshRect is not claimed by this creator.
		return mesh != null && MeshRect.class == mesh.getClass();
	}
	
	//-----
	@Override
	public void init(IMesh mesh, AABox bounds) {
		double[] xDz, yDz;
		if (null != mesh && mesh instanceof MeshRect) {
			MeshRect m = (MeshRect)mesh;
			
			xDz = MeshUtil.convertToDz(m.getXs());
			yDz = MeshUtil.convertToDz(m.getYs());
		} else {
			// init to default of 10x10 mesh
			xDz = new double[10];
			// The default divides the width into ten equal cells; for example, a width of 50 gives
			// ten cells of 5. Y divides the bounds depth the same way.
			Arrays.fill(xDz, bounds.getWidth() / xDz.length);
			yDz = new double[10];
			Arrays.fill(yDz, bounds.getDepth() / yDz.length);
		}
		
		List<double[]> divLists = Arrays.asList(new double[][] {xDz, yDz});
		d_divs.setValues(divLists);
		// Width and depth are passed as the allowed extents for X and Y, in the same order as the
		// value lists above.
		d_divs.setValidDims(new double[] {bounds.getWidth(), bounds.getDepth()});
	}
	
	//-----
	@Override
	public boolean validateData(boolean showError, boolean textOnly) {
		if (!super.validateData(showError, textOnly))
			return false;
		
		double[] xSizes = d_divs.getSizes(0, 1);
		// Any zero size stops validation with a message naming the axis. This check runs only
		// after the base panel's validation passes, and X is checked before Y.
		for (int i = 0; i < xSizes.length; ++i)
			if (xSizes[i] == 0.0) {
				guiDialog.showInvalidEntryMessage(this, "Insufficient precision to represent current X cells and factor.");
				return false;
			}

		double[] ySizes = d_divs.getSizes(1, 1);
		for (int i = 0; i < ySizes.length; ++i)
			if (ySizes[i] == 0.0) {
				guiDialog.showInvalidEntryMessage(this, "Insufficient precision to represent current Y cells and factor.");
				return false;
			}
		
		return true;
	}

	//-----
	@Override
	public String getName() {
		return "Regular";
	}

	//-----
	@Override
	public guiPanel getPanel() {
		return this;
	}

	//-----
	@Override
	public IMesh getMesh(AABox bounds, List<Point2d> lineWellInfo, List<Layer> layers) {
		// Sizes are requested against the bounds width and depth. The grid starts at the bounds'
		// minimum X and Y.
		double[] xSizes = d_divs.getSizes(0, bounds.getWidth());
		double[] ySizes = d_divs.getSizes(1, bounds.getDepth());
		
		Pair<Value [], double [][]> layerInfo = MeshUtil.buildLayerInfo(layers);
		
		return MeshUtil.createGridShiftZ(bounds.getMinX(), bounds.getMinY(), xSizes, ySizes,
				layerInfo.v1, layerInfo.v2);
	}
}
