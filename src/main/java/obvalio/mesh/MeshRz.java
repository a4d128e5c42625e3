/*
 * Reuses MeshRect's indexing but treats x as radius and measures cells as rings around the axis:
 * volume π(r1²−r0²)(z1−z0), projected area π(r1²−r0²), radial face area 2πr·height, and vertical
 * face area as the annulus. getConnection returns null for a face of zero area, and
 * ConnectionIterator then skips that pair. Interface distances are measured from each cell node to
 * the shared radius or surface.
 */
package obvalio.mesh;

import javax.vecmath.Point3d;
import javax.vecmath.Point3i;

import obvalio.value.Value;

public class MeshRz extends MeshRect {
    static final long serialVersionUID = 3475L;

    public MeshRz( double[] rs, double[] etas, Value[] zs ) {
        super( rs, etas, zs );
    }

    @Override
    public ILayeredCell getCell( int id ) {
        // Overridden so that cells of this mesh use ring volumes and areas.
        return new Cell( this, id );
    }

    private double getCxnArea( Point3i ijk1, Point3i ijk2 ) {
        // Radial face: heights are sampled at the outer radius, e.g. r = 2 with z from 0 to 3
        // gives 2π·2·3 = 12π.
        if( ijk1.x < ijk2.x ) {
            double xmax = d_xs[ ijk1.x + 1 ];
            double zmin = d_zs[ ijk1.z ].getValue( xmax, 0.5d );
            double zmax = d_zs[ ijk1.z + 1 ].getValue( xmax, 0.5d );
            return 2d * Math.PI * xmax * ( zmax - zmin );
        } else if( ijk1.z < ijk2.z ) {
            double xmin = d_xs[ ijk1.x ];
            double xmax = d_xs[ ijk1.x + 1 ];
            return Math.PI * ( xmax * xmax - xmin * xmin );
        } else {
            // Pairs adjacent only in y fall through here; this gives NaN, or fails the assertion
            // when assertions are enabled.
            assert false;
            return Double.NaN;
        }
    }

    @Override
    protected IConnection getConnection( MeshRect.Cell cell1, MeshRect.Cell cell2, int orient ) {
        Point3i ijk1 = getCellIJK( cell1.d_id );
        Point3i ijk2 = getCellIJK( cell2.d_id );
        double area = getCxnArea( ijk1, ijk2 );
        if( area == 0d ) {
            return null;
        }
        Point3d pt1 = cell1.getNode();
        Point3d pt2 = cell2.getNode();
        double dist1, dist2;
        // orientation 3 is the z direction
        if( orient == 3 ) {
            // The z interface is the top surface of cell1, sampled at cell1's radius.
            double zint = d_zs[ ijk1.z + 1 ].getValue( pt1.x, 0.5 );
            assert zint >= pt1.z && zint <= pt2.z;
            dist1 = Math.abs( zint - pt1.z );
            dist2 = Math.abs( pt2.z - zint );
        } else {
            // The radial interface is cell1's outer radius.
            double rint = d_xs[ ijk1.x + 1 ];
            assert rint >= pt1.x && rint <= pt2.x;
            dist1 = Math.abs( rint - pt1.x );
            dist2 = Math.abs( pt2.x - rint );
        }
        return new Connection( cell1, cell2, area, orient, dist1, dist2 );
    }

    // ********************************************************************
    // Inner classes
    // ********************************************************************
    private static class Cell extends MeshRect.Cell {
        static final long serialVersionUID = 2363782934408335191L;

        public Cell( MeshRect mesh, int id ) {
            super( mesh, id );
        }

        @Override
        public double getVolume() {
            MeshRect mesh = mesh();
            Point3i ijk = mesh.getCellIJK( d_id );
            Point3d pt0 = new Point3d( mesh.d_xs[ ijk.x ], mesh.d_ys[ ijk.y ], 0d );
            pt0.z = d_mesh.d_zs[ ijk.z ].getValue( pt0.x, pt0.y );
            Point3d pt1 = new Point3d( mesh.d_xs[ ijk.x + 1 ], mesh.d_ys[ ijk.y + 1 ], 0d );
            // The top surface is also sampled at pt0's x and y, so both heights come from the
            // cell's lower corner.
            pt1.z = d_mesh.d_zs[ ijk.z + 1 ].getValue( pt0.x, pt0.y );
            // E.g. r from 1 to 2 and z from 0 to 3 gives π·3·3 = 9π.
            return Math.PI * ( pt1.x * pt1.x - pt0.x * pt0.x ) * ( pt1.z - pt0.z );
        }

        @Override
        public double getProjectedArea() {
            MeshRect mesh = mesh();
            Point3i ijk = mesh.getCellIJK( d_id );
            double xmin = mesh.d_xs[ ijk.x ];
            double xmax = mesh.d_xs[ ijk.x + 1 ];
            return Math.PI * ( xmax * xmax - xmin * xmin );
        }
    }
}
