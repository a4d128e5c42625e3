// Stand-in for de.caff.dxf.file.AbstractBasicDxf14Converter (library absent): entity visitor, written from its callers in obvalio.
package de.caff.dxf.file;

public abstract class AbstractBasicDxf14Converter {
    public void convert(Dxf3DFACE face, DxfFile file, Object hint) {
    }

    public void convert(DxfPOLYLINE polyline, DxfFile file, Object hint) {
    }
}
