/*
 * Shows a modal dialog with a General tab for file, warning and TOUGH2-MP settings and a Rendering
 * tab for GPU details and 3D display options. The constructor builds every control, lays them out
 * in the two tabs, fills them from the stored preferences through load, and then selects the
 * requested tab. Nothing is written back until doModal returns 1; then each control's value is
 * stored under its preference key or applied to the recent-files list. While the dialog is open,
 * the rendering preset buttons can refill the rendering controls from another property set.
 */
package obvalio.gui;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;

import org.jscience.physics.units.NonSI;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.scene3d.gui.GPUInfoPnl;
import thunderheadeng.scene3d.gui.RenderPrefs;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IPropertySet;

/**
 * A dialog for entering the general preferences for the application.
 */
public class PreferencesDlg extends guiDialog
{
	/**
	 * Identifies a tab; desc is its title, and the constructor maps each value to the index its
	 * panel received.
	 */
	public enum Tabs {
		GENERAL("General"),
		RENDERING("Rendering");
		
		public final String desc; 
		private Tabs(String desc) {
			this.desc = desc;
		}
	}

    /**
     * Opens on the General tab and passes the suppliers on unchanged.
     */
    public PreferencesDlg(Window owner, final Supplier<IRenderSurface.OpenGLInfo> glInfoSupplier,
    		Supplier<IPropertySet> simRenderPropsSupplier,
    		Supplier<IPropertySet> lineRenderSupplier,
    		Supplier<IPropertySet> areaRenderSupplier) {
    	this(owner, glInfoSupplier, simRenderPropsSupplier, lineRenderSupplier, areaRenderSupplier, Tabs.GENERAL);
    }

    public PreferencesDlg(Window owner, final Supplier<IRenderSurface.OpenGLInfo> glInfoSupplier,
    		Supplier<IPropertySet> simRenderPropsSupplier,
    		Supplier<IPropertySet> lineRenderSupplier,
    		Supplier<IPropertySet> areaRenderSupplier, Tabs startTab) {
        super(owner, "ObvaLio Preferences", 9);
        getDialogPane().setLayout(new GridBagLayout());
        
        new guiLabel("Number of Recent Files:");
        d_numMRUEntries = new guiIntField();
        
        d_maxMPProcesses = new MPProcessesPnl();
        d_useVertexBuffers = new guiCheckBox("Use Vertex Buffers");
        d_useVertexBuffers.setToolTipText("Improves performance in the 3D views.");
        d_shareDispContext = new guiCheckBox("Share Display Contexts between 3D Windows");
        d_shareDispContext.setToolTipText("Improves performance when viewing 3D results");
        d_autosaveCB = new guiCheckBox("Autosave:");
        // Autosave interval, shown and stored in minutes and limited by DoubleVR.above(0.0,
        // false).
        d_autosaveIntFld = ValueFields.udFld(DoubleVR.above(0.0, false), NonSI.MINUTE);
        d_backupOnOpenCB = new guiCheckBox("Create Backup on Open");
        d_cxWarnUserSimRequired = new guiCheckBox("Notify on New when User-Provided Simulator Required");
        
        JTabbedPane tp = new JTabbedPane();
        Map<Tabs, Integer> tabIndices = new HashMap<>();
        // Reads the tab count before addTab appends the panel, so the stored index is the new
        // tab's position; startTab is later selected through this map, not by a fixed index.
        BiConsumer<Tabs, guiPanel> tabAdder = (tab, pnl) -> {
        	int index = tp.getTabCount();
        	tp.addTab(tab.desc, pnl);
        	tabIndices.put(tab, index);
        };
        
        guiLabel sceneRenderLbl = new guiLabel("Scene Geometry:");
        sceneRenderLbl.setToolTipText("Controls how scene geometry is rendered.");
        // Items pair Boolean values with labels: true is Use Hardware Shaders and false is Use
        // Compatibility Renderer, and the selected Boolean is what doModal saves under
        // SCENE_SHADERS.
        d_sceneRender = guiUtil.newCombo(true, "Use Hardware Shaders", new Object[] { false, "Use Compatibility Renderer" });
        
        // Each preset button passes a property set to loadRenderPrefs with hard set to true,
        // refilling only the three rendering controls; the initial load passes false for the same
        // flag.
        guiPanel renderPrefsBtns = RenderPrefs.getRenderPrefsBtns(simRenderPropsSupplier, lineRenderSupplier, areaRenderSupplier, (p) -> loadRenderPrefs(p, true));
        
    	{
	        guiPanel generalPnl = new guiPanel();
			{
				GridBagHelper gbh = new GridBagHelper(generalPnl, true);
				gbh.addTitle("Files");
				gbh.addIdentRow(new Object[] {"Number of Recent Files:", d_numMRUEntries, 0 });
				gbh.addIdentRow(new Object[] {d_autosaveCB, d_autosaveIntFld, 0 });
				gbh.addIdentRow(new Object[] {d_backupOnOpenCB, 0 });
				gbh.addTitle("Warnings");
				gbh.addIdentRow(new Object[] {d_cxWarnUserSimRequired, 0 });
				gbh.addTitle("TOUGH2-MP");
				gbh.addIdentRow(new Object[] {d_maxMPProcesses, 0, 1.0 });
				gbh.finalizeRows();
			}     	
			tabAdder.accept(Tabs.GENERAL, generalPnl);
	        
	        guiPanel rendering = new guiPanel();
			{
				GridBagHelper gbh = new GridBagHelper(rendering, true);
				gbh.addTitle("GPU Information");
				gbh.addIdentRow(new Object[] {new GPUInfoPnl(glInfoSupplier, true), 1.0, 0});
				gbh.addSeparator();
				gbh.addRow(new Object[] {renderPrefsBtns, 1.0, 0, GridBagHelper.Anchor.CENTER});
				gbh.addRow(new Object[] {d_useVertexBuffers, 0});
				gbh.addRow(new Object[] {d_shareDispContext, 0});
				gbh.addRow(new Object[] {sceneRenderLbl, d_sceneRender, 0});
				gbh.finalizeRows();
			}
			tabAdder.accept(Tabs.RENDERING, rendering);
    	}
    	
        getDialogPane().add(tp);

        // Loads stored values only after every control exists and sits in its tab.
        load();
        // startTab must be non-null: a null key gives a null Integer, and unboxing it throws
        // NullPointerException.
        tp.setSelectedIndex(tabIndices.get(startTab));
    }
    
    private void load() {
    	loadGeneralPrefs(PetraPrefs.instance());
    	loadRenderPrefs(PetraPrefs.instance(), false);
    }
    
    /**
     * Reads from three places: autosave and backup settings through static PetraPrefs getters, the
     * recent-files count from the application's MRU list, and the TOUGH2-MP and warning settings
     * from the application's preference set.
     */
    private void loadGeneralPrefs(IPropertySet ps) {
    	ObvaLio app = ObvaLio.getApp();
    	
    	d_autosaveCB.setSelected(PetraPrefs.getBoolean(PetraPrefs.BACKUP_AUTOSAVE));
    	d_autosaveIntFld.setValue(PetraPrefs.getUnitDouble(PetraPrefs.BACKUP_AUTOSAVE_INTERVAL, NonSI.MINUTE));
    	d_backupOnOpenCB.setSelected(PetraPrefs.getBoolean(PetraPrefs.BACKUP_BACKUPONOPEN));

    	d_numMRUEntries.setValue(app.getMRUList().getMaxEntries());
    	d_maxMPProcesses.load(app.getPrefs());
    	d_cxWarnUserSimRequired.setSelected(app.getPrefs().getBoolean(PetraPrefs.WARN_USER_EXE_REQUIRED));
    }
    
    /**
     * Copies the stored vertex-buffer, shared-context and shader settings into their controls
     * through guiUtil.loadPref, passing hard on unchanged.
     */
    private void loadRenderPrefs(IPropertySet ps, boolean hard) {
    	guiUtil.loadPref(ps, hard, d_useVertexBuffers, PetraPrefs.USEVERTEXBUFFERS);
    	guiUtil.loadPref(ps, hard, d_shareDispContext, PetraPrefs.SHAREDISPCONTEXT);
    	guiUtil.loadPref(ps, hard, d_sceneRender, PetraPrefs.SCENE_SHADERS);
    }

    /**
     * Saves only when the dialog returns 1; any other result leaves all preferences as they were,
     * and the result is returned in both cases. The writes run between the application's
     * pauseEvents and resumeEvents. The recent-files count goes straight to the MRU list, the
     * autosave interval is converted to a plain number of minutes, and the other values go through
     * setPref.
     */
    public int doModal() {
        int result = super.doModal();
        if( result == 1 ) {
            ObvaLio app = ObvaLio.getApp();
            app.pauseEvents();
            
        	app.getMRUList().setMaxEntries(d_numMRUEntries.getValue());

            setPref(PetraPrefs.USEVERTEXBUFFERS, d_useVertexBuffers.isSelected());
            setPref(PetraPrefs.SHAREDISPCONTEXT, d_shareDispContext.isSelected());
            setPref(PetraPrefs.SCENE_SHADERS, d_sceneRender.getSelectedItem());
            
            setPref(PetraPrefs.BACKUP_AUTOSAVE, d_autosaveCB.isSelected());
            setPref(PetraPrefs.BACKUP_AUTOSAVE_INTERVAL, d_autosaveIntFld.getValue().getValue(NonSI.MINUTE));
            setPref(PetraPrefs.BACKUP_BACKUPONOPEN, d_backupOnOpenCB.isSelected());
            
        	d_maxMPProcesses.save(app.getPrefs());
            setPref(PetraPrefs.WARN_USER_EXE_REQUIRED, d_cxWarnUserSimRequired.isSelected());
            app.resumeEvents();
        }
        
        return result;
    }
    
    /**
     * Typed wrapper over ObvaLio.setPref: the key's type parameter fixes the value type, so a
     * Boolean key accepts only a Boolean.
     */
    public static <T> void setPref(IPropertySet.Prop<T> key, T value) {
    	ObvaLio.setPref(key, value);
    }
    
    /**
     * Each control field is assigned once in the constructor and then read by the load methods and
     * doModal.
     */
    private final guiIntField  d_numMRUEntries;
    private final guiCheckBox d_useVertexBuffers;
    private final guiCheckBox d_shareDispContext;
    private final MPProcessesPnl d_maxMPProcesses;
    private final guiCheckBox d_autosaveCB;
    private final ValueField<UnitDouble> d_autosaveIntFld;
    private final guiCheckBox d_backupOnOpenCB;
    private final guiCheckBox d_cxWarnUserSimRequired;
    private final guiComboBox<Boolean> d_sceneRender;
}
