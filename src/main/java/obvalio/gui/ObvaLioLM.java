/*
 * Maps simulator mode numbers to license product names and answers license questions for those
 * modes on top of LicenseManager. ObvaLioIo.checkMode takes its product name from getProductName
 * before acquiring a license, and getOptionShouldBeShown checks whether a mode's product is
 * available or already in use.
 */
package obvalio.gui;

import java.util.HashMap;
import java.util.Map;

import thunderheadeng.license3.LicenseManager;

/**
 *
 * License checks for ObvaLio.
 *
 */
public class ObvaLioLM extends LicenseManager {

    ////////////////////////////////////////////////
    //
    // Private stuff
    //
    
    /** Mapping from simulator mode to license name */
    private static final Map<Integer,String> PRODUCTS = new HashMap<>();

    static {
        // Several modes share one product, so 1 and 21 both need the TOUGH license; modes with no
        // entry, such as 2 or 20, have no product.
        PRODUCTS.put(1, "TOUGH");
        PRODUCTS.put(21, "TOUGH");

        PRODUCTS.put(3, "TMVOC");

        // Modes 4, 22 and 23 all need the TOUGHREACT license.
        PRODUCTS.put(4, "TOUGHREACT");
        PRODUCTS.put(22, "TOUGHREACT");
        PRODUCTS.put(23, "TOUGHREACT");

        PRODUCTS.put(5, "TETRAD");

        PRODUCTS.put(6, "TOUGHFX");

        PRODUCTS.put(7, "iTOUGH");

        PRODUCTS.put(8, "TOUGH2-MP");

        PRODUCTS.put(9, "TOUGH2-MP-EOS1");
        PRODUCTS.put(10, "TOUGH2-MP-EOS2");
        PRODUCTS.put(11, "TOUGH2-MP-EOS3");
        PRODUCTS.put(12, "TOUGH2-MP-EOS4");
        PRODUCTS.put(13, "TOUGH2-MP-EOS5");
        PRODUCTS.put(14, "TOUGH2-MP-EOS7");
        PRODUCTS.put(15, "TOUGH2-MP-EOS7R");
        PRODUCTS.put(16, "TOUGH2-MP-EOS9");
        PRODUCTS.put(17, "TOUGH2-MP-ECO2N");
        PRODUCTS.put(18, "TOUGH2-MP-EWASG");
        PRODUCTS.put(19, "TOUGH2-MP-TMVOC");

        PRODUCTS.put(24, "TOUGH21-EOS1");
        PRODUCTS.put(25, "TOUGH21-EOS2");
        PRODUCTS.put(26, "TOUGH21-EOS3");
        PRODUCTS.put(27, "TOUGH21-EOS4");
        PRODUCTS.put(28, "TOUGH21-EOS5");
        PRODUCTS.put(29, "TOUGH21-EOS7");
        PRODUCTS.put(30, "TOUGH21-EOS7R");
        PRODUCTS.put(31, "TOUGH21-EOS8");
        PRODUCTS.put(32, "TOUGH21-EOS9");
        PRODUCTS.put(33, "TOUGH21-ECO2M");
        PRODUCTS.put(34, "TOUGH21-ECO2N");
        PRODUCTS.put(35, "TOUGH21-EWASG");
        PRODUCTS.put(36, "TOUGH21-T2VOC");
        PRODUCTS.put(37, "TOUGH21-TMVOC");

        PRODUCTS.put(38, "TREACT-V2-EOS1");
        PRODUCTS.put(39, "TREACT-V2-EOS2");
        PRODUCTS.put(40, "TREACT-V2-EOS3");
        PRODUCTS.put(41, "TREACT-V2-EOS4");
        PRODUCTS.put(42, "TREACT-V2-EOS7");
        PRODUCTS.put(43, "TREACT-V2-EOS9");
        PRODUCTS.put(44, "TREACT-V2-ECO2N");

        PRODUCTS.put(45, "TREACT-PITZER-EOS1");
        PRODUCTS.put(46, "TREACT-PITZER-EOS2");
        PRODUCTS.put(47, "TREACT-PITZER-EOS3");
        PRODUCTS.put(48, "TREACT-PITZER-EOS4");
        PRODUCTS.put(49, "TREACT-PITZER-EOS7");
        PRODUCTS.put(50, "TREACT-PITZER-EOS9");
        PRODUCTS.put(51, "TREACT-PITZER-ECO2N");
    }



    ////////////////////////////////////////////////
    //
    // Constructor
    //
    


    public ObvaLioLM () {
        // PRODUCTS is filled by the static block before any constructor runs; values() lists a
        // name once for each mode mapped to it, so TOUGH appears twice and TOUGHREACT three times.
        super("ObvaLio", 
              "<>",
              "2022.07",
              PRODUCTS.values());
    }



    ////////////////////////////////////////////////
    //
    // Methods
    //
    


    /**
     *  Return true if the product for mode is available or in use.
     *
     */
    public boolean getOptionShouldBeShown (int mode) {
        String product = getProductName(mode);
        // A mode with no entry is never shown.
        if ( product == null ) {
            return false;
        }
        LicenseStatus status = getAvailableProduct(product);
        // Any status other than AVAILABLE or IN_USE hides the option.
        return status == LicenseStatus.AVAILABLE
                || status == LicenseStatus.IN_USE;
    }



    /**
     *  Return the product name for mode.
     *
     */
    public String getProductName (int mode) {
        // Null for any mode without an entry.
        return PRODUCTS.get(mode);
    }

}
