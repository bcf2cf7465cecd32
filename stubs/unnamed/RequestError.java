/* Replacement for the networking library's error (see Networking): carries what made the request fail. */
package unnamed;

public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause);
    }
}
