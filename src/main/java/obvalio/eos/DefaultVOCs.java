/*
 * Builds a fixed table of twenty-five VOCFileEntry records, one per named compound, and offers a
 * lookup by exact name over any such array. getDefaultVOCEntries allocates a new array and puts a
 * fresh VOCFileEntry in every slot. It then walks one index i from 0 to 24, and on each record it
 * sets a name, an ID, the default flag and the same list of numeric fields. getEntry does not
 * depend on that table; it searches whatever array it is given. The two methods share no state.
 * The one thing tying the code together is that NUM_DEFAULTS must equal the number of setter
 * blocks in the builder.
 */
package obvalio.eos;

/**
 * Has only static members, so callers use it without an instance. No constructor is declared, so
 * Java's implicit public no-argument constructor still exists.
 */
public class DefaultVOCs {

    /**
     * Sets both the array length and how far the builder may advance i. With 25 slots, i runs from
     * 0 to 24 and the last block writes slot 24. Adding a block without raising this number throws
     * ArrayIndexOutOfBoundsException at the extra write. Raising it without adding a block leaves
     * trailing records that hold only what the VOCFileEntry constructor set.
     */
    public static final int NUM_DEFAULTS = 25;

    /**
     * Returns the first element whose name equals the argument exactly, so case, spacing and the "
     * (STD)" suffix must all match. For example, "Toluene (STD)" finds the record at index 17 of
     * the default table, while "Toluene" or "toluene (std)" returns null. The default names are
     * all distinct, so there the first match is the only one. In an array with repeated names, the
     * later duplicates are never returned.
     */
    public static VOCFileEntry getEntry(VOCFileEntry[] ventrys, String name) {
        // Scans linearly in array order, so the default table takes at most 25 comparisons. A null
        // array throws NullPointerException before the loop starts. A null element reached before
        // a match also throws, at the call on it.
        for (VOCFileEntry vfe : ventrys) {
            // The equals call is made on the stored name, not on the argument. A null argument is
            // therefore passed in and compared rather than dereferenced. A record whose getName
            // returns null throws NullPointerException here instead.
            if (vfe.getName().equals(name)) {
                // Returns the array element itself, so changes made through the result are seen by
                // anyone holding the same array.
                return vfe;
            }
        }
        // Null means no match, which also covers an empty array, so callers must check the result
        // before using it.
        return null;
    }
    
    /**
     * Builds the table from scratch on every call: a new array, new records, and all values set
     * from literals. Each caller gets its own records, so editing one returned array does not
     * affect later calls. The entries come out in alphabetical order of name, from "Acetone (STD)"
     * at index 0 to "Xylene-p (STD)" at index 24, and each ID equals its index.
     */
    public static VOCFileEntry[] getDefaultVOCEntries() {
        // The array is sized from NUM_DEFAULTS so the allocation and the fill loop agree. The
        // hand-written blocks below still depend on that size, since there is one block per slot.
        VOCFileEntry[] ventrys = new VOCFileEntry[NUM_DEFAULTS];
        
        //initialize arrays
        for (int i=0; i < NUM_DEFAULTS; i++) {
            // Every slot is filled before any setter runs. A new object array holds nulls, so the
            // first setName call would otherwise throw NullPointerException.
            ventrys[i] = new VOCFileEntry();
        }
        
        //assign values
        int i = 0;
        // Every block follows the same pattern: setName, setID and setDefault(true) first, then
        // the numeric fields in one fixed order from TCRIT to ALAM. Keeping that order makes a
        // skipped or doubled setter easy to spot by comparing blocks. A field whose setter is left
        // out keeps whatever the VOCFileEntry constructor set.
        ventrys[i].setName("Acetone (STD)");
        // IDs are written as literals rather than taken from i, so they equal the index only
        // because the blocks are in order. Inserting or reordering a block means renumbering every
        // following literal by hand.
        ventrys[i].setID(0);
        // Every record built here is marked as a default. getEntry ignores this flag and matches
        // on name alone.
        ventrys[i].setDefault(true);
        
        // The numeric values are plain double literals stored as given, with no unit conversion or
        // range check in this code. Zeros in several later blocks are written explicitly, the same
        // way as any other value, and nothing marks them as absent.
        ventrys[i].setTCRIT(508.1);
        ventrys[i].setPCRIT(47.0);
        ventrys[i].setZCRIT(0.232);
        ventrys[i].setOMEGA(0.304);
        ventrys[i].setDIPOLM(2.9);
        ventrys[i].setTBOIL(329.2);
        // In this block and most others, VPA is negative and all four VP values lie within about
        // plus or minus ten. The blocks that break this pattern are noted where they occur.
        ventrys[i].setVPA(-7.45514);
        ventrys[i].setVPB(1.202);
        ventrys[i].setVPC(-2.43926);
        ventrys[i].setVPD(-3.3559);
        // AMO is a literal in each block. Identical values in different blocks, such as 98.960 for
        // both dichlorethanes, are repeated literals, not shared constants.
        ventrys[i].setAMO(58.08);
        // The four CP coefficients shrink by orders of magnitude from one to the next; for acetone
        // they are 6.301, 0.2606, -1.253e-4 and 2.038e-8. In all 25 blocks, CPC is negative and
        // CPD is positive.
        ventrys[i].setCPA(6.301);
        ventrys[i].setCPB(0.2606);
        ventrys[i].setCPC(-0.00012530);
        ventrys[i].setCPD(2.038E-08);
        ventrys[i].setRHOREF(790.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(9.81E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.95);
        // Here VLOA and VLOB are zero and only VLOC and VLOD carry values. Other blocks, such as
        // benzene's, set all four VLO fields instead. This code does not record which shape a
        // given record uses.
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.32);
        ventrys[i].setVLOD(298.1);
        ventrys[i].setVOLCRT(209.0);
        // Only SOLA varies between compounds. SOLB, SOLC and SOLD are 0.0 in all 25 blocks.
        ventrys[i].setSOLA(1.0);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0);
        // FOX is 0.001 and ALAM is 0.0 in every block, so changing either for all defaults takes
        // 25 separate edits.
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        // Moves to the next slot. Each block after the first starts with this increment, 24 in
        // all, taking i from 0 to 24.
        ++i;
        ventrys[i].setName("Benzene (STD)");
        ventrys[i].setID(1);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(562.2);
        ventrys[i].setPCRIT(48.2);
        ventrys[i].setZCRIT(0.271);
        ventrys[i].setOMEGA(0.212);
        ventrys[i].setDIPOLM(0.0);
        ventrys[i].setTBOIL(353.2);
        ventrys[i].setVPA(-6.98273);
        ventrys[i].setVPB(1.33213);
        ventrys[i].setVPC(-2.62863);
        ventrys[i].setVPD(-3.33399);
        ventrys[i].setAMO(78.114);
        ventrys[i].setCPA(-33.92);
        ventrys[i].setCPB(0.4739);
        ventrys[i].setCPC(-0.00030170);
        ventrys[i].setCPD(7.130E-08);
        ventrys[i].setRHOREF(885.0);
        ventrys[i].setTDENRF(289.0);
        ventrys[i].setDIFV0(7.70E-06);
        ventrys[i].setTDIFRF(273.1);
        ventrys[i].setTEXPO(1.52);
        // Benzene uses the four-value VLO shape, with VLOA 4.612 and VLOB 148.9 next to much
        // smaller VLOC and VLOD.
        ventrys[i].setVLOA(4.612);
        ventrys[i].setVLOB(148.9);
        ventrys[i].setVLOC(-0.02544);
        ventrys[i].setVLOD(2.222E-05);
        ventrys[i].setVOLCRT(259.0);
        ventrys[i].setSOLA(0.000411);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        // OCK is nonzero here but 0.0 for acetone, butanone and chloroethane. Across the table it
        // runs from 0.0 up to 23.0 for phenanthrene.
        ventrys[i].setOCK(0.0891);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Butanone (STD)");
        ventrys[i].setID(2);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(536.8);
        ventrys[i].setPCRIT(42.1);
        ventrys[i].setZCRIT(0.252);
        ventrys[i].setOMEGA(0.320);
        ventrys[i].setDIPOLM(3.3);
        ventrys[i].setTBOIL(352.7);
        ventrys[i].setVPA(-7.71476);
        ventrys[i].setVPB(1.71061);
        ventrys[i].setVPC(-3.68770);
        ventrys[i].setVPD(-0.75169);
        ventrys[i].setAMO(72.107);
        ventrys[i].setCPA(10.94);
        ventrys[i].setCPB(0.3559);
        ventrys[i].setCPC(-0.000190);
        ventrys[i].setCPD(3.9200E-08);
        ventrys[i].setRHOREF(805.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(8.68E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.91);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.420);
        ventrys[i].setVLOD(294.0);
        ventrys[i].setVOLCRT(267.0);
        ventrys[i].setSOLA(0.0624);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        // Names may contain spaces, commas and digits, as the isomer names further down show.
        // getEntry needs them reproduced character for character, including the suffix.
        ventrys[i].setName("Carbon Tetrachloride (STD)");
        ventrys[i].setID(3);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(556.4);
        ventrys[i].setPCRIT(45.6);
        ventrys[i].setZCRIT(0.272);
        ventrys[i].setOMEGA(0.193);
        ventrys[i].setDIPOLM(0.0);
        ventrys[i].setTBOIL(349.9);
        ventrys[i].setVPA(-7.07139);
        ventrys[i].setVPB(1.71497);
        ventrys[i].setVPC(-2.8993);
        ventrys[i].setVPD(-2.49466);
        ventrys[i].setAMO(153.823);
        ventrys[i].setCPA(40.72);
        ventrys[i].setCPB(0.2049);
        ventrys[i].setCPC(-0.00022700);
        ventrys[i].setCPD(8.8430E-08);
        // RHOREF and TDENRF are set next to each other in each block; here they are 1584.0 and
        // 298.0.
        ventrys[i].setRHOREF(1584.0);
        ventrys[i].setTDENRF(298.0);
        ventrys[i].setDIFV0(7.48E-06);
        ventrys[i].setTDIFRF(298.0);
        ventrys[i].setTEXPO(1.88);
        ventrys[i].setVLOA(-13.03);
        ventrys[i].setVLOB(2290.0);
        ventrys[i].setVLOC(0.02339);
        ventrys[i].setVLOD(-2.011E-05);
        ventrys[i].setVOLCRT(275.9);
        ventrys[i].setSOLA(9.21E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.4390);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Chlorobenzene (STD)");
        ventrys[i].setID(4);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(632.4);
        ventrys[i].setPCRIT(45.2);
        ventrys[i].setZCRIT(0.265);
        ventrys[i].setOMEGA(0.249);
        ventrys[i].setDIPOLM(1.6);
        ventrys[i].setTBOIL(404.9);
        ventrys[i].setVPA(-7.58700);
        ventrys[i].setVPB(2.26551);
        ventrys[i].setVPC(-4.09418);
        ventrys[i].setVPD(0.17038);
        ventrys[i].setAMO(112.559);
        ventrys[i].setCPA(-33.89);
        ventrys[i].setCPB(0.5631);
        ventrys[i].setCPC(-0.0004522);
        ventrys[i].setCPD(1.426E-07);
        ventrys[i].setRHOREF(1106.0);
        ventrys[i].setTDENRF(293.1);
        ventrys[i].setDIFV0(7.6E-06);
        ventrys[i].setTDIFRF(293.1);
        ventrys[i].setTEXPO(1.93);
        ventrys[i].setVLOA(-4.5730);
        ventrys[i].setVLOB(1196.0);
        ventrys[i].setVLOC(0.00137);
        ventrys[i].setVLOD(-1.378E-06);
        ventrys[i].setVOLCRT(308.0);
        ventrys[i].setSOLA(7.82E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.3300);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Chloroethane (STD)");
        ventrys[i].setID(5);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(460.4);
        ventrys[i].setPCRIT(52.7);
        ventrys[i].setZCRIT(0.274);
        ventrys[i].setOMEGA(0.191);
        ventrys[i].setDIPOLM(2.0);
        ventrys[i].setTBOIL(285.5);
        ventrys[i].setVPA(-7.23667);
        ventrys[i].setVPB(2.11017);
        ventrys[i].setVPC(-3.53882);
        ventrys[i].setVPD(0.34775);
        ventrys[i].setAMO(64.515);
        ventrys[i].setCPA(-0.5527);
        ventrys[i].setCPB(0.2606);
        ventrys[i].setCPC(-0.000184);
        ventrys[i].setCPD(5.548E-08);
        // Chloroethane sets VLOA and VLOB but leaves VLOC and VLOD at zero, unlike benzene, which
        // sets all four.
        ventrys[i].setRHOREF(896.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(1.02E-05);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.88);
        ventrys[i].setVLOA(-3.873);
        ventrys[i].setVLOB(739.0);
        ventrys[i].setVLOC(0.0);
        ventrys[i].setVLOD(0.0);
        ventrys[i].setVOLCRT(199.0);
        ventrys[i].setSOLA(0.00158);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Chloroform (STD)");
        ventrys[i].setID(6);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(536.4);
        ventrys[i].setPCRIT(53.7);
        ventrys[i].setZCRIT(0.293);
        ventrys[i].setOMEGA(0.218);
        ventrys[i].setDIPOLM(1.1);
        ventrys[i].setTBOIL(334.3);
        ventrys[i].setVPA(-6.95546);
        ventrys[i].setVPB(1.16625);
        ventrys[i].setVPC(-2.1397);
        ventrys[i].setVPD(-3.44421);
        ventrys[i].setAMO(119.378);
        ventrys[i].setCPA(24.0);
        ventrys[i].setCPB(0.1893);
        ventrys[i].setCPC(-0.00018410);
        ventrys[i].setCPD(6.657E-08);
        ventrys[i].setRHOREF(1489.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(9.1E-06);
        ventrys[i].setTDIFRF(273.1);
        ventrys[i].setTEXPO(1.91);
        ventrys[i].setVLOA(-4.172);
        ventrys[i].setVLOB(915.3);
        ventrys[i].setVLOC(0.00270);
        ventrys[i].setVLOD(-4.108E-06);
        ventrys[i].setVOLCRT(238.9);
        ventrys[i].setSOLA(0.00124);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.04400);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        // The two dichlorethane names differ only in the isomer digits, so a lookup that drops or
        // changes them finds the wrong record or none.
        ventrys[i].setName("Dichlorethane 1,1 (STD)");
        ventrys[i].setID(7);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(523.0);
        ventrys[i].setPCRIT(50.7);
        ventrys[i].setZCRIT(0.275);
        ventrys[i].setOMEGA(0.240);
        ventrys[i].setDIPOLM(2.0);
        ventrys[i].setTBOIL(330.5);
        // Unlike most blocks, these four VP values are large: VPA is positive at 49.613 and VPB is
        // above 5000. They are stored as given, and nothing in this class sets them apart from the
        // small-valued sets.
        ventrys[i].setVPA(49.613);
        ventrys[i].setVPB(5422.68018);
        ventrys[i].setVPC(-5.726);
        ventrys[i].setVPD(2380.0);
        ventrys[i].setAMO(98.960);
        ventrys[i].setCPA(12.47);
        ventrys[i].setCPB(0.2696);
        ventrys[i].setCPC(-0.000205);
        ventrys[i].setCPD(6.301E-08);
        ventrys[i].setRHOREF(1168.0);
        ventrys[i].setTDENRF(298.0);
        ventrys[i].setDIFV0(8.92E-06);
        ventrys[i].setTDIFRF(298.0);
        ventrys[i].setTEXPO(1.90);
        ventrys[i].setVLOA(-3.970);
        ventrys[i].setVLOB(949.3);
        ventrys[i].setVLOC(0.0);
        ventrys[i].setVLOD(0.0);
        ventrys[i].setVOLCRT(236.0);
        ventrys[i].setSOLA(0.00100);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0300);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Dichlorethane 1,2 (STD)");
        ventrys[i].setID(8);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(566.0);
        ventrys[i].setPCRIT(53.7);
        ventrys[i].setZCRIT(0.259);
        ventrys[i].setOMEGA(0.278);
        ventrys[i].setDIPOLM(1.8);
        ventrys[i].setTBOIL(356.7);
        ventrys[i].setVPA(-7.36864);
        ventrys[i].setVPB(1.76727);
        ventrys[i].setVPC(-3.34295);
        ventrys[i].setVPD(-1.4353);
        // AMO repeats the 98.960 of the 1,1 isomer. Shared values between isomers recur for the
        // three dichlorethylenes and for the xylenes.
        ventrys[i].setAMO(98.960);
        ventrys[i].setCPA(20.49);
        ventrys[i].setCPB(0.2310);
        ventrys[i].setCPC(-0.00014380);
        ventrys[i].setCPD(3.389E-08);
        ventrys[i].setRHOREF(1250.0);
        ventrys[i].setTDENRF(289.0);
        ventrys[i].setDIFV0(8.50E-06);
        ventrys[i].setTDIFRF(289.0);
        ventrys[i].setTEXPO(1.92);
        ventrys[i].setVLOA(-3.926);
        ventrys[i].setVLOB(1091.0);
        ventrys[i].setVLOC(0.0);
        ventrys[i].setVLOD(0.0);
        ventrys[i].setVOLCRT(225.0);
        ventrys[i].setSOLA(0.00158);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.01400);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Dichlorethylene 1,1 (STD)");
        ventrys[i].setID(9);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(485.0);
        ventrys[i].setPCRIT(52.0);
        ventrys[i].setZCRIT(0.285);
        ventrys[i].setOMEGA(0.239);
        ventrys[i].setDIPOLM(2.0);
        ventrys[i].setTBOIL(305.1);
        // All four VP coefficients are zero here, as they are for trichlorethane 1,1,2. The zeros
        // are written explicitly rather than left to the constructor.
        ventrys[i].setVPA(0.0);
        ventrys[i].setVPB(0.0);
        ventrys[i].setVPC(0.0);
        ventrys[i].setVPD(0.00);
        ventrys[i].setAMO(96.944);
        ventrys[i].setCPA(23.17);
        ventrys[i].setCPB(0.1883);
        ventrys[i].setCPC(-0.00015100);
        ventrys[i].setCPD(4.980E-08);
        ventrys[i].setRHOREF(1220.0);
        ventrys[i].setTDENRF(293.1);
        ventrys[i].setDIFV0(9.02E-06);
        ventrys[i].setTDIFRF(293.1);
        ventrys[i].setTEXPO(1.90);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        // This block uses the two-value VLO shape. It shares VLOD 293.1 with the other two
        // dichlorethylenes, tetrachloroethylene, trichlorethane 1,1,1 and trichloroethylene.
        ventrys[i].setVLOC(0.360);
        ventrys[i].setVLOD(293.1);
        ventrys[i].setVOLCRT(220.0);
        ventrys[i].setSOLA(7.44E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0650);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Dichlorethylene cis 1,2 (STD)");
        ventrys[i].setID(10);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(537.0);
        ventrys[i].setPCRIT(56.0);
        ventrys[i].setZCRIT(0.261);
        ventrys[i].setOMEGA(0.201);
        ventrys[i].setDIPOLM(1.8);
        ventrys[i].setTBOIL(333.3);
        ventrys[i].setVPA(-6.97612);
        ventrys[i].setVPB(1.11972);
        ventrys[i].setVPC(-1.88483);
        ventrys[i].setVPD(-3.32030);
        // The three dichlorethylene blocks share AMO 96.944 and VOLCRT 220.0 and differ in most
        // other fields.
        ventrys[i].setAMO(96.944);
        ventrys[i].setCPA(11.61);
        ventrys[i].setCPB(0.2358);
        ventrys[i].setCPC(-0.00021000);
        ventrys[i].setCPD(7.242E-08);
        ventrys[i].setRHOREF(1282.0);
        ventrys[i].setTDENRF(298.1);
        ventrys[i].setDIFV0(9.34E-06);
        ventrys[i].setTDIFRF(298.1);
        ventrys[i].setTEXPO(1.90);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.480);
        ventrys[i].setVLOD(293.1);
        ventrys[i].setVOLCRT(220.0);
        ventrys[i].setSOLA(0.000149);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0490);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Dichlorethylene trans 1,2 (STD)");
        ventrys[i].setID(11);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(513.0);
        ventrys[i].setPCRIT(48.1);
        ventrys[i].setZCRIT(0.270);
        ventrys[i].setOMEGA(0.232);
        ventrys[i].setDIPOLM(0.0);
        ventrys[i].setTBOIL(321.9);
        ventrys[i].setVPA(-6.69776);
        ventrys[i].setVPB(1.08543);
        ventrys[i].setVPC(-2.90387);
        ventrys[i].setVPD(-0.25533);
        ventrys[i].setAMO(96.944);
        ventrys[i].setCPA(18.28);
        ventrys[i].setCPB(0.2100);
        ventrys[i].setCPC(-0.00017640);
        ventrys[i].setCPD(5.8040E-08);
        ventrys[i].setRHOREF(1255.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.57E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.91);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.400);
        ventrys[i].setVLOD(293.1);
        ventrys[i].setVOLCRT(220.0);
        ventrys[i].setSOLA(8.24E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.059);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Ethylbenzene (STD)");
        ventrys[i].setID(12);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(617.2);
        ventrys[i].setPCRIT(36.0);
        ventrys[i].setZCRIT(0.262);
        ventrys[i].setOMEGA(0.302);
        ventrys[i].setDIPOLM(0.4);
        ventrys[i].setTBOIL(409.3);
        ventrys[i].setVPA(-7.48645);
        ventrys[i].setVPB(1.45488);
        ventrys[i].setVPC(-3.37538);
        ventrys[i].setVPD(-2.23048);
        // AMO 106.168 is repeated in all three xylene blocks below.
        ventrys[i].setAMO(106.168);
        ventrys[i].setCPA(-43.10);
        ventrys[i].setCPB(0.7072);
        ventrys[i].setCPC(-0.00048110);
        ventrys[i].setCPD(1.3010E-07);
        ventrys[i].setRHOREF(867.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.7E-06);
        ventrys[i].setTDIFRF(298.1);
        ventrys[i].setTEXPO(1.79);
        ventrys[i].setVLOA(-6.106);
        ventrys[i].setVLOB(1353.0);
        ventrys[i].setVLOC(0.005112);
        ventrys[i].setVLOD(-4.5520E-06);
        ventrys[i].setVOLCRT(374.0);
        ventrys[i].setSOLA(2.58E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.6810);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Methylene Chloride (STD)");
        ventrys[i].setID(13);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(510.0);
        ventrys[i].setPCRIT(63.0);
        // ZCRIT is zero here, as it is for both trichlorethanes and phenanthrene. VOLCRT is also
        // zero further down this block, so readers of either field get 0.0 for this record.
        ventrys[i].setZCRIT(0.00);
        ventrys[i].setOMEGA(0.199);
        ventrys[i].setDIPOLM(1.8);
        ventrys[i].setTBOIL(313.0);
        ventrys[i].setVPA(-7.35739);
        ventrys[i].setVPB(2.17546);
        ventrys[i].setVPC(-4.07038);
        // VPD is positive here, while it is negative for most compounds; the sign is stored as
        // written.
        ventrys[i].setVPD(3.50701);
        ventrys[i].setAMO(84.933);
        ventrys[i].setCPA(12.95);
        ventrys[i].setCPB(0.1623);
        ventrys[i].setCPC(-0.00013020);
        ventrys[i].setCPD(4.208E-08);
        ventrys[i].setRHOREF(1317.0);
        ventrys[i].setTDENRF(298.0);
        ventrys[i].setDIFV0(9.83E-06);
        ventrys[i].setTDIFRF(298.0);
        ventrys[i].setTEXPO(1.89);
        ventrys[i].setVLOA(-8.061);
        ventrys[i].setVLOB(1185.0);
        ventrys[i].setVLOC(0.01162);
        ventrys[i].setVLOD(-1.839E-05);
        ventrys[i].setVOLCRT(0.0);
        ventrys[i].setSOLA(0.00425);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.00880);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Naphthalene (STD)");
        ventrys[i].setID(14);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(748.4);
        ventrys[i].setPCRIT(40.5);
        ventrys[i].setZCRIT(0.269);
        ventrys[i].setOMEGA(0.302);
        ventrys[i].setDIPOLM(0.0);
        ventrys[i].setTBOIL(491.1);
        ventrys[i].setVPA(-7.85178);
        ventrys[i].setVPB(2.17172);
        ventrys[i].setVPC(-3.70504);
        ventrys[i].setVPD(-4.81238);
        ventrys[i].setAMO(128.174);
        ventrys[i].setCPA(-68.80);
        ventrys[i].setCPB(0.8499);
        ventrys[i].setCPC(-0.00065060);
        ventrys[i].setCPD(1.9810E-07);
        ventrys[i].setRHOREF(971.0);
        // TDENRF and TDIFRF differ in this block, 363.0 against 273.0. Several blocks set them
        // equal but many do not, so neither can be derived from the other.
        ventrys[i].setTDENRF(363.0);
        ventrys[i].setDIFV0(5.13E-06);
        ventrys[i].setTDIFRF(273.0);
        ventrys[i].setTEXPO(1.50);
        ventrys[i].setVLOA(-10.27);
        ventrys[i].setVLOB(2517.0);
        ventrys[i].setVLOC(0.01098);
        ventrys[i].setVLOD(-5.867E-06);
        ventrys[i].setVOLCRT(413.0);
        ventrys[i].setSOLA(4.84E-06);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(1.2900);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Phenanthrene (STD)");
        ventrys[i].setID(15);
        ventrys[i].setDefault(true);
        
        // Phenanthrene is the sparsest entry. Its PCRIT, ZCRIT, OMEGA, DIPOLM, VPD, the density
        // and diffusion fields and all four VLO fields are zero. Its VP values, with VPC at
        // -69.39, and its OCK of 23.0 lie well outside the ranges of the other blocks.
        ventrys[i].setTCRIT(873.0);
        ventrys[i].setPCRIT(0.0);
        ventrys[i].setZCRIT(0.00);
        ventrys[i].setOMEGA(0.00);
        ventrys[i].setDIPOLM(0.00);
        ventrys[i].setTBOIL(613.0);
        ventrys[i].setVPA(10.0985);
        ventrys[i].setVPB(5477.93994);
        ventrys[i].setVPC(-69.39);
        ventrys[i].setVPD(0.0);
        ventrys[i].setAMO(178.234);
        ventrys[i].setCPA(-58.98);
        ventrys[i].setCPB(1.0060);
        ventrys[i].setCPC(-0.00065940);
        ventrys[i].setCPD(1.60600E-07);
        ventrys[i].setRHOREF(0.0);
        ventrys[i].setTDENRF(0.0);
        ventrys[i].setDIFV0(0.0);
        ventrys[i].setTDIFRF(0.0);
        ventrys[i].setTEXPO(0.0);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.0);
        ventrys[i].setVLOD(0.0);
        ventrys[i].setVOLCRT(554.0);
        ventrys[i].setSOLA(1.20E-07);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(23.0);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Tetrachloroethylene (STD)");
        ventrys[i].setID(16);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(620.2);
        ventrys[i].setPCRIT(47.6);
        ventrys[i].setZCRIT(0.250);
        // OMEGA is zero here and for trichlorethane 1,1,2 and phenanthrene; these are the only
        // three such blocks.
        ventrys[i].setOMEGA(0.0);
        ventrys[i].setDIPOLM(0.0);
        ventrys[i].setTBOIL(394.4);
        ventrys[i].setVPA(-7.36067);
        ventrys[i].setVPB(1.82732);
        ventrys[i].setVPC(-3.47735);
        ventrys[i].setVPD(-1.00033);
        ventrys[i].setAMO(165.834);
        ventrys[i].setCPA(45.97);
        ventrys[i].setCPB(0.2255);
        ventrys[i].setCPC(-0.00022940);
        ventrys[i].setCPD(8.3820E-08);
        ventrys[i].setRHOREF(1620.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.36E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.92);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.900);
        ventrys[i].setVLOD(293.1);
        ventrys[i].setVOLCRT(289.6);
        ventrys[i].setSOLA(2.18E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.364);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Toluene (STD)");
        ventrys[i].setID(17);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(591.8);
        ventrys[i].setPCRIT(41.0);
        ventrys[i].setZCRIT(0.263);
        ventrys[i].setOMEGA(0.263);
        ventrys[i].setDIPOLM(0.4);
        ventrys[i].setTBOIL(383.8);
        ventrys[i].setVPA(-7.28607);
        ventrys[i].setVPB(1.38091);
        ventrys[i].setVPC(-2.83433);
        ventrys[i].setVPD(-2.79168);
        ventrys[i].setAMO(92.141);
        ventrys[i].setCPA(-24.35);
        ventrys[i].setCPB(0.5125);
        ventrys[i].setCPC(-0.00027650);
        ventrys[i].setCPD(4.911E-08);
        ventrys[i].setRHOREF(867.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(8.80E-06);
        // TDIFRF is 303.1 here, which differs from the 293.0 set for TDENRF two lines above.
        ventrys[i].setTDIFRF(303.1);
        ventrys[i].setTEXPO(1.41);
        ventrys[i].setVLOA(-5.878);
        ventrys[i].setVLOB(1287.0);
        ventrys[i].setVLOC(0.004575);
        ventrys[i].setVLOD(-4.499E-06);
        ventrys[i].setVOLCRT(316.0);
        ventrys[i].setSOLA(0.00010100);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.2730);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Trichlorethane 1,1,1 (STD)");
        ventrys[i].setID(18);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(545.0);
        ventrys[i].setPCRIT(43.0);
        ventrys[i].setZCRIT(0.0);
        ventrys[i].setOMEGA(0.217);
        ventrys[i].setDIPOLM(1.7);
        ventrys[i].setTBOIL(347.2);
        ventrys[i].setVPA(-7.31317);
        ventrys[i].setVPB(2.04642);
        ventrys[i].setVPC(-3.77747);
        ventrys[i].setVPD(-0.45475);
        ventrys[i].setAMO(133.405);
        ventrys[i].setCPA(6.322);
        ventrys[i].setCPB(0.3431);
        ventrys[i].setCPC(-0.00029580);
        ventrys[i].setCPD(9.793E-08);
        ventrys[i].setRHOREF(1339.0);
        ventrys[i].setTDENRF(298.0);
        ventrys[i].setDIFV0(8.03E-06);
        ventrys[i].setTDIFRF(298.0);
        ventrys[i].setTEXPO(1.91);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.840);
        ventrys[i].setVLOD(293.1);
        // VOLCRT is zero, as it is for methylene chloride and trichlorethane 1,1,2.
        ventrys[i].setVOLCRT(0.0);
        ventrys[i].setSOLA(0.00009740);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.1520);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Trichlorethane 1,1,2 (STD)");
        ventrys[i].setID(19);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(606.0);
        ventrys[i].setPCRIT(51.4);
        ventrys[i].setZCRIT(0.0);
        ventrys[i].setOMEGA(0.0);
        ventrys[i].setDIPOLM(1.4);
        ventrys[i].setTBOIL(386.7);
        ventrys[i].setVPA(0.0);
        ventrys[i].setVPB(0.0);
        ventrys[i].setVPC(0.0);
        ventrys[i].setVPD(0.0);
        ventrys[i].setAMO(133.405);
        // AMO and the four CP coefficients repeat those of the 1,1,1 block exactly, so the two
        // isomers differ only in the other fields.
        ventrys[i].setCPA(6.322);
        ventrys[i].setCPB(0.3431);
        ventrys[i].setCPC(-0.00029580);
        ventrys[i].setCPD(9.793E-08);
        ventrys[i].setRHOREF(1441.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.83E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.92);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        // All four VLO fields are zero, as they are for phenanthrene and vinyl chloride. This is a
        // third pattern beside the two- and four-value shapes.
        ventrys[i].setVLOC(0.0);
        ventrys[i].setVLOD(0.0);
        ventrys[i].setVOLCRT(0.0);
        ventrys[i].setSOLA(0.000609);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.0560);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Trichloroethylene (STD)");
        ventrys[i].setID(20);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(572.0);
        ventrys[i].setPCRIT(50.5);
        ventrys[i].setZCRIT(0.265);
        ventrys[i].setOMEGA(0.213);
        ventrys[i].setDIPOLM(0.9);
        ventrys[i].setTBOIL(360.4);
        ventrys[i].setVPA(-7.38190);
        ventrys[i].setVPB(1.94817);
        ventrys[i].setVPC(-3.03294);
        ventrys[i].setVPD(-5.34536);
        ventrys[i].setAMO(131.389);
        ventrys[i].setCPA(30.17);
        ventrys[i].setCPB(0.2287);
        ventrys[i].setCPC(-0.0002229);
        ventrys[i].setCPD(8.244E-08);
        ventrys[i].setRHOREF(1462.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(8.00E-06);
        ventrys[i].setTDIFRF(273.0);
        ventrys[i].setTEXPO(1.60);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.590);
        ventrys[i].setVLOD(293.1);
        ventrys[i].setVOLCRT(256.0);
        ventrys[i].setSOLA(0.000151);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.1260);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Vinyl Chloride (STD)");
        ventrys[i].setID(21);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(425.0);
        ventrys[i].setPCRIT(51.5);
        ventrys[i].setZCRIT(0.265);
        ventrys[i].setOMEGA(0.122);
        ventrys[i].setDIPOLM(1.5);
        ventrys[i].setTBOIL(259.8);
        ventrys[i].setVPA(-6.50008);
        ventrys[i].setVPB(1.21422);
        ventrys[i].setVPC(-2.57867);
        ventrys[i].setVPD(-2.00937);
        ventrys[i].setAMO(62.499);
        ventrys[i].setCPA(5.949);
        ventrys[i].setCPB(0.2019);
        ventrys[i].setCPC(-0.00015360);
        ventrys[i].setCPD(4.773E-08);
        ventrys[i].setRHOREF(969.0);
        // TDENRF here is 259.0, below this block's TDIFRF of 283.1.
        ventrys[i].setTDENRF(259.0);
        ventrys[i].setDIFV0(8.50E-06);
        ventrys[i].setTDIFRF(283.1);
        ventrys[i].setTEXPO(1.96);
        ventrys[i].setVLOA(0.0);
        ventrys[i].setVLOB(0.0);
        ventrys[i].setVLOC(0.0);
        ventrys[i].setVLOD(0.0);
        ventrys[i].setVOLCRT(169.0);
        ventrys[i].setSOLA(0.000318);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.00640);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        // The three xylene blocks share AMO, SOLA 2.97e-5, OCK 0.55 and TEXPO 1.93. A correction
        // to one of these usually needs checking in the other two.
        ventrys[i].setName("Xylene-m (STD)");
        ventrys[i].setID(22);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(617.1);
        ventrys[i].setPCRIT(35.4);
        ventrys[i].setZCRIT(0.259);
        ventrys[i].setOMEGA(0.325);
        ventrys[i].setDIPOLM(0.3);
        ventrys[i].setTBOIL(412.3);
        ventrys[i].setVPA(-7.59222);
        ventrys[i].setVPB(1.39441);
        ventrys[i].setVPC(-3.22746);
        ventrys[i].setVPD(-2.40376);
        ventrys[i].setAMO(106.168);
        ventrys[i].setCPA(-29.17);
        ventrys[i].setCPB(0.6297);
        ventrys[i].setCPC(-0.00037470);
        ventrys[i].setCPD(8.478E-08);
        ventrys[i].setRHOREF(864.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.04E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.93);
        ventrys[i].setVLOA(-3.820);
        ventrys[i].setVLOB(1027.0);
        ventrys[i].setVLOC(-0.000638);
        ventrys[i].setVLOD(4.520E-07);
        ventrys[i].setVOLCRT(376.0);
        ventrys[i].setSOLA(2.97E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.5500);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        ventrys[i].setName("Xylene-o (STD)");
        ventrys[i].setID(23);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(630.3);
        ventrys[i].setPCRIT(37.3);
        ventrys[i].setZCRIT(0.262);
        ventrys[i].setOMEGA(0.310);
        ventrys[i].setDIPOLM(0.5);
        ventrys[i].setTBOIL(417.6);
        ventrys[i].setVPA(-7.533570);
        ventrys[i].setVPB(1.409680);
        ventrys[i].setVPC(-3.109850);
        ventrys[i].setVPD(-2.859920);
        ventrys[i].setAMO(106.168);
        ventrys[i].setCPA(-15.85);
        ventrys[i].setCPB(0.5962);
        ventrys[i].setCPC(-0.00034430);
        ventrys[i].setCPD(7.5280E-08);
        ventrys[i].setRHOREF(880.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.08E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.93);
        ventrys[i].setVLOA(-3.3320);
        ventrys[i].setVLOB(1039.0);
        ventrys[i].setVLOC(-0.0017680);
        ventrys[i].setVLOD(1.0760E-06);
        ventrys[i].setVOLCRT(369.0);
        ventrys[i].setSOLA(2.97E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.5500);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        ++i;
        // This is the last block. Here i equals 24, which is NUM_DEFAULTS minus one, so every
        // allocated slot has received a full set of values.
        ventrys[i].setName("Xylene-p (STD)");
        ventrys[i].setID(24);
        ventrys[i].setDefault(true);
        
        ventrys[i].setTCRIT(616.2);
        ventrys[i].setPCRIT(35.1);
        ventrys[i].setZCRIT(0.260);
        ventrys[i].setOMEGA(0.3200);
        ventrys[i].setDIPOLM(0.1);
        ventrys[i].setTBOIL(411.5);
        ventrys[i].setVPA(-7.63495);
        ventrys[i].setVPB(1.50724);
        ventrys[i].setVPC(-3.19678);
        ventrys[i].setVPD(-2.78710);
        ventrys[i].setAMO(106.168);
        ventrys[i].setCPA(-25.09);
        ventrys[i].setCPB(0.6042);
        ventrys[i].setCPC(-0.00033740);
        ventrys[i].setCPD(6.8200E-08);
        ventrys[i].setRHOREF(861.0);
        ventrys[i].setTDENRF(293.0);
        ventrys[i].setDIFV0(7.04E-06);
        ventrys[i].setTDIFRF(293.0);
        ventrys[i].setTEXPO(1.93);
        ventrys[i].setVLOA(-7.79);
        ventrys[i].setVLOB(1580.0);
        ventrys[i].setVLOC(0.00873);
        ventrys[i].setVLOD(-6.7350E-06);
        ventrys[i].setVOLCRT(379.0);
        ventrys[i].setSOLA(2.97E-05);
        ventrys[i].setSOLB(0.0);
        ventrys[i].setSOLC(0.0);
        ventrys[i].setSOLD(0.0);
        ventrys[i].setOCK(0.5500);
        ventrys[i].setFOX(0.001);
        ventrys[i].setALAM(0.0);
        
        // Returns the whole array to the caller, who owns it because it was built for this call.
        // The caller may reorder or edit it; doing so affects only this copy, including its
        // alphabetical order and the match between IDs and indices.
        return ventrys;
    }
}
