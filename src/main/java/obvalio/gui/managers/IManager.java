package obvalio.gui.managers;

import java.util.Collection;

/**
 * General access to records that may be used in a manager.
 *
 * @param <T> the record type
 *
 */
public interface IManager<T> {

    /**
     * {@return the number of elements in the manager}
     */
    int size();

    /**
     * {@return the description of the provided record}
     * @param data the data record to describe according to the manager
     */
    String describeObject(T data);

    /**
     * Pauses the receiving managers updates during general housekeeping
     */
    void pauseUpdates();

    /**
     * Resume manager updates - comes after housekeeping.
     */
    void resumeUpdates();

    /**
     * {@return the manager records in a collection}
     */
    Collection<T> getOrdered();

    /**
     * {@return a copy of the provided record}
     * @param record the record to copy
     */
    T copy(T record);

    /**
     * {@return when true - delete was successful; when false - deleted failed}
     * @param record the record to delete
     */
    boolean delete(T record);
}
