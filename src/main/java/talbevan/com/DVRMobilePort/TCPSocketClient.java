/*
 * Wraps one blocking TCP socket to a device. connect opens it with a 5-second timeout, send writes
 * whole or partial buffers, receive hands back the input stream with a 20-second read timeout, and
 * close shuts it. Errors reach callers as the package's SocketException, with the message "100"
 * for a missing or unusable address or for no socket.
 */
package talbevan.com.DVRMobilePort;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

public class TCPSocketClient {
    private Socket socket;
    private SocketAddress socketAddress;
    private int timeout = 5000;

    public void close() throws SocketException {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new SocketException("Video stop failure");
        }
    }

    public void connect(CameraInfo cameraInfoView) throws SocketException, IOException {
        if (cameraInfoView.URL == null || cameraInfoView.PORT == 0) {
            throw new SocketException("100");
        }

        URI uri = null;
        try {
            uri = new URI(cameraInfoView.URL);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        if (uri == null || uri.getHost() == null) {
            throw new SocketException("100");
        }

        socketAddress = new InetSocketAddress(uri.getHost(), cameraInfoView.PORT);
        socket = new Socket();
        socket.connect(socketAddress, timeout);

        socket.setKeepAlive(true);
    }

    // 链接远程主机
    public void connect(String ip, int port) throws SocketException, IOException {
        if (ip == null || port == 0) {
            throw new SocketException("100");
        }

        URI uri = null;
        try {
            uri = new URI(ip);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        if (uri == null || uri.getHost() == null) {
            throw new SocketException("100");
        }

        socketAddress = new InetSocketAddress(uri.getHost(), port);
        socket = new Socket();
        socket.connect(socketAddress, timeout);

        socket.setKeepAlive(true);
    }

    // 是否已连接
    public boolean isConnected() {
        boolean isConnect = false;
        if (socket != null) {
            isConnect = socket.isConnected();
        }
        return isConnect;
    }

    public InputStream receive() throws SocketException {
        InputStream is = null;

        try {
            is = socket.getInputStream();

            // Reads on the returned stream then block for at most 20 seconds before throwing
            // SocketTimeoutException.
            int getInputStremTimeout = 20 * 1000; // 20s
            socket.setSoTimeout(getInputStremTimeout);


            Utils.Log("TCPSocketClient", is.toString());

        } catch (java.net.SocketException se) {
            se.printStackTrace();
            throw new SocketException(se.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new SocketException(e.getMessage());
        }
        return is;
    }

    public void send(byte[] buffer) throws SocketException {
        try {
            if (socket != null) {
                OutputStream os = socket.getOutputStream();
                os.write(buffer);
                os.flush();
            } else {
                // This SocketException is not an IOException, so it passes the catch below and
                // reaches the caller unchanged; write failures become "Program exception".
                throw new SocketException("100");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new SocketException("Program exception");
        }
    }

    /**
     * Writes only the first size bytes of data.
     */
    public void send(byte[] data, int size) throws SocketException {
        try {
            if (socket != null) {
                OutputStream dataOutputStream = socket.getOutputStream();
                dataOutputStream.write(data, 0, size);
                dataOutputStream.flush();
            } else {
                throw new SocketException("100");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new SocketException("Program exception");
        }
    }
}
