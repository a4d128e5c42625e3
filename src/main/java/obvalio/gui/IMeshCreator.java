/*
 * Declares a mesh-building procedure: a named panel, setup from an existing mesh and extent, a
 * check whether a mesh is its type, and generation of a new mesh.
 */
package obvalio.gui;

import java.util.List;

import javax.vecmath.Point2d;

import obvalio.mesh.IMesh;
import obvalio.model.Layer;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.guiPanel;

/**
 * Interface describing a mesh creation procedure.
 *
 */
public interface IMeshCreator
{
  public String getName();

  public guiPanel getPanel();

  public void init(IMesh existing, AABox initExtent);

  public boolean isType(IMesh existing);

  public IMesh getMesh(AABox initExtent, List<Point2d> siteBndPoly,
     List<Layer> layers);
}
