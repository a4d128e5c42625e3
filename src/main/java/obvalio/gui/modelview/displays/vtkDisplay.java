/*
 * Scene object backed by native code that wraps a VTK actor together with a property and a mapper.
 * Each setter stores the Java reference, flushes the native manager, and then hands the object to
 * the native side under this object's key. Visibility is set directly on the actor.
 */
package obvalio.gui.modelview.displays;

import thunderheadeng.io.nativexfer.Native;
import thunderheadeng.scene3d.nativebuffered.IRenderable;
import thunderheadeng.scene3d.nativebuffered.Object3D;

import vtk.vtkActor;
import vtk.vtkMapper;
import vtk.vtkProperty;

public class vtkDisplay extends Object3D implements IRenderable 
{
    private vtkProperty d_props;
    private vtkMapper d_mapper;
    private vtkActor d_actor;

    public vtkDisplay()
    {
        this(new vtkProperty());
    }

    public vtkDisplay(vtkProperty props)
    {
        d_props = null;
        d_actor = new vtkActor();
        setProps(props);
    }

    /**
     * Used for objects the native side already knows by key and pointer; the actor, property and
     * mapper fields stay null here.
     */
    protected vtkDisplay(Integer key, long ptr)
    {
        super(key, ptr);
    }

    @Override
    public Class resolveNativeClass()
    {
        return vtkDisplay.class;
    }

    private void setProps(int handle, vtkProperty props)
    {
        Object3D.hand(handle, props);
    }

    public void setProps(vtkProperty props)
    {
        d_props = props;
        // The manager is flushed before the property is handed over under getKey().
        Native.manager.flush();
        setProps(getKey(), props);
    }

    public vtkProperty getProps()
    {
        return d_props;
    }

    public vtkActor getActor()
    {
        return d_actor;
    }

    public void setVisibility(boolean isVisible)
    {
        // VTK takes visibility as an int, so true maps to 1 and false to 0.
        d_actor.SetVisibility(isVisible ? 1 : 0);
    }

    private void setInput(int handle, vtkMapper mapper)
    {
        Object3D.hand(handle, mapper);
    }

    public void setInput(vtkMapper mapper)
    {
        d_mapper = mapper;
        Native.manager.flush();
        setInput(getKey(), mapper);
    }

    public vtkMapper getInput()
    {
        return d_mapper;
    }
}
