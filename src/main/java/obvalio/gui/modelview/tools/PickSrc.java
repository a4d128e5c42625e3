/*
 * Picking root for the model view. Each session maps picks between view space and model space.
 * When the view transform is non-null, its inverse brings the pick region, ray ends and edge
 * direction into model space. Bounds tests and reported hits go the other way, through the forward
 * transform, so callers' tests and collectors keep working in view space. find offers the mesh and
 * the model manager as candidates when their bounds pass the test, and isVisible decides per
 * object type from view filters, visualization mode and attributes.
 */
package obvalio.gui.modelview.tools;

import java.util.function.Supplier;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.MeshDisp;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.Layer;
import obvalio.model.LayerRegion;
import obvalio.model.ModelMgr;
import obvalio.model.ModelUtil;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IPrimitive;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.picking.GeomType;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IPickConfig;
import thunderheadeng.scene3d.picking.IPickRoot;
import thunderheadeng.scene3d.picking.IPickSession;
import thunderheadeng.scene3d.picking.IPickable;
import thunderheadeng.util.TaskProgress;

public class PickSrc implements IPickRoot
{
    private final ModelView d_mv;

    public PickSrc(ModelView mv)
    {
        d_mv = mv;
    }

    @Override
    public IPickSession beginPicking()
    {
        return new Session();
    }

    private class Session implements IPickSession
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            // Every pair of objects compares equal, so the session gives no ordering preference
            // among them.
            return 0;
        }

        @Override
        public IPickConfig[] getPickConfigs()
        {
            // A fresh single configuration is returned on each call.
            return new IPickConfig[]{
                    new DefPickConfig()
            };
        }

        @Override
        public void pickBox(
                final IPickable p,
                final IBoxCollector c,
                IIsectFilter f,
                ConvexHull region)
        {
            // The region arrives in view space; it is converted with the inverse of a copy of the
            // matrix so the view transform itself is not changed.
            Matrix4d viewMat = d_mv.getViewTransform();

            if (viewMat != null)
            {
                Matrix4d inv = new Matrix4d(viewMat);
                inv.invert();
                region = region.transform(inv);
            }

            p.pickBox(c, f, region);
        }

        @Override
        public void pickPoints(
                IPickable pickable,
                IIsectCollector baseIsects,
                IIsectFilter baseFilter,
                Point3d from,
                Point3d to,
                Vector3d edgeDir,
                ITest<AABox> baseTest)
        {
            IIsectCollector coll;
            ITest<AABox> test;
            final Matrix4d xform = d_mv.getViewTransform();
            final ITest<AABox> testFinal = baseTest;

            if (xform != null)
            {
                // The forward transform is used to map faces and primitives found in model space
                // back into view space.
                final TransformInfo ti = new TransformInfo(xform);
                Matrix4d inv = new Matrix4d(xform);
                inv.invert();
                from = Util3D.xform(inv, from);
                to = Util3D.xform(inv, to);
                // The direction is renormalized because the inverse transform may change its
                // length.
                edgeDir = Util3D.xform(inv, edgeDir);
                edgeDir.normalize();

                test = new ITest<AABox>()
                    {
                        @Override
                        public Containment test(AABox s)
                        {
                            // The pickable's boxes are in model space, so each one goes through
                            // the forward transform before the caller's view-space test.
                            return testFinal.test(s.transform(xform));
                        }
                    };

                // Wraps the caller's collector so that every hit found in model space reaches it
                // in view space.
                coll = new IIsectCollector()
                    {
                        private final IIsectCollector d_coll = baseIsects;

                        @Override
                        public void addFace(
                                Object owner,
                                Point3d isectPt,
                                Supplier<IFace> face,
                                Supplier<Vector3d> normal,
                                IPrimProps props)
                        {
                            // The face transform stays lazy: it runs only if the consumer calls
                            // get. A null supplier, or a null face, passes through as null.
                            Supplier<IFace> newFace = 
                                face == null ? null : (() -> {
                                   IFace f = face.get();
                                   return f == null ? null : f.transform(ti, 0);
                                });
                            // The point is transformed at once, while the normal is transformed
                            // only when it is requested.
                            d_coll.addFace(
                                    owner,
                                    Util3D.xform(xform, isectPt),
                                    newFace,
                                    () -> Util3D.xform(xform, normal.get()),
                                    props);
                        }

                        @Override
                        public void addNonFace(
                                Object owner,
                                Point3d p,
                                GeomType t)
                        {
                            d_coll.addNonFace(owner, Util3D.xform(xform, p), t);
                        }

                        @Override
                        public void addInfinite(
                                Object owner,
                                Point3d p,
                                GeomType t,
                                IPrimitive xformed)
                        {
                            d_coll.addInfinite(
                                    owner,
                                    Util3D.xform(xform, p),
                                    t,
                                    xformed != null ? xformed.transform(ti, 0) : null);
                        }

                        @Override
                        public TaskProgress getProgress()
                        {
                            return d_coll.getProgress();
                        }
                    };
            } else
            {
                // With no view transform, model space and view space coincide, so the caller's
                // collector and test are used as given.
                coll = baseIsects;
                test = baseTest;
            }

            pickable.pickPoints(coll, baseFilter, from, to, edgeDir, test);
        }

        @Override
        public void find(final IPickConfig cfg, ITest<AABox> baseTest, IResult<IPickable> pickables)
        {
            final Matrix4d xform = d_mv.getViewTransform();

            if (xform != null)
            {
                final ITest<AABox> testFinal = baseTest;
                // The parameter is replaced by the wrapper, so the mesh and model-manager checks
                // below test forward-transformed bounds.
                baseTest = new ITest<AABox>()
                    {
                        @Override
                        public Containment test(AABox s)
                        {
                            return testFinal.test(s.transform(xform));
                        }
                    };
            }

            ObvaLioDoc doc = ObvaLio.getApp().getDocument();
            Containment cont;

            // The mesh is marked with the containment result only when its bounds pass the test.
            if (doc.getMesh() != null && baseTest.test(doc.getMesh().getBounds()).positive)
            {
                cont = baseTest.test(doc.getMesh().getBounds());
                if (cont.positive)
                    pickables.mark(doc.getMesh(), cont);
            }

            // The model manager is checked on its own, so both it and the mesh can be marked in
            // one find.
            if (doc.getModelMgr() != null)
            {
                cont = baseTest.test(doc.getModelMgr().getBounds());
                if (cont.positive)
                    pickables.mark(doc.getModelMgr(), cont);
            }
        }

        @Override
        public boolean isOcclusionSource(Object o)
        {
            // Every object both occludes and can be occluded, and none is treated as wireframe.
            return true;
        }

        @Override
        public boolean isOcclusionTarget(Object o)
        {
            return true;
        }

        @Override
        public boolean isWireframe(IPickConfig cfg, Object o)
        {
            return false;
        }

        @Override
        public boolean isVisible(IPickConfig cfg, Object o)
        {
            ObvaLioDoc doc = ObvaLio.getApp().getDocument();
            ModelView mv = d_mv;

            if (o instanceof IMesh)
            {
                return mv.isVisible(MeshDisp.Filter.class);
            } else if (o instanceof ModelMgr)
            {
                // When a mesh exists and the mesh filter is on, the mesh is pickable and the model
                // manager is not; hiding the mesh or having none makes the model manager pickable.
                return doc.getMesh() == null || !mv.isVisible(MeshDisp.Filter.class);
            } else if (o instanceof ICell)
            {
                // A cell needs the mode to show cells and visible attributes. It also needs to be
                // active, or disabled cells must be shown.
                if (!mv.getVisMode().showingCells)
                    return false;

                Attributes attrs = doc.getAttributes((ICell)o);

                return ModelUtil.isVisible(attrs) && (attrs.getBool("Active") 
                          || mv.isVisible(MeshDisp.DisabledCellFilter.class));
            } else if (o instanceof Layer)
            {
                // Layers and regions follow one rule: the mode must show regions, and the
                // attributes must be visible and "Active".
                if (!mv.getVisMode().showingRegions)
                    return false;

                Attributes attrs = ((Layer) o).getAttributes();
                return ModelUtil.isVisible(attrs)
                        && attrs.getBool("Active");
            } else if (o instanceof LayerRegion)
            {
                if (!mv.getVisMode().showingRegions)
                    return false;

                Attributes attrs = ((LayerRegion) o).getAttributes();
                return ModelUtil.isVisible(attrs)
                        && attrs.getBool("Active");
            }

            // Any other object type counts as visible.
            return true;
        }

        private class DefPickConfig implements IPickConfig
        {
            public DefPickConfig()
            {
            }

            @Override
            public ConvexHull getClippingRegion()
            {
                // The hull is built from an empty plane array, so this configuration adds no
                // clipping planes.
                return new ConvexHull(new Plane3d[]
                {});
            }
        }
    }
}
