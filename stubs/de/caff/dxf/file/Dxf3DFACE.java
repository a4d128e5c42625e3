// Stand-in for de.caff.dxf.file.Dxf3DFACE (library absent): written from its callers in obvalio.
package de.caff.dxf.file;

import de.caff.trafo.Point3D;

public class Dxf3DFACE extends DxfEntity {
    private final double[] d_xyz = new double[12];
    private boolean d_hasFourth;

    @Override
    void setGroup(int code, String value) throws DxfException {
        int corner = code % 10;
        int axis = code / 10 - 1;
        if (code >= 10 && code <= 33 && corner <= 3) {
            d_xyz[corner * 3 + axis] = DxfFile.toDouble(value);
            d_hasFourth |= corner == 3;
        } else {
            super.setGroup(code, value);
        }
    }

    /** The four corners; a face given with three corners repeats the third. */
    public Point3D[] getCorners() {
        Point3D[] c = new Point3D[4];
        for (int i = 0; i < 4; i++) {
            int j = (i == 3 && !d_hasFourth) ? 2 : i;
            c[i] = new Point3D(d_xyz[j * 3], d_xyz[j * 3 + 1], d_xyz[j * 3 + 2]);
        }
        return c;
    }

    @Override
    void convert(AbstractBasicDxf14Converter cvt, DxfFile file, Object hint) {
        cvt.convert(this, file, hint);
    }
}
