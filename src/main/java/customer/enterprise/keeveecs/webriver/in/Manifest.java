package customer.enterprise.keeveecs.webriver.in;

/**
 * Defines string constants for all permission string
 */

public final class Manifest {
    public static final class permission {
        /**
         * Fully qualified permission name, prefixed with this app's package.
         */
        public static final String MAPS_RECEIVE = "customer.enterprise.keeveecs.webriver.in.permission.MAPS_RECEIVE";
    }
}
