/*
 * Edits the permeability law (IPPTYP) of one permeability/porosity zone and the extra parameters
 * that some laws need. Each law is an IpptypCompGroup, a radio button plus optional labelled
 * number fields, stored in d_comps under its IPPTYP number. The set of laws depends on which react
 * version the globals select, and all buttons share one ButtonGroup so only one law is selected.
 * init selects the stored law and fills its fields, and saveData writes back the number and field
 * values of whichever law is selected.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.react.ReactUtil;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.ComponentGroup;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.Pair;

public class ZonePermPorPanel extends SavePanel 
{
    private static final String IPPTYP_NO_CHANGE       = "NO_CHANGE";
    private static final String IPPTYP_CARMEN_KOZENY   = "CARMEN_KOZENY";
    private static final String IPPTYP_HAGEN_POISEULLE = "HAGEN_POISEULLE";
    private static final String IPPTYP_CUBIC_LAW       = "CUBIC_LAW";
    private static final String IPPTYP_MOD_CUBIC_LAW   = "MOD_CUBIC_LAW";
    private static final String IPPTYP_VERMA_PRUESS    = "VERMA_PRUESS";

    /**
     * Tables from a stored IPPTYP number to the law constant; in the first table both 0 and 4 map
     * to NO_CHANGE, and the second adds Hagen-Poiseulle at 2 and Verma-Pruess at 5.
     */
    private static final Map<Integer,String> s_ipptyp_lookup_v1 = new HashMap<Integer,String>();
    private static final Map<Integer,String> s_ipptyp_lookup_v2 = new HashMap<Integer,String>();
    static 
    {
        s_ipptyp_lookup_v1.put(0, IPPTYP_NO_CHANGE);
        s_ipptyp_lookup_v1.put(1, IPPTYP_CARMEN_KOZENY);
        s_ipptyp_lookup_v1.put(2, IPPTYP_CUBIC_LAW);
        s_ipptyp_lookup_v1.put(3, IPPTYP_MOD_CUBIC_LAW);
        s_ipptyp_lookup_v1.put(4, IPPTYP_NO_CHANGE); 

        s_ipptyp_lookup_v2.put(0, IPPTYP_NO_CHANGE);
        s_ipptyp_lookup_v1.put(1, IPPTYP_CARMEN_KOZENY);
        s_ipptyp_lookup_v2.put(2, IPPTYP_HAGEN_POISEULLE);
        s_ipptyp_lookup_v2.put(3, IPPTYP_CUBIC_LAW);
        s_ipptyp_lookup_v2.put(4, IPPTYP_MOD_CUBIC_LAW);
        s_ipptyp_lookup_v2.put(5, IPPTYP_VERMA_PRUESS);
    }

    private Attributes d_attr;
    private guiLabel d_plLB;
    /**
     * Law groups keyed by their IPPTYP number; the LinkedHashMap keeps insertion order, which is
     * also the order the radio buttons are laid out.
     */
    private Map<Integer, IpptypCompGroup> d_comps;


    public ZonePermPorPanel(Attributes attr, Attributes globals)
    {
        super();
        d_attr = attr;
        String zoneName = d_attr.getString("T2REACT_Zone_ZONE_NAME");
        HeaderLabel header = new HeaderLabel(" Edit Permeability / Porosity Zone: " + zoneName);
        d_plLB = new guiLabel("Permeability Law - IPPTYP:");

        d_comps = new LinkedHashMap<Integer,IpptypCompGroup>();

        // The newer versions offer six laws numbered 0 to 5, including Modified Hagen-Poiseulle as
        // 2.
        if(ReactUtil.isT2React_v2(globals) || ReactUtil.isT2React_v3(globals))
        {
            d_comps.put(0, IpptypCompGroup.newGroup("No Change in Permeability"));
            d_comps.put(1, IpptypCompGroup.newGroup("Simplified Carmen-Kozeny"));
            d_comps.put(2, IpptypCompGroup.newGroup("Modified Hagen-Poiseulle"));
            d_comps.put(3, IpptypCompGroup.newGroup("Cubic Law"));
            // Modified Cubic Law and Verma-Pruess both store their parameters under APPPAR and
            // BPPPAR but through separate field objects, so each law keeps its own inputs on
            // screen.
            d_comps.put(4, IpptypCompGroup
                    .newGroup("Modified Cubic Law")
                    .addField("T2REACT_Zone_APPPAR","Fracture Aperture:")
                    .addField("T2REACT_Zone_BPPPAR","Time Fracture Spacing:"));
            d_comps.put(5, IpptypCompGroup
                    .newGroup("Verma-Pruess Permeability-Porosity Relation")
                    .addField("T2REACT_Zone_APPPAR","Critical Porosity:")
                    .addField("T2REACT_Zone_BPPPAR","Power Law Exponent"));
        }
        else if(ReactUtil.isT2React_v12(globals) || ReactUtil.isT2React_v1(globals))
        {
            // The older versions skip key 2 but keep the same numbers for the other laws, so a
            // stored value of 3 means Cubic Law in every version.
            d_comps.put(0, IpptypCompGroup.newGroup("No Change in Permeability"));
            d_comps.put(1, IpptypCompGroup.newGroup("Simplified Carmen-Kozeny"));
            // IGNORE 2 Modified Hagen-Poiseulle
            d_comps.put(3, IpptypCompGroup.newGroup("Cubic Law"));
            d_comps.put(4, IpptypCompGroup
                    .newGroup("Modified Cubic Law")
                    .addField("T2REACT_Zone_APPPAR","Fracture Aperture:")
                    .addField("T2REACT_Zone_BPPPAR","Time Fracture Spacing:"));
            d_comps.put(5, IpptypCompGroup
                    .newGroup("Verma-Pruess Permeability-Porosity Relation")
                    .addField("T2REACT_Zone_APPPAR","Critical Porosity:")
                    .addField("T2REACT_Zone_BPPPAR","Power Law Exponent"));
        }
        
        ButtonGroup group = new ButtonGroup();
        for(IpptypCompGroup cg : d_comps.values())
        {
            group.add(cg.rb());
            // Each radio button is linked to the component group made from its own parameter
            // labels and fields.
            LinkStatus.link(cg.rb(), cg.cg());
        }
        setLayout(new GridBagLayout());
        GridBagHelper helper = new GridBagHelper(this);

        helper.addRow(new Object[] { header, 100 });
        helper.addRow(new Object[] { d_plLB });

        for(IpptypCompGroup cg : d_comps.values())
        {
            helper.addRow(new Object[] { cg.rb(), 2 });
            // Parameter fields are placed on rows right under their law's radio button, and laws
            // with no fields add only the button row.
            for(Pair<guiLabel, guiDoubleField> fngroup : cg.subComps())
                helper.addIdentRow(new Object[] { fngroup.v1, fngroup.v2 });
        }
        helper.finalizeRows();

        init();
    }

    /**
     * The stored IPPTYP must be one of the keys put into d_comps above, since its group is looked
     * up and used without a check.
     */
    public void init()
    {
        int val = d_attr.getInt("T2REACT_Zone_IPPTYP");
        IpptypCompGroup cg = d_comps.get(val);
        cg.rb().setSelected(true);
        // Only the selected law's fields are filled; a parameter that is null in the zone leaves
        // its field empty.
        for(Map.Entry<String, Pair<guiLabel,guiDoubleField>> fngroupEntry : cg.subCompMap().entrySet())
        {
            Double value = d_attr.getDouble(fngroupEntry.getKey());

            if(value!=null)
                fngroupEntry.getValue().v2.setValue(value);
        }
    }

    public void saveData()
    {
        // Only the selected group is written, so a law with no fields writes only IPPTYP and
        // leaves any existing APPPAR and BPPPAR values in place. For example, choosing
        // Verma-Pruess writes IPPTYP 5, then APPPAR from the critical porosity field and BPPPAR
        // from the exponent field.
        for(Map.Entry<Integer,IpptypCompGroup> e : d_comps.entrySet())
        {
            if(e.getValue().rb().isSelected())
            { 
                // set type
                d_attr.add("T2REACT_Zone_IPPTYP", e.getKey());
                // set data from group
                for(Map.Entry<String, Pair<guiLabel,guiDoubleField>> fngroupEntry : e.getValue().subCompMap().entrySet())
                {
                    d_attr.add(fngroupEntry.getKey(), (Serializable)fngroupEntry.getValue().v2.getValue());
                }
            }
        }
    }

    // ------------------------------------------------------------- //
    // -------- Inner Classes -------------------------------------- //
    // ------------------------------------------------------------- //
    private static class IpptypCompGroup
    {
        private guiRadioButton d_rb;
        private Map<String, Pair<guiLabel, guiDoubleField>> d_opts;

        /**
         * Factory used for chaining: newGroup(...).addField(...).addField(...) builds a law with
         * its parameter fields in the order added.
         */
        public static IpptypCompGroup newGroup(String title)
        {
            return new IpptypCompGroup(title);
        }

        private IpptypCompGroup(String title)
        {
            d_rb = new guiRadioButton(title);
            d_opts = new LinkedHashMap<String, Pair<guiLabel, guiDoubleField>>();
        }

        public IpptypCompGroup addField(String key, String title)
        {
            return addField(key, new guiLabel(title), new guiDoubleField());
        }

        public IpptypCompGroup addField(String key, String title, double val)
        {
            return addField(key, new guiLabel(title), new guiDoubleField(val));
        }

        /**
         * Putting a key that is already present replaces its label and field but keeps its
         * original position in the map.
         */
        public IpptypCompGroup addField(String key, guiLabel label, guiDoubleField field)
        {
            d_opts.put(key, new Pair<guiLabel,guiDoubleField>(label, field));
            return this;
        }

        public guiRadioButton rb() { return d_rb; }
        /**
         * Builds a new ComponentGroup on each call, holding every label and field of this law in
         * the order they were added.
         */
        public ComponentGroup cg() 
        { 
            ComponentGroup grp = new ComponentGroup();
            for(Pair<guiLabel,guiDoubleField> pr : d_opts.values())
            {
                grp.add((Component)pr.v1);
                grp.add((Component)pr.v2);
            }
            return grp;
        }

        public Collection<Pair<guiLabel,guiDoubleField>> subComps() { return d_opts.values(); }
        public Map<String, Pair<guiLabel,guiDoubleField>> subCompMap() { return d_opts; }

        public guiDoubleField getFieldForKey(String key) { return d_opts.get(key).v2; }
    }

}
