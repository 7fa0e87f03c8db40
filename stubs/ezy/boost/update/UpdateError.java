// Stand-in for the app-update library: why a check or download failed.
package ezy.boost.update;

public class UpdateError extends Exception {

    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }
}
