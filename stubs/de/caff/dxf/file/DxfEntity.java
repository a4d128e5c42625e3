// Stand-in for de.caff.dxf.file.DxfEntity (library absent): base of the entities the DXF stand-in reads.
package de.caff.dxf.file;

public abstract class DxfEntity {
    private String layer = "0";
    boolean paperSpace;

    public String getLayer() {
        return layer;
    }

    /** Takes one group code/value pair of this entity; unknown codes are ignored. */
    void setGroup(int code, String value) throws DxfException {
        if (code == 8) {
            layer = value;
        } else if (code == 67) {
            paperSpace = DxfFile.toInt(value) == 1;
        }
    }

    abstract void convert(AbstractBasicDxf14Converter cvt, DxfFile file, Object hint);
}
