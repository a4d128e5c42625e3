// Stand-in for de.caff.dxf.file.DxfVERTEX (library absent): written from its callers in obvalio.
package de.caff.dxf.file;

import de.caff.trafo.Point3D;

public class DxfVERTEX extends DxfEntity {
    private double x, y, z;
    private short d_type;
    private final int[] d_refs = new int[4];

    @Override
    void setGroup(int code, String value) throws DxfException {
        switch (code) {
            case 10: x = DxfFile.toDouble(value); break;
            case 20: y = DxfFile.toDouble(value); break;
            case 30: z = DxfFile.toDouble(value); break;
            case 70: d_type = (short) DxfFile.toInt(value); break;
            case 71: case 72: case 73: case 74: d_refs[code - 71] = DxfFile.toInt(value); break;
            default: super.setGroup(code, value);
        }
    }

    /** Vertex flags (group 70): 128 polyface vertex, with 64 a position, without it a face record. */
    public short getType() {
        return d_type;
    }

    public Point3D getPosition() {
        return new Point3D(x, y, z);
    }

    /** Face references (groups 71-74): 1-based, negative for an invisible edge, 0 where absent. */
    public int[] getReferences() {
        return d_refs.clone();
    }

    @Override
    void convert(AbstractBasicDxf14Converter cvt, DxfFile file, Object hint) {
    }
}
