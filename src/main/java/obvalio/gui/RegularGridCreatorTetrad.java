/*
 * Builds a regular grid for a Tetrad document from per-axis cell counts and growth factors. The
 * constructor sets the counts and factors of the inherited fields from the document's existing
 * legacy grid, or defaults to 10 by 10 by 1 uniform cells. createGrid then splits each side of the
 * model's bounding box into geometric cell sizes and rebuilds that grid in place. The X counts use
 * the box width, Y the depth and Z the height.
 */
package obvalio.gui;

import obvalio.gui.modelview.ModelView;
import obvalio.legacy.grid.GridRect;

import thunderheadeng.geometry.AABox;

/**
 * Regular grid for a Tetrad document: each axis of the model box is split into cells whose
 * sizes grow by a constant factor. Starts from the document's current grid when there is one.
 */
public class RegularGridCreatorTetrad extends RegularGridCreator
{
    private final ModelView d_view;

    public RegularGridCreatorTetrad(ModelView view)
    {
        d_view = view;
        // Defaults used when the document has no legacy grid yet: uniform cells, 10 by 10 by 1.
        d_numX = 10;
        d_numY = 10;
        d_numZ = 1;
        d_factX = 1.0;
        d_factY = 1.0;
        d_factZ = 1.0;
        GridRect grid = ((TetradDoc) view.getDocument()).getLegacyGrid();
        if (grid != null)
        {
            // A grid with n gridlines on an axis has n - 1 cells, so gridlines at 0, 1, 3 and 7
            // give 3 cells.
            d_numX = grid.getNumGridlines(GridRect.XAXIS) - 1;
            d_numY = grid.getNumGridlines(GridRect.YAXIS) - 1;
            d_numZ = grid.getNumGridlines(GridRect.ZAXIS) - 1;
            // The factor is recovered from the first two cells, so a grid with gridlines at 0, 1,
            // 3 and 7 gives 2 / 1 = 2.
            d_factX = factor(grid, GridRect.XAXIS);
            d_factY = factor(grid, GridRect.YAXIS);
            d_factZ = factor(grid, GridRect.ZAXIS);
        }
    }

    /** The growth of the first two cells along an axis, or 1 when the axis has fewer cells. */
    private static double factor(GridRect grid, int axis)
    {
        // With fewer than three gridlines there is at most one cell, so no ratio exists and
        // uniform spacing is assumed.
        if (grid.getNumGridlines(axis) < 3) return 1.0;
        double d1 = grid.getGridline(axis, 1) - grid.getGridline(axis, 0);
        double d2 = grid.getGridline(axis, 2) - grid.getGridline(axis, 1);
        return d2 / d1;
    }

    /**
     * Sizes of n cells filling length, each the previous times factor. For example, 3 cells over
     * 7 with factor 2 give 1, 2 and 4.
     */
    static double[] cellSizes(double length, int n, double factor)
    {
        double[] sizes = new double[n];
        // The first size comes from the geometric sum first * (1 - f^n) / (1 - f) = length; factor
        // 1 makes that formula 0 / 0, so it takes the even split length / n instead.
        double first = (factor == 1.0) ? length / n : length * (1.0 - factor) / (1.0 - Math.pow(factor, n));
        for (int i = 0; i < n; i++)
        {
            sizes[i] = first;
            // Each following cell is the previous one times the factor, so the sizes add back up
            // to length.
            first *= factor;
        }
        return sizes;
    }

    public void createGrid()
    {
        TetradDoc doc = (TetradDoc) d_view.getDocument();
        GridRect grid = doc.getLegacyGrid();
        // Without a legacy grid there is nothing to fill, and the document is not marked modified.
        if (grid == null) return;
        AABox bb = doc.getModelMgr().getModel().getBounds();
        grid.create(bb.getMinX(), bb.getMinY(), bb.getMinZ(),
                cellSizes(bb.getWidth(), d_numX, d_factX),
                cellSizes(bb.getDepth(), d_numY, d_factY),
                cellSizes(bb.getHeight(), d_numZ, d_factZ));
        doc.setModified();
    }
}
