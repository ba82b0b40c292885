/*
 * Plain holder for one server's address, login and channel; toString shows only ip and port.
 */
package talbevan.com.DVRMobilePort;

public class Server {
    public String ip;
    public String username;
    public String password;
    public int port;
    public int channel;

    @Override
    public String toString() {
        return "ip = " + this.ip + " port = " + this.port;
    }

}
