package obvalio.mesh;

import obvalio.core.Attributes;

/**
 * This interface abstracts away the element naming scheme from the rest of the
 * program. Classes implementing this write/read the TOUGH2 elements names.
 * 
 */
public interface ElemEncoder {
    /**
     * 
     * @param idx
     * @return index to encoded name for TOUGH2 files
     */
    String encodeWithZeros(int idx);

    /**
     * Encodes a TOUGH formatted element name; the exact formatting depends on
     * the encoder being used.
     * 
     * @param idx
     * @return a formatted element name
     */
    String encodeTOUGH(int idx);

    /**
     * Encodes the index to a formatted element name.
     * 
     * @param idx
     * @return a formatted element name
     */
    String encodeFormatted(int idx);

    /**
     * 
     * @param name
     * @return index
     * @throws IllegalArgumentException
     */
    int decode(String name) throws IllegalArgumentException;

    /**
     * @return integer format number specifying element naming scheme.
     */
    int getFormat();

    /**
     * @return attribute collection representing this encoder.
     */
    Attributes toAttributeSet();

}
