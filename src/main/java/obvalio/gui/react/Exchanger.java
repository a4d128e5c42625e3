/*
 * Swing panel that moves items between two titled lists shown side by side, each kept in sorted
 * order. An arrow button takes the selection of one list and copies both lists into vectors. It
 * moves the items between the copies, rebuilds both models from them, and reselects the moved
 * items in the list that received them. One selection listener is shared by both lists and clears
 * the other list whenever a list's selection changes. One renderer is also shared and draws the
 * cells disabled whenever the panel itself is disabled.
 */
package obvalio.gui.react;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * two-list exhange panel
 * 
 */
public class Exchanger extends guiPanel implements ActionListener{

    private guiLabel d_titleLeft = new guiLabel();
    private guiLabel d_titleRight = new guiLabel();
    /**
     * Once data is set, both lists show DefaultListModels rebuilt and sorted on every setter call,
     * so their items must be mutually Comparable.
     */
    private JList    d_listLeft = new JList();
    private JList    d_listRight = new JList();
    /**
     * d_left is the " --> " button and moves the left selection to the right; d_right is " <-- "
     * and moves the right selection to the left.
     */
    private JButton d_left;
    private JButton d_right;

    public Exchanger() {

        // set custom renderer
        CustomRenderer cr = new CustomRenderer();
        d_listLeft.setCellRenderer(cr);
        d_listRight.setCellRenderer(cr);
        
        // selection mediation
        SelectionListener sl = new SelectionListener();
        d_listLeft.addListSelectionListener(sl);
        d_listRight.addListSelectionListener(sl);

        JScrollPane p1 = new JScrollPane(d_listLeft);
        JScrollPane p2 = new JScrollPane(d_listRight);
        p1.setPreferredSize(new Dimension(120,200));
        // The right pane reuses the left pane's 120x200 preferred size so both lists start out the
        // same size.
        p2.setPreferredSize(p1.getPreferredSize());
        
        // build translation button panel
        d_left = new JButton(" --> ");
        d_right = new JButton(" <-- ");
        
        guiPanel buttP = new guiPanel();
        buttP.setLayout(new GridBagLayout());
        GridBagUtil.add(buttP, d_left, 0, 0, 1, 1, 0, 0, 4, 0, 0,
                0.0, 0.0, 10);
        GridBagUtil.add(buttP, d_right, 0, 1, 1, 1, 0, 0, 4, 0, 0,
                0.0, 0.0, 10);
        
        d_left.addActionListener(this);
        d_right.addActionListener(this);
        
        // default layout
        setLayout(new GridBagLayout());
        GridBagUtil.add(this, d_titleLeft, 0, 0, 1, 1, 0, 0, 6,
                12);
        GridBagUtil.add(this, d_titleRight, 2, 0, 1, 1, 0, 0, 6,
                0);
        GridBagUtil.add(this, p1, 0, 1, 1, 1, 0, 0, 0,
                12, 3, 0.0, 1.0);
        GridBagUtil.add(this, buttP, 1, 1, 1, 1, 0, 0, 0,
                12, 3, 0.0, 0.0);
        GridBagUtil.add(this, p2, 2, 1, 1, 1, 0, 0, 0,
                0, 3, 0.0, 1.0);
    }

    /**
     * set title left
     */
    public void setTitleLeft(String titleLeft) {
        d_titleLeft.setText(titleLeft);
    }

    /**
     * set title right
     */
    public void setTitleRight(String titleRight) {
        d_titleRight.setText(titleRight);
    }

    /**
     * set value of left list
     */
    public void setDataLeft(Vector data) {
        // Only the vector's contents are copied into a new sorted model, so later changes to data
        // do not reach the list.
        d_listLeft.setModel(sortedModelFromVector(data));
    }

    /**
     * set value of right list
     */
    public void setDataRight(Vector data) {
        d_listRight.setModel(sortedModelFromVector(data));
    }

    /**
     * get left list data as vector
     */
    public Vector getDataLeft() {
        // Returns a new Vector in display order; editing it changes nothing until it is passed
        // back to a setter.
        return(makeDataVector(d_listLeft.getModel()));
    }

    /**
     * get right list data as vector
     */
    public Vector getDataRight() {
        return(makeDataVector(d_listRight.getModel()));
    }

    /**
     * translate elements to the list corresponding to the 'left' button
     */
    public void shiftLeft(List<?> obj) {
        // Each object is appended to the left copy and its first equals() match is removed from
        // the right copy (nothing happens if it is absent). An object already on the left is
        // appended again. E.g. left [b], right [a, c], obj [c] gives left [b, c], right [a], with
        // c selected on the left.
        Vector left = getDataLeft();
        Vector right = getDataRight();
        java.util.Iterator iter = obj.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            left.add(o);
            right.remove(o);
        }

        setDataLeft(left);
        setDataRight(right);
        // Selecting after both models are installed fires the shared listener from the left list,
        // which clears the right list's selection.
        select(obj, d_listLeft);
    }

    /**
     * translate elements to the list corresponding to the 'right' button
     */
    public void shiftRight(List<?> obj) {
        // Mirror of shiftLeft: objects leave the left copy, are appended to the right copy, and
        // are then selected on the right.
        Vector left = getDataLeft();
        Vector right = getDataRight();
        java.util.Iterator iter = obj.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            left.remove(o);
            right.add(o);
        }

        setDataLeft(left);
        setDataRight(right);
        select(obj, d_listRight);
    }

    /**
     * Gathers the index of every model entry that is the same instance (==) as an element of obj,
     * and selects them all at once. Identity matches because the rebuilt models hold the very
     * objects passed in.
     */
    private void select(List<?> obj, JList list) {
        int[] indices = new int[obj.size()];
        int j = 0;
        ListModel lm = list.getModel();
        for (int i = 0; i < lm.getSize(); i++) {
            for (int k = 0; k < obj.size(); k++) {
                if (lm.getElementAt(i) == obj.get(k))
                    indices[j++] = i;
            }
        }

        list.setSelectedIndices(indices);
    }

    /**
     * make vector from model
     */
    private Vector makeDataVector(ListModel model) {
        Vector ret;
        ret = new Vector(model.getSize());
        for (int i = 0; i < model.getSize(); i++)
            ret.add(model.getElementAt(i));
        return(ret);
    }

    /**
     * make sorted list model from vector
     */
    private ListModel sortedModelFromVector(Vector v) {
        // Arrays.sort uses natural order, so a null element or elements that cannot be compared
        // with each other make it throw.
        DefaultListModel model = new DefaultListModel();
        Object[] temp = new Object[v.size()];
        for (int i = 0; i < v.size(); i++)
            temp[i] = v.get(i);
        Arrays.sort(temp);
        for (int i = 0; i < temp.length; i++)
            model.addElement(temp[i]);
        return(model);
    }

    /**
     * unsorted list model from vector
     */
    private ListModel modelFromVector(Vector v) {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < v.size(); i++)
            model.addElement(v.get(i));
        return(model);
    }

    // -------------------------------------------------------------------------
    // ActionListener overriding
    // -------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        // An empty selection shifts an empty list, which only rebuilds both models and clears the
        // selection.
        if ( e.getSource() == d_left ) shiftRight(d_listLeft.getSelectedValuesList());
        else if ( e.getSource() == d_right ) shiftLeft(d_listRight.getSelectedValuesList());
    }
    
    // -------------------------------------------------------------------------
    // private classes 
    // -------------------------------------------------------------------------

    /**
     * custom cell renderer
     */
    private class CustomRenderer extends DefaultListCellRenderer {

        private Color i_cDisabled;

        public CustomRenderer(){
            guiLabel lbTmp = new guiLabel("foo");
            lbTmp.setEnabled(false);
            i_cDisabled = lbTmp.getForeground();
        }

        /**
         * The default renderer builds the cell, then the cell's enabled state is copied from the
         * enclosing Exchanger.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            c.setEnabled(Exchanger.this.isEnabled());
            return(c);
        }
    }

    /**
     * clears the selection of the other list when a selection changes
     */
    private class SelectionListener implements ListSelectionListener {

        /**
         * A change in the right list fails the first test and clears the left list; a change in
         * the left list reaches the second test and clears the right list.
         */
        public void valueChanged(ListSelectionEvent lse) {
            if ( d_listLeft != lse.getSource() ) {
                // clear selection left;
                d_listLeft.removeListSelectionListener(this);
                d_listLeft.clearSelection();
                d_listLeft.addListSelectionListener(this);
            } else if ( d_listRight != lse.getSource() ) {
                // clear selection right;
                d_listRight.removeListSelectionListener(this);
                d_listRight.clearSelection();
                d_listRight.addListSelectionListener(this);
            }
        }
    }

}
