/*
 * Keeps a back-and-forward history of camera states for a ModelView so the user can step between
 * earlier views. New states come from the inner listener and from callers that run getCaptureTask.
 * The listener captures after a mouse drag whose release lands more than one pixel from the press,
 * or after a burst of wheel scrolling followed by 400 ms of quiet. captureView first drops any
 * forward entries, then stores the new state. Restoring an entry applies it directly, animates to
 * it, or swaps in a camera of the record's type. Each change ends in fireChanged, which notifies
 * listeners and cancels a pending scroll capture.
 */
package obvalio.gui.modelview;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Set;

import javax.swing.Timer;

import thunderheadeng.gui.tool.Tool;
import thunderheadeng.gui.tool.ToolManager;
import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;
import thunderheadeng.scene3d.nativebuffered.OrthoCamera;
import thunderheadeng.util.BoundedStack;
import thunderheadeng.util.LinkedIdentityHashSet;

public class MVViewHistory {
	public interface Listener{
		void viewChanged(MVViewHistory v);
	}
	public static final int MAX_HISTORY = 20;

	private final ModelView d_mv;
	private final Set<Listener> d_listeners;
	private final ViewCaptureListener d_viewCaptureListener;
	private final BoundedStack<CameraRecord> d_viewStack;
	private final Runnable d_captureTask;

	/**
	 * Index of the shown entry. After clear it stays between 0 and size minus one, and the entries
	 * above it are the forward views.
	 */
	private int d_currentView;

	public MVViewHistory(ModelView mv) {
		d_mv = mv;
		d_viewStack = new BoundedStack<>(MAX_HISTORY);
		d_currentView = -1;
		d_listeners = new LinkedIdentityHashSet<>();
		d_viewCaptureListener = new ViewCaptureListener();
		d_mv.getTools().addToolChangeListener(d_viewCaptureListener);
		d_captureTask = new Runnable() { @Override public void run() { captureView(); } };
		// This call must come after the capture listener is created, because clear calls
		// fireChanged, which stops that listener's scroll timer.
		clear();
	}

	public void clear() {
		d_viewStack.clear();
		// Seeds the history with the current camera so that captureView always has a top entry to
		// peek at.
		d_viewStack.push(d_mv.getCamera().capture());
		d_currentView = 0;
		fireChanged();
	}

	public void close() {
		d_viewCaptureListener.close();
		d_mv.getTools().removeToolChangeListener(d_viewCaptureListener);
	}

	public void addListener(Listener vuel) {
		d_listeners.add(vuel);
	}

	public void removeListener(Listener vuel) {
		d_listeners.remove(vuel);
	}

	public Runnable getCaptureTask() {
		return d_captureTask;
	}

	public void captureView() {
		// Discards the forward views. With five entries and the current index at 2, two pops leave
		// three, so the new state takes the place of what next would have reached.
		while (d_viewStack.size() > d_currentView + 1) {
			d_viewStack.pop();
		}
		CameraRecord rec = d_mv.getCamera().capture();
		// A state within 1e-9 of the current one is not stored, so a drag that leaves the camera
		// unchanged adds no entry, though listeners are still notified.
		boolean isdiff = !d_viewStack.peek().tolEquals(rec, 1e-9);
		if (isdiff) {
			d_viewStack.push(rec);
			d_currentView = d_viewStack.size() - 1;
		}
		fireChanged();
	}

	public int getCurrentCapturedView() {
		return d_currentView;
	}

	public void setCurrentCapturedView(int index) {
		setCurrentCapturedView(index, 0.0);
	}

	public void setCurrentCapturedView(int index, double delayMS) {
		// An index that is out of range or already current returns without notifying listeners.
		if (d_currentView == index || index < 0 || index >= d_viewStack.size()) return;
		d_currentView = index;

		CameraRecord capturedCameraRecord = d_viewStack.toList().get(d_currentView);
		//switch camera if necessary
		boolean types_ok = (d_mv.getCamera() instanceof OrthoCamera) == (capturedCameraRecord.frustum instanceof OrthoCamera.FrustumRecord);
		if (types_ok) {
			if (delayMS > 0.0) {

				//animate between cameras
				d_mv.stopAnimatingCamera();
				CameraRecord curCamera = d_mv.getCamera().capture();
				assertValid(curCamera);
				d_mv.startAnimatingCamera(curCamera, capturedCameraRecord, delayMS, null);
			} else {
				//just switch
				d_mv.getCamera().apply(capturedCameraRecord);
			}
		} else {

			//cannot animate between cameras of different types
			boolean isOrthoRec = capturedCameraRecord.frustum instanceof OrthoCamera.FrustumRecord;
			// Camera slot 1 is taken for orthographic records and slot 0 otherwise. It becomes the
			// main camera and the view repaints.
			Camera newCamera = d_mv.getCamera(isOrthoRec?1:0);
			newCamera.apply(capturedCameraRecord);
			d_mv.setMainCamera(newCamera);
			d_mv.repaint();
		}
		fireChanged();
	}

	public boolean hasNext() {
		return d_currentView < d_viewStack.size() - 1;
	}

	public boolean hasPrevious() {
		return d_currentView > 0;
	}

	public boolean next(double delayMS) {
		if (hasNext()) {
			setCurrentCapturedView(d_currentView + 1, delayMS);
			return true;
		}
		return false;
	}

	public boolean previous(double delayMS) {
		if (hasPrevious()) {
			setCurrentCapturedView(d_currentView - 1, delayMS);
			return true;
		}
		return false;
	}

	/**
	 * These checks run only when assertions are enabled. Otherwise the animation start state goes
	 * unchecked.
	 */
	private static void assertValid(CameraRecord rec) {
		assert rec.far > rec.near;
		assert rec.near > 0.0;
		assert rec.up.length() != 0.0;
		assert !rec.loc.equals(rec.ref);
		assert rec.zoom>0.0;
	}

	public int getNumCapturedViews() {
		return d_viewStack.size();
	}

	protected void fireChanged() {
		// A view change cancels any pending wheel capture so that it does not fire a second
		// capture afterwards.
		d_viewCaptureListener.d_scrollTimer.stop();
		for (Listener vuel: d_listeners) {
			vuel.viewChanged(this);
		}
	}

	private class ViewCaptureListener extends MouseAdapter implements ToolManager.ToolChangeListener {

		private Point d_p1 = null;
		private Timer d_scrollTimer; //used when user has stopped scrolling for 400 ms

		public ViewCaptureListener() {
			setTool(d_mv.getTools().getCurrentTool());
		}

		public void close() {
			disconnectFromSurface();
		}

		private void disconnectFromSurface() {
			d_mv.getRenderComp().removeMouseListener(this);
			d_mv.getRenderComp().removeMouseWheelListener(this);
		}
		private void connectToSurface() {
			d_mv.getRenderComp().addMouseListener(this);
			d_mv.getRenderComp().addMouseWheelListener(this);
		}

		@Override
		public void toolWillChanged(Tool oldTool, Tool newTool) {
			if(oldTool!=null){
				disconnectFromSurface();
			}
			setTool(newTool);
		}

		/**
		 * Each tool change reattaches the mouse listeners and replaces the timer with a fresh
		 * single-shot 400 ms one.
		 */
		private void setTool(Tool newTool) {
			if(newTool!=null){
				connectToSurface();
			}
			d_scrollTimer = new Timer(400, new ActionListener() {
				@Override public void actionPerformed(ActionEvent ae){
					captureView();					
				}
			});
			d_scrollTimer.setRepeats(false);
		}

		@Override public void mousePressed(MouseEvent me) { d_p1 = me.getPoint(); }
		@Override public void mouseReleased(MouseEvent me) { 
			if(d_p1==null) return;
			Point p = me.getPoint();
			// Movement of more than one pixel on either axis counts as a drag. The capture is
			// deferred with invokeLater so it runs after the current event dispatch finishes.
			if(Math.abs(p.getX()-d_p1.getX())>1||Math.abs(p.getY()-d_p1.getY())>1){
				//short click won't trigger view changed:
				EventQueue.invokeLater(new Runnable(){
					@Override public void run() {
						captureView();						
					}});
			}

		}
		@Override public void mouseWheelMoved(MouseWheelEvent mwe) { 
			// Each wheel event restarts the countdown, so continuous scrolling yields one capture
			// 400 ms after the last notch.
			d_scrollTimer.restart();
		}

	}
}
