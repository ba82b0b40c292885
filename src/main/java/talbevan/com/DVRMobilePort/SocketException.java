/*
 * Checked error used by the socket and packet code; it extends Throwable directly, so catch
 * (Exception) misses it.
 */
package talbevan.com.DVRMobilePort;

public class SocketException extends Throwable {
    private static final long serialVersionUID = -6550979006891410512L;
    private String message;

    public SocketException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
