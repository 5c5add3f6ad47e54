/*
 * Reports a request's id, one of five status constants, a message and a typed result.
 */
package customer.enterprise.keeveecs.webriver.in.retrofit;

public interface ApiCallback<T> {

    int NONETWORK=0;
    int SUCCESS=1;
    int NULLPOINTER=2;
    int APIERROR=3;
    int FAILURE=4;

    void onComplete(int id, int status, String message, T result);
}
