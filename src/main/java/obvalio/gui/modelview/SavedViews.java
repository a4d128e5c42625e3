/*
 * Stores and retrieves up to four camera views in an Attributes set, keyed by the F1 to F4 key
 * codes. Each key code maps to one attribute name for the camera record and one for an
 * offset-scale tuple. createRecord writes both, and the getters read them back only after checking
 * that they are defined.
 */
package obvalio.gui.modelview;

import java.awt.event.KeyEvent;

import javax.vecmath.Tuple3d;

import obvalio.core.Attributes;

import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;

/**
 * This class represents lowest level access to a creation and application of previously saved views
 * 
 */
public class SavedViews {
	private Attributes d_attr;

	public SavedViews(Attributes attr) {
		d_attr = attr;
	}

	private String getKeyStr(int keyType)
	{
		// Any key code other than F1 to F4 leaves this null.
		String key = null;
		switch(keyType)
		{
		case KeyEvent.VK_F1:
			key = SavedViews.F1;
			break;
		case KeyEvent.VK_F2:
			key = SavedViews.F2;
			break;
		case KeyEvent.VK_F3:
			key = SavedViews.F3;
			break;
		case KeyEvent.VK_F4:
			key = SavedViews.F4;
			break;
		}
		return key;
	}

	private String getScaleKeyStr(int keyType)
	{
		String key = null;
		switch(keyType)
		{
		case KeyEvent.VK_F1:
			key = SavedViews.F1_SCALE;
			break;
		case KeyEvent.VK_F2:
			key = SavedViews.F2_SCALE;
			break;
		case KeyEvent.VK_F3:
			key = SavedViews.F3_SCALE;
			break;
		case KeyEvent.VK_F4:
			key = SavedViews.F4_SCALE;
			break;
		}
		return key;
	}

	public void createRecord(int keyType, Camera mainCamera, Tuple3d offsetScale) {
		String key = getKeyStr(keyType);
		// An unsupported key stores nothing, neither a view nor a scale.
		if (key == null)
			return;
		// The camera state is kept as a CameraRecord, which getView casts back to that type.
		d_attr.add(key, mainCamera.capture());

		String scale_key = getScaleKeyStr(keyType);
		if (scale_key != null) {
			d_attr.add(scale_key, offsetScale);
		}
	}

	public boolean isViewDefined(int keyType) {
		String key = getKeyStr(keyType);
		return d_attr.isDefined(key);
	}

	public boolean isScaleDefined(int keyType) {
		String scale_key = getScaleKeyStr(keyType);
		return d_attr.isDefined(scale_key);
	}

	public CameraRecord getView(int keyType) {
		String key = getKeyStr(keyType);
		// Returns null when nothing was saved for this key, so callers must check before applying
		// the result.
		if (!isViewDefined(keyType))
			return null;
		CameraRecord rec = (CameraRecord) d_attr.get(key);
		return rec;
	}

	public Tuple3d getScale(int keyType) {
		String scale_key = getScaleKeyStr(keyType);
		if (!isScaleDefined(keyType))
			return null;
		Tuple3d offsetScale = (Tuple3d) d_attr.get(scale_key);
		return offsetScale;
	}

	public static final String F1  = "SAVEDVIEW_F1";
	public static final String F2  = "SAVEDVIEW_F2";
	public static final String F3  = "SAVEDVIEW_F3";
	public static final String F4  = "SAVEDVIEW_F4";

	public static final String F1_SCALE  = "SAVEDVIEW_F1_SCALE";
	public static final String F2_SCALE  = "SAVEDVIEW_F2_SCALE";
	public static final String F3_SCALE  = "SAVEDVIEW_F3_SCALE";
	public static final String F4_SCALE  = "SAVEDVIEW_F4_SCALE";

}
