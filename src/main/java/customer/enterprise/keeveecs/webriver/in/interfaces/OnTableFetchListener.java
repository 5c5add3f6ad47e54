/*
 * Single-callback interface for the outcome of one fetch into the local tables.
 */
package customer.enterprise.keeveecs.webriver.in.interfaces;

/**
 * Told once a fetch of server data into the local tables has ended, with whether it succeeded.
 */
public interface OnTableFetchListener {
    void onTableFetched(boolean success);
}
