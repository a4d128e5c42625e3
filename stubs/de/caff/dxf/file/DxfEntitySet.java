// Stand-in for de.caff.dxf.file.DxfEntitySet (library absent): written from its callers in obvalio.
package de.caff.dxf.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DxfEntitySet {
    private final List<DxfEntity> d_entities = new ArrayList<>();

    void add(DxfEntity e) {
        d_entities.add(e);
    }

    public List<DxfEntity> getEntities() {
        return Collections.unmodifiableList(d_entities);
    }

    public int getNrOfEntities() {
        return d_entities.size();
    }

    /** The entities not flagged as paper space (group 67 = 1). */
    public DxfEntitySet getModelSpaceEntitySet() {
        DxfEntitySet set = new DxfEntitySet();
        for (DxfEntity e : d_entities) {
            if (!e.paperSpace) {
                set.add(e);
            }
        }
        return set;
    }

    /** Hands every entity to the converter method for its type. */
    public void convert(AbstractBasicDxf14Converter cvt, DxfFile file, Object hint) {
        for (DxfEntity e : d_entities) {
            e.convert(cvt, file, hint);
        }
    }
}
