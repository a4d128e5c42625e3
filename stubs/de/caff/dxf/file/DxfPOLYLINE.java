// Stand-in for de.caff.dxf.file.DxfPOLYLINE (library absent): written from its callers in obvalio.
package de.caff.dxf.file;

public class DxfPOLYLINE extends DxfEntity {
    private short d_type;
    private int d_knots, d_faces;
    private final DxfEntitySet d_vertices = new DxfEntitySet();

    @Override
    void setGroup(int code, String value) throws DxfException {
        switch (code) {
            case 70: d_type = (short) DxfFile.toInt(value); break;
            case 71: d_knots = DxfFile.toInt(value); break;
            case 72: d_faces = DxfFile.toInt(value); break;
            default: super.setGroup(code, value);
        }
    }

    /** Polyline flags (group 70): 8 3D polyline, 16 polygon mesh, 64 polyface mesh. */
    public short getType() {
        return d_type;
    }

    /** Group 71: vertex count of a polyface mesh. */
    public int getNrPolyMeshKnots() {
        return d_knots;
    }

    /** Group 72: face count of a polyface mesh. */
    public int getNrPolyMeshFaces() {
        return d_faces;
    }

    /** The VERTEX entities up to SEQEND. */
    public DxfEntitySet getVertices() {
        return d_vertices;
    }

    @Override
    void convert(AbstractBasicDxf14Converter cvt, DxfFile file, Object hint) {
        cvt.convert(this, file, hint);
    }
}
