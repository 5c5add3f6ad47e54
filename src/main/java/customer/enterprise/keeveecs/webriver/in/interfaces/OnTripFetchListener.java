/*
 * A raw holder is not type-checked, so T must match what the caller actually passes.
 */
package customer.enterprise.keeveecs.webriver.in.interfaces;

/**
 * Receives trips read from the local database. T is a single Trip or a List of trips, depending on
 * the screen; TripAsync holds this type raw and passes whichever it has.
 */
public interface OnTripFetchListener<T> {
    void onTripFetch(T result);
}
