/*
 * Builds a two-column editor for per-component source boundary conditions. On the left is a list
 * of the water/steam entry, every NCG the model marks active and every active VOC, grouped under
 * bold header rows. Beside it is a card area showing the selected component's settings card. Each
 * component gets a BCSettings card whose init() loads its state from the REPFactory and whose
 * saveBCData() writes it back to every attribute set. Card names are the component name strings,
 * so the list's selected value picks its card directly, and header rows or an empty selection show
 * a disabled NONE card. Checking a source marks its list row, which the renderer draws with a
 * leading star.
 */
package obvalio.eos;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.Pair;

public class VOCBCPanel extends SavePanel
{

    /**
     * Card name for the disabled placeholder shown when no component row is selected.
     */
    private static final String NONE = "NONE";

    /**
     * Header rows in the list. The listener and renderer compare these by reference (==). That
     * works because the model stores these exact constant objects, so a component whose name
     * merely equals a header text is still treated as a component.
     */
    private static final String SEPARATOR_STD = "Standard";
    private static final String SEPARATOR_NCG = "NCGs";
    private static final String SEPARATOR_VOC = "VOCs";
    private static final String WATER_STR    = "Water/Steam";
    
    /**
     * Active VOC names in TMVOC active-index order; d_vocSettingsPanels is filled in the same
     * order, so index i matches in both.
     */
    private Vector d_vocs; //names of VOCs only
    
    private JScrollPane d_vocSP;
    private TMVOC d_tmvoc;
    private Attributes d_modelAttr;
        
    private CardLayout d_cardLayout;
    private BCSettings[] d_vocSettingsPanels;
    private BCSettings d_waterSteamPanel;
    /**
     * NCG cards keyed by NCG name, holding only NCGs the model marks active. Its enumeration order
     * is unspecified, so loops over it must not depend on order.
     */
    private Hashtable d_ncgPanels;
    
    private guiPanel d_cardPanel;
    
    private JList d_list;
    private int d_oldIndex;

    private REPFactory d_repFactory;

    /**
     * Cards are built before the JList exists, and init() runs last because init() looks up each
     * component's row in the list model to mark or unmark it. Calling init() before d_list is
     * assigned would fail on a null list.
     */
    public VOCBCPanel(REPFactory repFactory, Attributes modelAttr)
    {
        super();
        
        d_repFactory = repFactory;
        d_modelAttr = modelAttr;
        
        d_tmvoc = (TMVOC)d_repFactory.getEOS();
        d_cardLayout = new CardLayout();

        d_cardPanel = new guiPanel(d_cardLayout);
        d_oldIndex = -1;
  
        setLayout(new GridBagLayout());

        int numVOCs = d_tmvoc.getNumVOCs();
        d_vocs = new Vector(numVOCs);
        for (int i = 0; i < numVOCs; i++)
        {
            TMVOC.VocId id = d_tmvoc.getActiveID(i);
            String name = d_tmvoc.getVOCName(d_modelAttr, id);
            d_vocs.add(name);
        }
        
        MarkableOrderedListModel model = new MarkableOrderedListModel();
        List panels = new ArrayList();
        
        //water/steam
        d_waterSteamPanel = new BCSettings(WATER_STR, 3);
        // Water/steam uses type id 3 and is the only entry under the Standard header.
        model.addStandard(d_waterSteamPanel.getCompName());
        panels.add(new Pair(d_waterSteamPanel, d_waterSteamPanel.getCompName()));

        //vocs
        for (Enumeration vocEnum = d_vocs.elements(); vocEnum.hasMoreElements(); )
            model.addVOC(vocEnum.nextElement());
        
        d_vocSettingsPanels = new BCSettings[numVOCs];
        for (int i = 0; i < numVOCs; i++)
        {
            String vocName = (String)d_vocs.get(i);
            int vocCompID = d_tmvoc.getVOCCompNum(vocName, d_tmvoc, d_modelAttr);
            d_vocSettingsPanels[i] = new BCSettings(vocName, vocCompID); 
            panels.add(new Pair(d_vocSettingsPanels[i], (String)d_vocs.get(i)));
        }
        
        //ncgs
        d_ncgPanels = new Hashtable();
        // NCG type ids are the TMVOC indices from NCG_AIR up to, but not including,
        // VOC_BEGIN_INDEX. An inactive NCG gets neither a card nor a list row.
        for(int i = TMVOC.NCG_AIR; i < TMVOC.VOC_BEGIN_INDEX; i++)
        {
            if(d_tmvoc.getNCGActive(d_modelAttr, i))
            {
                String ncgName = d_tmvoc.getStringForNCG(i);
                d_ncgPanels.put(ncgName, new BCSettings(ncgName, i));
                model.addNCG(ncgName);
                Component panel = (Component)d_ncgPanels.get(ncgName);
                panels.add(new Pair(panel, ncgName));
            }
        }

        //NONE card
        BCSettings none = new BCSettings("", 0);
        // The placeholder has type id 0 and is never passed to init(), isBCOn() or saveData(), so
        // it only fills the card area.
        none.setEnabled(false);
        panels.add(new Pair(none, NONE));
        
        //now add all panels!
        for(Iterator iter = panels.iterator(); iter.hasNext(); )
        {
            Pair pair =(Pair) iter.next();
            // Each card is registered under its name string, the same text the list shows, which
            // is how the selection listener finds it. Names must therefore be distinct across all
            // groups.
            d_cardPanel.add((Component)pair.v1, pair.v2);
            d_cardPanel.setValidateOptions((Component)pair.v1, 1);
        }
        
        d_list = new JList(model);
        
        d_vocSP = new JScrollPane(d_list);
        d_vocSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        d_vocSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        d_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        d_list.addListSelectionListener(new ScrollPaneListener());
        d_list.setCellRenderer(new MyCellRenderer());

        if (numVOCs > 0) 
            d_list.setSelectedIndex(0);
        else
            d_cardLayout.show(d_cardPanel, NONE);

        GridBagUtil.add(this, new guiLabel(" Available Components"), 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, 6, 12);
        GridBagUtil.add(this, d_vocSP, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, 12, 24, 1, 1.0, 1.0);
        
        GridBagUtil.add(this, d_cardPanel, 1, 1, 1, 1, 0, 0, 12, 0, 0, 0.0, 0.0, 13);
        
        d_waterSteamPanel.init();
        for(Enumeration e = d_ncgPanels.keys(); e.hasMoreElements(); )
        {
            BCSettings panel = (BCSettings)d_ncgPanels.get(e.nextElement());
            panel.init();
        }
        for(int i = 0; i < numVOCs; i++)
        {
            d_vocSettingsPanels[i].init();
        }
    }

    /**
     * Reports whether any component card has its source checkbox on. It checks water/steam, then
     * VOCs, then NCGs, and stops at the first hit. The VOC loop also prints each VOC's checkbox
     * state to standard output. With nothing checked it returns false.
     */
    public boolean isBCOn()
    {
        if (d_waterSteamPanel.d_bcOn.isSelected())
            return true;
        
        for(int i = 0; i < d_vocSettingsPanels.length; i++)
        {
            System.out.println(i+" : "+d_vocSettingsPanels[i].d_name+" = "+d_vocSettingsPanels[i].d_bcOn.isSelected());
            if(d_vocSettingsPanels[i].d_bcOn.isSelected())
             return true;
        }
        for(Enumeration e = d_ncgPanels.keys(); e.hasMoreElements(); )
        {
            BCSettings panel = (BCSettings)d_ncgPanels.get(e.nextElement());
            if (panel.d_bcOn.isSelected())
                return true;
        }
        return false;
    }
    
    /**
     * Asks every real component card to save. Each card decides for itself whether anything
     * changed, so calling this with no edits leaves the factory untouched.
     */
    public void saveData()
    {
        d_waterSteamPanel.saveBCData();
        for(int i = 0; i < d_vocSettingsPanels.length; i++)
              d_vocSettingsPanels[i].saveBCData();

        for(Enumeration e = d_ncgPanels.keys(); e.hasMoreElements(); )
        {
            BCSettings panel = (BCSettings)d_ncgPanels.get(e.nextElement());
            panel.saveBCData();
        }
    }
    
    private class ScrollPaneListener implements ListSelectionListener
    {
        /**
         * A header row or an empty selection clears the selection and shows the disabled NONE
         * card, so header rows never stay selected. Clearing fires this listener again with a null
         * value, which takes the same branch.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            if (d_list.getSelectedValue() == null || 
                    d_list.getSelectedValue() == SEPARATOR_NCG || 
                    d_list.getSelectedValue() == SEPARATOR_STD ||
                    d_list.getSelectedValue() == SEPARATOR_VOC)
            {
                d_list.clearSelection();
                d_cardLayout.show(d_cardPanel, NONE);
            }
            else
            {
                // For a component row, the selected value is also its card name.
                d_cardLayout.show(d_cardPanel, (String)d_list.getSelectedValue());
                d_oldIndex = d_list.getSelectedIndex();
            }
        }
    }
    
    private class MyCellRenderer extends DefaultListCellRenderer 
    {
        private int indent = 12;
          
        public MyCellRenderer() 
        {
            super();
            setOpaque(true);
        }

        /**
         * Headers are bold with a 3-pixel left inset, and components are plain with a 12-pixel
         * inset. A marked component gets a "* " prefix, and its inset shrinks by the prefix's
         * pixel width so the name starts where unmarked names do. For example, if "* " measures 8
         * pixels, the border becomes 4.
         */
        public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index,
                                  isSelected, cellHasFocus);
            String text = (String)value;
            
            //choose font - bold for separators, plain otherwise
            if (text == SEPARATOR_NCG || text == SEPARATOR_VOC || text == SEPARATOR_STD)
            {
                setFont(list.getFont().deriveFont(Font.BOLD));
                setBorder(new EmptyBorder(0,3,0,0));
            }
            else
            {
                setFont(list.getFont().deriveFont(Font.PLAIN));
                setBorder(new EmptyBorder(0,indent,0,0));
            }
            
            //check to see that item is marked
            if ( ((MarkableOrderedListModel)d_list.getModel()).elementMarked(index))
            {
                //set text + a *
                Font myFont = list.getFont();
                FontMetrics fMetrics = list.getFontMetrics(myFont);
                int starLoc = indent - fMetrics.stringWidth("* ");
                setText("* " + text);
                
                //indent a little from left
                setBorder(new EmptyBorder(0,starLoc,0,0));
            }
            else
            {
                //set normal text
                setText(text);
            }
            return this;
        }
    } 
    
    /**
     * Extension of DefaultListModel that provides the ability
     * to augment the underlying model with additional visual cues
     * regarding the objects stored within.
     *
     * <p>In particular, this model allows for individual objects
     * to be marked, using the <code>markElement()</code> method.
     * Marked elements can be query'd for by calling
     * <code>elementMarked()</code>.  Also, an enumeration over
     * all marked elements can be obtained by calling
     * <code>getMarkedElements()</code> </p>
     */
    private class MarkableOrderedListModel extends DefaultListModel
    {
        /**
         * Marks are stored as the element objects themselves, not indices, so they survive
         * refreshList() renumbering the rows. Lookups use equals(), so rows with equal text share
         * one mark state.
         */
        private Vector marked;
        /**
         * The three groups hold the sorted entries; d_vocs here shadows the outer class's field of
         * the same name.
         */
        private Vector d_standard, d_ncgs, d_vocs;
        
        public MarkableOrderedListModel()
        {
            super();
            marked = new Vector();
            d_standard = new Vector();
            d_ncgs = new Vector();
            d_vocs = new Vector();
        }
        
        /**
         * Adds the element to this list, in sorted order.
         */
        public void addStandard(Object o)
        {
            // For a missing key, Arrays.binarySearch returns -(insertion point) - 1, so -(index+1)
            // recovers the insertion point. For example, adding B to [A, C] gives -2, then index
            // 1. A name already in the group gives a non-negative result and thus a negative
            // index, so names within a group must be distinct.
            Object[] elements = d_standard.toArray();
            int index = Arrays.binarySearch(elements, o);
            index = -(index+1); // insertion point
            d_standard.insertElementAt(o, index);
            
            // The visible model is rebuilt from all three groups after every add.
            refreshList();
        }
        
        /**
         * Adds the element to this list, in sorted order.
         */
        public void addNCG(Object o)
        {
            Object[] elements = d_ncgs.toArray();
            int index = Arrays.binarySearch(elements, o);
            index = -(index+1); // insertion point
            d_ncgs.insertElementAt(o, index);
            
            refreshList();
            
        }
        
        /**
         * Adds the element to this list, in sorted order.
         */
        public void addVOC(Object o)
        {
            Object[] elements = d_vocs.toArray();
            int index = Arrays.binarySearch(elements, o);
            index = -(index+1); // insertion point
            d_vocs.insertElementAt(o, index);
            
            refreshList();
        }
        
        /**
         * Marking an element that is already marked stores it a second time, and unMarkElement
         * removes only one copy.
         */
        public void markElement(int index)
        {
            fireContentsChanged(this, index, index);
            marked.add(getElementAt(index));
        }
        
        public void unMarkElement(int index)
        {
            fireContentsChanged(this,index,index);
            marked.remove(getElementAt(index));
        }
        
        public boolean elementMarked(int index)
        {
            return marked.contains(getElementAt(index));
        }
        
        /**
         * Returns the marked elements in current list order by scanning every row, header rows
         * included.
         */
        public Enumeration getMarkedElements()
        {
            Vector marked = new Vector();
            for (int i = 0; i < size(); i++)
                if (this.elementMarked(i))
                    marked.add(getElementAt(i));
            return marked.elements();
        }
        
        /**
         * Rows always come out as the Standard header, standard entries, NCGs header, NCGs, VOCs
         * header, then VOCs. Row 0 is therefore always the Standard header, even when a group is
         * empty.
         */
        private void refreshList()
        {
            clear();
            addElement(SEPARATOR_STD);
            for(int i = 0; i < d_standard.size(); i++)
              addElement(d_standard.get(i));
            addElement(SEPARATOR_NCG);
            for(int i = 0; i < d_ncgs.size(); i++)
                addElement(d_ncgs.get(i));
            addElement(SEPARATOR_VOC);
            for(int i = 0; i < d_vocs.size(); i++)
                addElement(d_vocs.get(i));
        }
    }
    
    /**
     * One component's card. d_typeID is the component id passed to every REPFactory call, and
     * d_name is both its list text and its card name.
     */
    private class BCSettings extends guiPanel
    {
        private guiCheckBox d_bcOn;
        private RateEnthalpyPanel d_rateEnthalpy;
        private String d_name;
        private int d_typeID;
        
        public BCSettings(String name, int typeID)
        {
            super();
            
            d_name = name;
            d_typeID = typeID;
            
            setLayout(new GridBagLayout());
            
            d_bcOn = new guiCheckBox("Component is a Source");
            d_rateEnthalpy = d_repFactory.allocate(3, null);
            LinkStatus.link(d_bcOn, new Component[] { d_rateEnthalpy } );             

            // A component's card is shown only after its row is selected, so the list's selected
            // index here is this card's row. Toggling therefore marks or unmarks that row, and the
            // repaint redraws its star.
            d_bcOn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    if (d_bcOn.isSelected())
                        ((MarkableOrderedListModel)d_list.getModel()).markElement(d_list.getSelectedIndex());
                     else
                        ((MarkableOrderedListModel)d_list.getModel()).unMarkElement(d_list.getSelectedIndex());
                    d_vocSP.repaint();
                }
            });
            d_bcOn.setSelected(false);
            GridBagUtil.add(this, d_bcOn,           0, 0, 2, 1, 0, 0, 6, 0);
            GridBagUtil.add(this, d_rateEnthalpy,   0, 1, 1, 1, 0, 0, 6, 12);
        }
        
        /**
         * Shows the source as on only when every attribute set has the same boundary condition for
         * this type and set 0 has one defined; the rate/enthalpy values are then loaded from set
         * 0. Otherwise, including when sets disagree, the checkbox starts off and the row starts
         * unmarked.
         */
        public void init()
        {
            if(d_repFactory.allSameBC(d_typeID) && d_repFactory.isBCAttributeSetDefined(0, d_typeID) )
            {
                d_bcOn.setSelected(true);
                d_rateEnthalpy.init(d_repFactory.getBCAttributeSet(0, d_typeID));
               ((MarkableOrderedListModel)d_list.getModel()).markElement(
                        ((MarkableOrderedListModel)d_list.getModel()).indexOf(getCompName()));
            }
            else
            {
                d_bcOn.setSelected(false);
                ((MarkableOrderedListModel)d_list.getModel()).unMarkElement(
                        ((MarkableOrderedListModel)d_list.getModel()).indexOf(getCompName()));
            }
        }
        
        /**
         * Writes nothing unless the checkbox or the rate/enthalpy panel reports a change. When
         * checked, it builds one attribute set from the rate/enthalpy panel plus TOUGH_TYPE from
         * decodeType. It stores the result of a separate clone() at every attribute set index.
         * When unchecked, it removes this type's condition from every set. Either way, all sets
         * end up alike even if they differed before.
         */
        public void saveBCData()
        {
            if (d_bcOn.isModified() || d_rateEnthalpy.isModified())
            {
               Attributes attr = null;
               if (d_bcOn.isSelected())
               {
                   attr = new Attributes(null);
                   d_rateEnthalpy.commitData(attr);
                   attr.add("TOUGH_TYPE", d_repFactory.decodeType(d_typeID));
               }
               
               for(int i = 0; i < d_repFactory.getAttributeSetCount(); i++)
               {
                   if (attr != null)
                       d_repFactory.setBCAttributeSet( (Attributes)attr.clone(), i, d_typeID); 
                   else
                       d_repFactory.removeBCAttributeSet(i, d_typeID);
               }
            }
        }
        
        public String getCompName()
        {
            return d_name;
        }
    }
}
