// Stand-in for de.caff.dxf.file.DxfFile (library absent): a small ASCII DXF reader of the ENTITIES section
// (3DFACE and polyface POLYLINE/VERTEX/SEQEND), written from its callers in obvalio.
package de.caff.dxf.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DxfFile {
    private final DxfEntitySet d_entities = new DxfEntitySet();

    public DxfFile(String path) throws DxfException {
        try (BufferedReader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.ISO_8859_1)) {
            read(in);
        } catch (IOException e) {
            throw new DxfException("Cannot read " + path + ": " + e.getMessage(), e);
        }
    }

    /** All entities of the ENTITIES section, model and paper space. */
    public DxfEntitySet getEntities() {
        return d_entities;
    }

    private void read(BufferedReader in) throws IOException, DxfException {
        boolean inSection = false, inEntities = false;
        DxfEntity current = null;
        DxfPOLYLINE polyline = null;
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith("AutoCAD Binary DXF")) {
                throw new DxfException("Binary DXF is not supported");
            }
            int code = toInt(line);
            String value = in.readLine();
            if (value == null) {
                throw new DxfException("Missing value for group code " + code);
            }
            value = value.trim();
            if (code != 0) {
                if (!inSection && code == 2) {
                    inSection = true;
                    inEntities = value.equals("ENTITIES");
                } else if (current != null) {
                    current.setGroup(code, value);
                }
                continue;
            }
            current = null;
            if (value.equals("SECTION")) {
                inSection = false;
            } else if (value.equals("ENDSEC") || value.equals("EOF")) {
                inEntities = false;
                polyline = null;
            } else if (inEntities) {
                if (polyline != null && value.equals("VERTEX")) {
                    current = new DxfVERTEX();
                    polyline.getVertices().add(current);
                } else if (value.equals("SEQEND")) {
                    polyline = null;
                } else if (value.equals("3DFACE")) {
                    current = new Dxf3DFACE();
                    d_entities.add(current);
                    polyline = null;
                } else if (value.equals("POLYLINE")) {
                    current = polyline = new DxfPOLYLINE();
                    d_entities.add(current);
                } else {
                    polyline = null;
                }
            }
        }
    }

    static int toInt(String s) throws DxfException {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new DxfException("Bad integer in DXF: '" + s.trim() + "'");
        }
    }

    static double toDouble(String s) throws DxfException {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new DxfException("Bad number in DXF: '" + s.trim() + "'");
        }
    }
}
