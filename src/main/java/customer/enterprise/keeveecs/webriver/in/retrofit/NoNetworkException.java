/*
 * Checked exception with a reason text; callers must catch or declare it.
 */
package customer.enterprise.keeveecs.webriver.in.retrofit;

public class NoNetworkException extends Exception{
    public NoNetworkException(String reason){
        super(reason);
    }
}
