/*
 * Holds the in-memory model of one ObvaLio document: a cell mesh, a map from model objects (cells,
 * plus a null key for the global entry) to their Attributes, lists of material, well, label and
 * statistics-region attributes, and a ModelMgr for layers and regions. store and load write and
 * read these parts in one fixed order behind a version number, and load fills in defaults for
 * parts that older versions lack. loadLegacy reads other formats through subclass native hooks,
 * always in the order jniInit, readLegacyModel, jniDelete. setMesh swaps the mesh with events
 * paused, drops the old cells' attributes and rebuilds them for the new cells. The modified flag
 * is pushed to registered listeners, and the cell and connection filters test each cell's "Active"
 * attribute or the document's selection.
 */
package obvalio.gui;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import obvalio.core.Attributes;
import obvalio.core.ResMod;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.BGImageMgr;
import obvalio.legacy.core.MaterialIterator;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.mesh.ALayeredMesh;
import obvalio.mesh.AlphaNumericEncoder;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.IConnectionFilter;
import obvalio.mesh.IMesh;
import obvalio.mesh.LegacyEncoder;
import obvalio.mesh.MeshRect;
import obvalio.mesh.MeshRz;
import obvalio.mesh.MeshUtil;
import obvalio.model.BackgroundImage;
import obvalio.model.Layer;
import obvalio.model.LayerRegion;
import obvalio.model.Material;
import obvalio.model.ModelMgr;
import obvalio.model.ModelUtil;
import obvalio.model.Selection;
import obvalio.model.WrapperObj;
import obvalio.results.CanceledException;
import obvalio.results.Data3D;
import obvalio.results.TrackableResultsReader;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.Document;
import thunderheadeng.image.IImage;
import thunderheadeng.image.IImageCreator;
import thunderheadeng.image.Image;
import thunderheadeng.image.ImageManager;
import thunderheadeng.io.FileSystem;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.io.streamsrc.IStreamSrc;
import thunderheadeng.util.NameGenerator;
import thunderheadeng.util.NamesDB;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Warning;
import thunderheadeng.util.WarningReport;
import thunderheadeng.util.theUtil;



/**
 * ObvaLio document.
 *
 */
public abstract class ObvaLioDoc extends Document {

    /** Filter for visible cells. */
    public static final VisibleCellFilter VISIBLE_CELL_FILTER = new VisibleCellFilter();

    /** Mesh changed event object. */
    public static final Object EVT_MESH_CHANGED = new Object();

    /**
     * Built once in the constructor and returned by the getCxnFilter/getCellFilter getters; they
     * are inner-class instances, so they always read this document's attributes and selection.
     */
    private final IConnectionFilter d_activeCxnFilter;
    private final ICellFilter d_cellFilterActive;
    private final ICellFilter d_cellFilterInactive;
    private final ICellFilter d_cellFilterSelected;

    /**
     * Becomes the IOException message when readLegacyModel returns READ_LEVEL_ERR.
     */
    private static final String LEVEL_ERROR =
        "Cannot complete the requested operation.  It would cause the model to exceed the maximum number of cells, materials, sources, or sinks allowed by the current license.";

    /** current version of document format. */
    private static int VERSION_CURRENT = 4;

    // === fields ===
    private transient Selection d_selection;
    /**
     * store never writes this flag; setModified and clearModified change it and both notify
     * listeners.
     */
    private transient boolean d_modified;
    private long d_peerObj;

    // =================================
    // === interesting document file suffix constants ===
    
    /** Simulation results file suffix. */
    public static final String SIM = "sim";
    
    /** Data cell file suffix. */
    public static final String DATA_CELL = "DataCell";
    
    /** Corner point csv suffix */
    public static final String CORNER_POINT_CSV = "_cornerpoint.csv";

    /** Corner point csv suffix after merge*/
    public static final String CORNER_POINT_SINGLE_CSV = "_cornerpoint_single.csv";

    /** CSVConverter program name */
    public static final String CSVCONVERTER_EXE = "CSVConverter.exe";
    /** CSVConverter program name for TOUGH3 */
    public static final String TOUGH3_CSVCONVERTER_EXE = "Tough3CSVConverter.exe";

    // string to signify that ObvaLio runs with no GUI
    public static final String STR_SILENT = "silent";

    public static final String STR_T2REACT = "T2REACT";

    public static final String STR_MINC = "MINC";
    
    // =================================
    
    // read results
    public static final int READ_OK = 0;
    /**
     * loadLegacy turns this status into an IOException that names the file.
     */
    public static final int READ_FILE_ERR = 1;
    /**
     * loadLegacy turns this status into an IOException carrying LEVEL_ERROR.
     */
    public static final int READ_LEVEL_ERR = 2;

    /**
     * The constructor seeds it with a fixed value, so every new document yields the same color
     * sequence; store and load keep it with the document, so after a reload the sequence continues
     * where it stopped.
     */
    private Random d_random; // generates random material color, etc.
    /**
     * setMesh accepts only a non-null mesh, but a new document starts with null here, so readers
     * must handle null (getTotalNumCells returns 0 for it).
     */
    private IMesh d_mesh; // cell mesh, can be null (empty mesh)
    /**
     * setMesh and setElemeEncoder push this encoder into the mesh, so the document's encoder
     * replaces whatever encoder a mesh arrives with.
     */
    private ElemEncoder d_elemeEncoder;
    /**
     * Keys are cells and other Serializable objects; the null key holds the global/default
     * attributes that the constructor creates.
     */
    private Map<Serializable, Attributes> d_attrMap; // maps to Attributes
    /**
     * Index 0 is the default material, which the global attributes reference under "Material"; the
     * constructor wraps the list in a synchronized list, but load replaces it with whatever list
     * was deserialized.
     */
    private List<Attributes> d_materials; // material Attributes
    private List<Attributes> d_wells; // well Attributes
    private List<Attributes> d_statRegions; // statistics region Attributes
    private List<Attributes> d_labels;
    /**
     * Final and created once; load passes the stream to its load method instead of replacing it.
     */
    private final ModelMgr d_modelMgr;
    /**
     * Never stored; createNamesDB rebuilds it both in the constructor and at the end of load.
     */
    private NamesDB d_names; // set name generators

    // This list is maintained by the document (not subclasses) so don't
    // let ObvaLioDoc subclasses change it.
    private transient Set<IModifiedListener> modListeners = new LinkedHashSet<IModifiedListener>();

    /**
     * Returns some open view that is an instance of classType, cast to it, or an empty Optional if
     * none is; with several matches, findAny does not promise which one.
     */
    public <T> Optional<T> getView(Class<T> classType)
    {
    	return getViews().stream().filter(e->classType.isInstance(e)).map(e->classType.cast(e)).findAny();
    }



    /**
     * Constructor
     */
    public ObvaLioDoc() {
        d_modified = false;
        d_selection = new Selection();
        d_mesh = null;
        d_elemeEncoder = new AlphaNumericEncoder(false);
        // A fixed seed makes material colors repeat from one new document to the next.
        d_random = new Random(356);
        d_names = createNamesDB();
        d_attrMap = new HashMap<Serializable, Attributes>();
        // addDefAttributes is overridable and runs here, inside this constructor, before any
        // subclass constructor body has run.
        Attributes atts = new Attributes(null);
        addDefAttributes(atts); // perform subclass setup
        d_attrMap.put(null, atts); // add default attributes
        d_materials = Collections.synchronizedList(new ArrayList<Attributes>());
        // The default material is built from defaults (basis null), so it gets a first color from
        // d_random.
        d_materials.add(createMaterial(null));
        // Links the default material into the global attributes, so the null-keyed entry and
        // d_materials share that Attributes object.
        atts.add("Material", d_materials.get(0));
        d_wells = new ArrayList<Attributes>();
        d_statRegions = new ArrayList<Attributes>();
        d_labels = new ArrayList<Attributes>();
        d_modelMgr = new ModelMgr(this);
        
        // The filters are created after the attribute map exists, and they look up attributes only
        // when a test runs.
        d_activeCxnFilter = new ActiveConnectionFilter();
        d_cellFilterActive = new ActiveCellFilter();
        d_cellFilterInactive = new InactiveCellFilter();
        d_cellFilterSelected = new SelectedCellFilter();
        
        // Pairs with the "[gc]" line printed by finalize; class name and hash code let a creation
        // be matched to its collection.
        System.out.println(String.format("[create] %s:%s", getClass().getName(), hashCode()));
    }

    /**
     * Creates name database.
     */
    protected NamesDB createNamesDB() {

        // Called from the constructor and again from load, so subclasses that override it to
        // register more types get a fresh database each time.
        NamesDB names = new NamesDB();

        // Region names come from a generator built on the translated word "Region".
        names.registerType(LayerRegion.class,
            new NameGenerator(Intl.intl("Region"), 2, false));

        return names;
    }

    // ============================================
    // === interesting methods ===

    /**
     * Object finalizer.
     */
    protected void finalize() throws Throwable {

        // Runs the superclass finalizer first, then logs the collection in the same format as the
        // constructor's "[create]" line.
        super.finalize();
        System.out.println(String.format("[gc] %s:%s", getClass().getName(), hashCode()));
        System.out.flush();
    }

    /**
     * Stores GUI document into file.
     * 
     * @param file The document file.
     * @param out The output stream.
     */
    public void store(File file, ObjectOutputStream out) throws IOException {

        // The order below is the file format: load reads the same items in the same order, so
        // adding or moving an item needs a new version number and a branch in load.
        out.writeInt(VERSION_CURRENT);
        out.writeObject(d_mesh);
        out.writeObject(d_attrMap);
        out.writeObject(d_materials);
        out.writeObject(d_wells);
        out.writeObject(d_labels);
        out.writeObject(d_random);
        out.writeObject(d_statRegions);
        // The ModelMgr writes its own data into the same stream, between the statistics regions
        // and the encoder.
        d_modelMgr.store(file, out);
        // Written last; only files of version 4 and later contain it, and load rebuilds it for
        // older files.
        out.writeObject(d_elemeEncoder);
    }

    /**
     * Loads GUI document from file.
     * 
     * @param file The document file.
     * @param in The input stream.
     */
    public void load(File file, ObjectInputStream in,
        WarningReport<Warning> warnings) throws IOException, ClassNotFoundException {

        // note: this code must handle all previous file formats
        int version = in.readInt();
        // Reads in the order store writes; the casts are unchecked, so a stream with other types
        // fails here or later with ClassCastException.
        d_mesh = (IMesh) in.readObject();
        d_attrMap = (Map<Serializable, Attributes>) in.readObject();
        d_materials = (List<Attributes>) in.readObject();
        d_wells = (List<Attributes>) in.readObject();
        d_labels = (List<Attributes>) in.readObject();
        d_random = (Random) in.readObject();
        // Files before version 3 hold no statistics regions, so an empty list stands in; for
        // example a version 2 file yields an empty list and the ModelMgr data follows the Random
        // object directly.
        if (version < 3) d_statRegions = new ArrayList<Attributes>();
        else d_statRegions = (List<Attributes>) in.readObject();
        // The file version is passed on so the ModelMgr can read its part of older files.
        d_modelMgr.load(file, in, version);
        // Before version 4 no encoder was stored, so one is derived from the loaded mesh: an
        // AlphaNumericEncoder there gives a fresh AlphaNumericEncoder(false), any other encoder
        // gives a LegacyEncoder, and the result is set back on the mesh.
        if (version < 4) {
            try {
                if (getMesh().getEncoder() instanceof AlphaNumericEncoder) {
                    d_elemeEncoder = new AlphaNumericEncoder(false);
                }
                else d_elemeEncoder = new LegacyEncoder();
                getMesh().setEncoder(d_elemeEncoder);
            } catch (Exception e) {
                // Any failure while deriving it, including a null mesh, falls back to
                // AlphaNumericEncoder(false); in that case the mesh keeps its own encoder.
                d_elemeEncoder = new AlphaNumericEncoder(false);
            }
        }
        else d_elemeEncoder = (ElemEncoder) in.readObject();
        
        // Name generators are not stored, so they are rebuilt here.
        d_names = createNamesDB();
        // Marks the freshly loaded document as unmodified and tells listeners.
        clearModified();
    }
    
    /**
     * Loads model from *.nmt, *.grd, 3DUnstruct, etc
     */
	public void loadLegacy (String sFileName, WarningReport<Warning> warnings) throws IOException  {
		// Checked before jniInit, so a missing file fails without starting or cleaning up the
		// native side.
		if (!(new File(sFileName)).exists()) throw new IOException(ObvaLio.formatError(7));
		jniInit();

        try {

			// The subclass returns READ_OK, READ_FILE_ERR or READ_LEVEL_ERR.
			int nStatus = readLegacyModel(sFileName);
			if (nStatus == READ_OK) {
				// Conversion runs first, and the old data is released only if conversion succeeds
				// (the && stops early); a false from either step is reported as a read error, and
				// the modified flag is then left as it was.
				if (!(ObvaLioIo.convertPreV5Data(this, warnings) && ObvaLioIo.releaseOldData(this)))
					throw new IOException("Error reading file " + sFileName + "\nFile not found or incorrect format.");
				clearModified();
			}
			if (nStatus == READ_FILE_ERR) throw new IOException("Error reading file " + sFileName + "\nFile not found or incorrect format.");
			if (nStatus == READ_LEVEL_ERR) throw new IOException(LEVEL_ERROR);
                        
		} catch (IOException e) {
			// IOExceptions pass through unchanged so their messages reach the caller.
			throw e;
        }catch(Throwable e){
            e.printStackTrace();
			// Any other Throwable, including Errors from native code, is logged and rethrown as an
			// IOException with the same message.
			throw new IOException(e.getMessage());
		} finally {
            // Runs on every path after jniInit, success or failure, so native resources are always
            // released.
            jniDelete();
        }
	}

    /**
     * Returns set name generators.
     */
    public NamesDB getNames() {

        return d_names;
    }

    /**
     * Return actions object
     */
    public abstract Actions getActions();

    // =================================
    // === attributes accessor methods ===

    /**
     * Adds document's default attributes.
     */
    public void addDefAttributes(Attributes atts) {

        // The global entry starts with Active set to true and a top background image slot that
        // holds null, which getTopImg reports as no image.
        atts.add("Active", Boolean.TRUE);
        atts.add("ModelTopBackgroundImage", null);
    }

    /**
     * Adds document's default material attributes.
     */
    public void addDefMatlAttributes(Attributes atts) {
    }

    /**
     * Returns document's default attributes.
     */
    public Attributes getDefaultAttributes() {
        // Same object as getGlobalAttributes returns; the cast picks the Serializable overload so
        // the map's null key is used.
        return getAttributes((Serializable) null);
    }

    /**
     * Returns document's global attributes.
     */
    public Attributes getGlobalAttributes() {

        return getAttributes((Serializable) null);
    }

    /**
     * Returns all document defined attribute objects.
     */
    public Collection<Attributes> getAllAttributes() {

        // extract attributes from all sources
        Set<Attributes> attSet = new LinkedHashSet<Attributes>();
        // A LinkedHashSet keeps first-seen order and drops objects found in more than one source,
        // so an Attributes object that is both a map value and a material is listed once.
        attSet.addAll(d_attrMap.values());
        attSet.addAll(d_wells);
        attSet.addAll(d_materials);
        attSet.addAll(d_labels);

        // Layer and layer-region attributes live in the ModelMgr, not in this document's lists.
        for (Layer layer : d_modelMgr.getLayers())
            attSet.add(layer.getAttributes());

        for (LayerRegion layerRegion : d_modelMgr.getLayerRegions())
            attSet.add(layerRegion.getAttributes());

        return attSet;
    }

    /**
     * Returns associated attributes, or null if none.
     */
    public Attributes getAttributes(Serializable obj) {

        // HashMap allows a null key, so null returns the global attributes.
        return d_attrMap.get(obj);
    }

    /**
     * Returns associated attributes, or null if none.
     */
    public Attributes getAttributes(WrapperObj obj) {

        return obj.getAttributes();
    }

    /**
     * Returns associated attributes, or null if none.
     */
    public Attributes getAttributes(Object obj) {

        // An object that is Serializable is looked up in the map first; only when that finds
        // nothing does a WrapperObj supply its own attributes.
        if (obj instanceof Serializable) {
            Attributes attr = getAttributes((Serializable) obj);
            if (attr != null) return attr;
        }
        if (obj instanceof WrapperObj) {
            return getAttributes((WrapperObj) obj);
        }

        // A null argument fails both instanceof tests and lands here, which is why callers wanting
        // the global entry cast null to Serializable.
        return null;
    }

    /**
     * Adds attributes.
     * 
     * @param key The key.
     * @param attr The attributes to associate.
     * @return The previous attributes, or null if none.
     */
    public Attributes addAttributes(Serializable key, Attributes attr) {

        // A second add under the same key replaces the first and returns it.
        return d_attrMap.put(key, attr);
    }

    /**
     * Removes attributes.
     * 
     * @param key The key.
     */
    public void removeAttributes(Serializable key) {

        // Removing a key that is absent changes nothing.
        d_attrMap.remove(key);
    }

    /**
     * Generates a color for a new material.
     */
    public Color newMaterialColor() {
        // Draws from the shared d_random, so each new color depends on how many colors were made
        // before.
        return theUtil.newRandomColor(d_random, 0.2f, 0.9f, 0.2f, 0.9f, 0.2f,
            0.9f);
    }

    public BackgroundImage getTopImg () {
    	// Wraps the nested attributes in a new BackgroundImage on each call; null when no image
    	// attributes are stored.
    	Attributes atts = getGlobalAttributes().getAttr("ModelTopBackgroundImage");
        return atts==null?null:new BackgroundImage(atts);
    }

    public void setTopImg (BackgroundImage bgi) {
        // Stores the image's own Attributes object, replacing any earlier one; a null bgi throws
        // NullPointerException.
        getGlobalAttributes().add("ModelTopBackgroundImage", bgi.getAttributes());
    }

    /**
     * Creates Attributes for a Material.
     * 
     * @param basis The basis material, or null to use default attributes.
     */
    public Attributes createMaterial(Attributes basis) {

        // get basis attributes
        Attributes matAtr;
        // A basis is cloned so the new material does not share the basis object, and it then gets
        // its own color below.
        if (basis != null) {
            matAtr = (Attributes) basis.clone();
        }
        else {
            matAtr = new Attributes(null);
            // Without a basis the material starts empty plus whatever a subclass adds; the result
            // is not put into d_materials, so callers add it themselves.
            addDefMatlAttributes(matAtr);
        }

        // update properties
        matAtr.add("Color", newMaterialColor()); // update color
        return matAtr;
    }

    /**
     * Returns a list of statistics region attributes.
     */
    public List<Attributes> getStatRegions() {

        return d_statRegions;
    }

    /**
     * Returns a list of well attributes.
     */
    public List<Attributes> getWells() {

        return d_wells;
    }

    /**
     * Returns a list of label attributes.
     */
    public List<Attributes> getLabels() {

        return d_labels;
    }

    /**
     * Returns ModelMgr instance
     */
    public ModelMgr getModelMgr() {

        return d_modelMgr;
    }

    /**
     * Sets cell mesh. Cell attributes are updated for the new mesh.
     */
    public void setMesh(IMesh mesh) {

        // Checked only when Java assertions are enabled.
        assert mesh != null;

        // clear selection
        ObvaLio app = ObvaLio.getApp();
        // Events are paused so the selection clear and attribute rebuild are not reported one by
        // one; the single mesh-changed event goes out just before they resume.
        app.pauseEvents();
        d_selection.clear();

        // removes attributes associated with the current mesh
        if (d_mesh != null) {
            // Drops the old cells' entries so the attribute map does not keep cells from the
            // discarded mesh.
            for (ICell cell : d_mesh.getCells()) {
                removeAttributes(cell);
            }
        }

        // update mesh and cell attributes
        d_mesh = mesh;
        // The document's encoder replaces the one the new mesh came with before its cell
        // attributes are built.
        d_mesh.setEncoder(getElemeEncoder());
        MeshUtil.updateCellAttributes(this, mesh);
        // Runs after attributes have been created for the new cells.
        MeshUtil.disableZeroVolumeCells(this, mesh);
        // Statistics regions are discarded along with the old mesh.
        d_statRegions.clear();

        // fire event
        app.getEvents().changed(this, new Object[] { EVT_MESH_CHANGED });
        app.resumeEvents();
    }

    /**
     * Returns cell mesh or null if empty mesh.
     */
    public IMesh getMesh() {

        return d_mesh;
    }

    public ElemEncoder getElemeEncoder() {
        return d_elemeEncoder;
    }

    public void setElemeEncoder(ElemEncoder encoder) {
        d_elemeEncoder = encoder;
        // With no mesh yet, only the document keeps the encoder, and setMesh applies it later.
        if (getMesh() != null) getMesh().setEncoder(encoder);
	}

    /**
     * Returns total number of cells.
     */
    public int getTotalNumCells() {

        // An empty (null) mesh counts as 0 cells.
        return (d_mesh != null) ? d_mesh.getCellCount(): 0;
    }

    /**
     * Returns material attributes.
     */
    public List<Attributes> getMaterials() {

        return d_materials;
    }

    public Attributes getMaterial(String materialName){
        for( Attributes a : d_materials ){
            // Linear search comparing the exact, case-sensitive "TOUGH_MATNAME" value; the first
            // match wins and null means none.
            if( a.getString( "TOUGH_MATNAME" ).equals( materialName ) ){
                return a;
            }
        }
        return null;
    }

    public void removeMaterial( Material m ){
        // Removes by the Material's Attributes object; nothing happens if it is not in the list.
        d_materials.remove( m.getAttributes() );
    }

    /**
     * Returns object selection.
     */
    public Selection getSelection() {
        return d_selection;
    }

    /**
     * Returns true if document has been modified.
     */
    public boolean isModified() {
        return d_modified;
    }

    /**
     * Sets document modified flag.
     */
    public void setModified() {
        // Listeners are notified on every call, even when the flag was already true.
        d_modified = true;
        this.notifyModifiedListeners();
    }

    /**
     * Sets document unmodified flag.
     */
    public void clearModified() {
        // Also notifies on every call, including when already clear.
        d_modified = false;
        this.notifyModifiedListeners();
    }

	protected void notifyModifiedListeners() {
        // Iterates over a copy so a listener may add or remove listeners during notification; the
        // LinkedHashSet gives registration order.
        for (IModifiedListener listener : new ArrayList<>(modListeners)) {
            listener.documentModified(this, d_modified);
		}
	}

    public void addModifiedListener(IModifiedListener listener) {
        // Registering the same listener twice keeps one entry, so it is notified once.
        modListeners.add(listener);
	}

	public void removeModifiedListener(IModifiedListener listener) {
		modListeners.remove(listener);
	}

    public Collection<IModifiedListener> getModifiedListeners() {
        // A live read-only view; later adds and removes show through it.
        return Collections.unmodifiableCollection(modListeners);
    }

    /**
     * Refreshes saved views and background images, closes frames and
     * updates document views.
     */
    public void update() {

        ObvaLio app = ObvaLio.getApp();

        // update saved views and background images
        Attributes globalAtr = getAttributes((Serializable) null);
        // The active view must be an IModelView, or this cast throws ClassCastException.
        ModelView modelView = ((IModelView) (app.getActiveView())).getCore();
        modelView.setSavedViews(globalAtr);
        // Handles an image named directly in the global attributes, then the one nested under the
        // top background image entry.
        updateImage(globalAtr);
        if (getGlobalAttributes().isDefined("ModelTopBackgroundImage"))
            updateImage(getGlobalAttributes().getAttr("ModelTopBackgroundImage"));
        BGImageMgr bgMgr = modelView.findDisplayMgr(BGImageMgr.class);
        // The background display manager is optional, so a view without one skips this step.
        if (bgMgr!=null) bgMgr.updateBGImage(this);

        // close frames and update views
        Application.CLOSE_ALL_FRAMES_CMD.execute();
        updateViews();

        // update mesh view
        ((IModelView) (app.getActiveView())).resetView(true);
    }

    /**
     * Used internally by update. Loads the background image named in the
     * attributes, or removes the image entries if the file name is empty.
     */
    protected void updateImage(Attributes atts) {
        if (atts==null) return;
        if (!atts.isDefined("BACKGROUND_IMAGE_FILE")) return;
        String fName = atts.getString("BACKGROUND_IMAGE_FILE");
        // An empty file name clears both image entries and loads nothing; for example "" leaves
        // neither BACKGROUND_IMAGE_FILE nor BACKGROUND_IMAGE_DATA behind.
        if (fName.isEmpty()) {
            atts.remove("BACKGROUND_IMAGE_FILE");
            atts.remove("BACKGROUND_IMAGE_DATA");
            return;
        }
        // An image that is already present and cached is kept, so repeated updates do not reload
        // it.
        if (atts.isDefinedHierarchy("BACKGROUND_IMAGE_DATA") && atts.get("BACKGROUND_IMAGE_DATA") != null
            && ((Image)atts.get("BACKGROUND_IMAGE_DATA")).isCached())
            return;
        // Asks the image manager first; only if that gives no Image is it asked again with a
        // creator that reads the file through the file system's stream source.
        IImage img = ImageManager.getImage(fName);
        if (!(img instanceof Image)) {
            img = ImageManager.getImage(fName, new IImageCreator() {
                @Override
                public Image create(String fileName) {
                    IStreamSrc src = FileSystem.INSTANCE.getStreamSrc(fName, 3);
                    return Image.loadUnchecked(fName, src);
                }
            });
            // A result that is still not an Image is stored as null, so a failed load leaves the
            // data entry null instead of missing.
            if (!(img instanceof Image)) img = null;
        }
        atts.add("BACKGROUND_IMAGE_DATA", (Image) img);
    }

    /**
     * Updates prefixes of output files.
     * 
     * @param filMgr File name manager.
     * @param newPrefix New prefix.
     */
    public abstract void updateFilenames(FilenameManager filMgr, String newPrefix);

    /**
     * Returns cell coloring model.
     * @return List of Pair(property, name)
     */
    public abstract List<Pair<IScalarProp, String>> getCellColoringProps();

    /**
     * Returns region coloring model.
     * @return List of Pair(property, name)
     */
    public abstract List<Pair<IScalarProp, String>> getRegionColoringProps();

    /**
     * Update all injection and production wells.
     */
    public abstract void updateWells();

    /**
     * Update the injection or production wells.
     */
    public abstract void updateWell(int cell);

    /**
     * Updates statistics regions.
     */
    public abstract void updateStatRegions();

    public abstract void updateStatRegion(int regNum);

    // =================================

    public abstract Data3D get3DResultsData() throws CanceledException, IOException;

    public abstract TrackableResultsReader getAttributeSetData3DReader();

    // =================================

    public static Object readNativeObject(final String fileName) {
        // The stream is closed in every case; an IO or class error is printed and null is
        // returned, so a null result may mean failure or a stored null.
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                new java.io.BufferedInputStream(new java.io.FileInputStream(fileName)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeNativeObject(final String fileName,
        final Object peerObj) {
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(
                new java.io.BufferedOutputStream(new java.io.FileOutputStream(fileName)))) {
            // Writes exactly one object to the file, buffered.
            out.writeObject(peerObj);
        } catch (IOException e) {
            // an empty file tells the caller that the object could not be written
            e.printStackTrace();
            // On a write error the file is deleted, so the caller finds no file at all.
            new File(fileName).delete();
        }
    }

    // =================================

    /**
     * Returns cell with specified name or null if not found.
     */
    public ICell getCellByName(String name, String dataFileTypeFlow) {
    	
    	// The flag is compared ignoring case: the first flow type matches the name against each
    	// layered cell's encoded ID (so every cell must be an ALayeredMesh.LayeredCell), the
    	// second against the subclass's cell name taken from the cell's attributes.
    	if(dataFileTypeFlow.equalsIgnoreCase(PetraPrefs.LOAD_CELL_FLOWS[0]))
    	{
    		for (ICell cell : getMesh().getCells()){
    	    	if (name.equals(PetraPrefs.doEncode(((ALayeredMesh.LayeredCell)cell).getID())))
    	    		return cell;
    	    }
    	}
    	else if(dataFileTypeFlow.equalsIgnoreCase(PetraPrefs.LOAD_CELL_FLOWS[1]))
    	{
    		for (ICell cell : getMesh().getCells()) {
                if (name.equals(getCellName(getAttributes(cell)))) return cell;
            }
    	}
        // Also reached for a flag matching neither flow type; a null mesh throws before this point
        // in either loop.
        return null;
    }

    /**
     * Returns name for cell or null if undefined.
     * 
     * @param atts Cell attributes.
     */
    protected abstract String getCellName(Attributes atts);

    /**
     * Subclass counterpart of getCellName that reads a cell's ID from its attributes.
     */
    protected abstract String getCellID(Attributes atts);

    /**
     * get cell filter object
     * this filter matches all active connections of active cells
     */
    public IConnectionFilter getCxnFilterActive() {
        return d_activeCxnFilter;
    }
    
    /**
     * get cell filter object
     * this filter matches all for active cells
     */
    public ICellFilter getCellFilterActive() {
        return d_cellFilterActive;
    }
    
    /**
     * get cell filter object
     * this filter matches all for inactive cells
     */
    public ICellFilter getCellFilterInactive() {
        return d_cellFilterInactive;
    }
    
    /**
     * get cell filter object
     * this filter matches all selected cells
     */
    public ICellFilter getCellFilterSelected() {
        return d_cellFilterSelected;
    }
    
    // =================================
    // maps specified file and allocates a ByteBuffer for it
    // note: the returned ByteBuffer will be in nativeOrder()

    public static ByteBuffer mapBuffer(String fileName, int maxSize) {

        // Null means the file could not be mapped; mapped buffers start in big-endian order, so
        // the order is switched to the platform's.
        ByteBuffer buf = mapNativeBuffer(fileName, maxSize);
        if (buf == null) return null;
        return buf.order(ByteOrder.nativeOrder());
    }

    private static ByteBuffer mapNativeBuffer(String string, int maxSize) {
        try (java.nio.channels.FileChannel ch = java.nio.channels.FileChannel.open(
                new File(string).toPath(), java.nio.file.StandardOpenOption.READ)) {
            // Maps the whole file read-only; closing the channel on exit does not undo the
            // mapping, which stays readable afterwards.
            return ch.map(java.nio.channels.FileChannel.MapMode.READ_ONLY, 0, ch.size());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns true only for a non-null direct buffer and releases nothing itself.
     */
    public static boolean unmapBuffer(ByteBuffer buf) {
        // the mapping is released when buf is garbage collected
        return buf != null && buf.isDirect();
    }

    // =================================

    public static boolean isMeshRect() {

        // Reads the application's current document, not a particular instance.
        IMesh mesh = ObvaLio.instance().getDocument().getMesh();

        // True only for a MeshRect that is not a MeshRz; a null mesh gives false.
        return (mesh instanceof MeshRect && !(mesh instanceof MeshRz));
    }

    // existing methods for model translation
    protected abstract void jniDelete();

    /**
     * loadLegacy calls this before readLegacyModel and always calls jniDelete afterwards.
     */
    protected abstract void jniInit();

    // =================================

    /**
     * update cell attributes after fracture reparenting by first and last cells
     */
    public void legacyReparentCells(int first, int last) {

        // Rebuilds attributes for every cell of the current mesh.
        MeshUtil.updateCellAttributes(this, getMesh());
    }

    // existing routine for model translation
    protected abstract int readLegacyModel(String FileName);

    // legacy model translation methods

    public native ResMod getLegacyModel();

    /**
     * Declared native, so calls throw UnsatisfiedLinkError unless a matching native implementation
     * is linked.
     */
    public native AttributeSet getLegacyAttrs();

    public native GridRect getLegacyGrid();

    public native MaterialIterator getLegacyMaterialIterator();

    public native void removeLegacyCxxData();
    // =================================


    // ++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Filter that matches all active cells.
     */
    private class ActiveCellFilter implements ICellFilter {

        /**
         * Each cell tested must have an attributes entry, or getAttributes returns null and the
         * next line throws.
         */
        public boolean test(ICell cell) {
            Attributes atts = getAttributes(cell);
            return atts.getBool("Active");
        }
    }

    /**
     * Filter that matches all inactive cells.
     */
    private class InactiveCellFilter implements ICellFilter {

        public boolean test(ICell cell) {
            Attributes atts = getAttributes(cell);
            // Exact complement of ActiveCellFilter for the same cell.
            return atts.getBool("Active") == false;
        }
    }

    /**
     * Filter that matches all selected cells.
     */
    private class SelectedCellFilter implements ICellFilter {

        public boolean test(ICell cell) {
            Selection sel = getSelection();
            // Reads the document's current selection on every test, so the filter follows
            // selection changes without being rebuilt.
            return sel.contains(cell);
        }
    }

    // ++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * CxnFilter that matches connections of active cells.
     */
    private class ActiveConnectionFilter implements IConnectionFilter {

        /**
         * A connection passes only if both ends are active; the source is checked first and an
         * inactive source skips the destination lookup.
         */
        public boolean accept(ICell srcCell, ICell dstCell) {
            Attributes atts = getAttributes(srcCell);
            if (!atts.getBool("Active")) return false;
            atts = getAttributes(dstCell);
            if (!atts.getBool("Active")) return false;
            return true;
        }
    }

    // ++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * Filters cells based on hidden attribute.
     */
    public final static class VisibleCellFilter implements ICellFilter {

        public boolean test(ICell cell) {
            // Being static, it uses the application's current document for the lookup rather than
            // one fixed document.
            Attributes atts = ObvaLio.document().getAttributes(cell);
            return ModelUtil.isVisible(atts);
        }
    }

    // ++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * Document modified listener interface.
     */
    public interface IModifiedListener {

        /**
         * Called when document is modified/unmodified.
         */
        void documentModified(ObvaLioDoc doc, boolean modified);
    }

    /**
     * Runnable command that calls {@link #updateViews()}.
     */
    private static class UpdateViewsOp implements Runnable {

        public void run()
        {
        	// Updates whatever document the application holds when the command runs.
        	Application.getApp().getDocument().updateViews();
        }
    }

	public static final int MBACCESS_PRIVATE = 0;
	public static final int MBACCESS_READ_ONLY = 1;
	public static final int MBACCESS_READ_WRITE = 2;

    /**
     * One shared instance, so it can be passed wherever a Runnable is expected without creating
     * new objects.
     */
    public static final Runnable UPDATE_VIEWS = new UpdateViewsOp();

}
