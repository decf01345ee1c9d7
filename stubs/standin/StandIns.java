// Starts the stand-ins for the company's servers on this machine: the gateway (port 9998), the bill-photo store
// (port 80) and the CMIS repository (port 8080). Tests call start(); main() runs them alone until stopped.
package standin;

import java.io.File;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class StandIns {

    public static final int GATEWAY_PORT = Integer.getInteger("standin.gateway.port", 9998);
    public static final int BILL_PORT = 80;
    public static final int CMIS_PORT = 8080;
    /** Set once started: Robolectric may load this class again in another class loader of the same JVM. */
    private static final String STARTED = "standin.started";

    private StandIns() {
    }

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) return;
        try {
            ServletContextHandler gateway = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            gateway.addServlet(new ServletHolder(new Gateway("stubs/gateway.json")), "/fe/*");
            serve(GATEWAY_PORT, gateway);

            ServletContextHandler bills = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            ServletHolder store = new ServletHolder(new BillStore(new File("target/billstore")));
            store.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
            bills.addServlet(store, "/");
            serve(BILL_PORT, bills);

            serve(CMIS_PORT, CmisRepository.context());
            CmisRepository.createImageFolder(CMIS_PORT);
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
        System.setProperty(STARTED, "true");
    }

    private static void serve(int port, ServletContextHandler context) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(context);
        server.start();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-ins running: gateway :" + GATEWAY_PORT + ", bill-photo store :" + BILL_PORT
                + ", CMIS :" + CMIS_PORT + "/alfresco/cmisatom");
        Thread.currentThread().join();
    }
}
