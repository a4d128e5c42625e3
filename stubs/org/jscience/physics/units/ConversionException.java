// Stand-in for JScience 3's org.jscience.physics.units.ConversionException: thrown by Unit for incompatible units.
package org.jscience.physics.units;

public class ConversionException extends RuntimeException
{
    public ConversionException(String message)
    {
        super(message);
    }
}
