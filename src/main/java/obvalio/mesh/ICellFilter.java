/*
 * Gives a named type to a cell predicate and adds no methods.
 */
package obvalio.mesh;

import java.util.function.Predicate;

public interface ICellFilter extends Predicate<ICell> {}
