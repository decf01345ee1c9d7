/*
 * Keeps fixed connection settings as static constants and offers one helper that tests whether a
 * TCP port accepts a connection within a time limit. Ports are kept as strings, so they must be
 * parsed to int before any socket call. httpURL is the only non-final field, so every caller
 * shares and can overwrite its one value.
 */
package vn.com.zalmevex.core;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class IpConfig {
    public static final String portserver = "9998";

    public static final String ipmainserver = "gateway.courier.example";
    public static final String ipserver = "203.0.113.10";
    public static final String ipdefault = "172.21.174.34";
    public static final String portdefault = "7777";
    public static final String url = "http://bill.courier.example:8080/alfresco/cmisatom";
    public static final String urlpinkbill = "http://bill.courier.example/?t=0&s=YOUR_BILL_TOKEN";
    public static final String urlwhitebill = "http://bill.courier.example/?t=1&s=YOUR_BILL_TOKEN";
    public static final String id = "YOUR_APP_ID";
    public static final String username = "admin";
    public static final String password = "YOUR_PASSWORD";
    public static String httpURL;
    public final static int MODE_PRIVATE = 0;

    /**
     * Returns true only when a socket connect to ip and portNumber completes within timeout
     * milliseconds, and closes the socket before returning. A refused connection, an expired
     * timeout, an unresolvable host, a port outside 0 to 65535 or a negative timeout all throw
     * inside the try, where the exception is printed and the result stays false. Under
     * Socket.connect, a timeout of zero waits without limit.
     */
    public static boolean isPortOpen(final String ip, final int portNumber,
                              final int timeout) {

        boolean isPortOpen = false;
        try {
            Socket s = new Socket();
            InetSocketAddress endPointObj = new InetSocketAddress(ip, portNumber);
            if (endPointObj != null) {
                s.connect(endPointObj, timeout);
                if (s.isConnected()) {
                    s.close();
                    isPortOpen = true;
                }
            }
        } catch (ConnectException ce) {
            ce.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isPortOpen;
    }
}
