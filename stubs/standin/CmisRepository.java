// Stand-in for the company's CMIS repository (http://bill.example:8080/alfresco/cmisatom, AtomPub): the served
// OpenCMIS InMemory server, with the repository id AlarmReceiver.getSession asks for and the image folder it looks for.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.definitions.MutableDocumentTypeDefinition;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.inmemory.ConfigConstants;
import org.apache.chemistry.opencmis.inmemory.server.InMemoryServiceFactoryImpl;
import org.apache.chemistry.opencmis.server.impl.CmisRepositoryContextListener;
import org.apache.chemistry.opencmis.server.impl.atompub.CmisAtomPubServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

final class CmisRepository {

    static final String REPOSITORY_ID = "YOUR_REPOSITORY_ID";
    static final String USER = "admin";
    static final String PASSWORD = "YOUR_PASSWORD";
    static final String IMAGE_FOLDER = "Kerry Image";

    /** The context /alfresco with the AtomPub binding at /cmisatom, over a new InMemory repository. */
    static ServletContextHandler context() {
        InMemoryServiceFactoryImpl factory = new InMemoryServiceFactoryImpl();
        Map<String, String> config = new HashMap<>();
        config.put(ConfigConstants.REPOSITORY_ID, REPOSITORY_ID);
        factory.init(config);
        // the receivers create documents with VersioningState.MAJOR
        ((MutableDocumentTypeDefinition) factory.getStoreManger().getTypeManager(REPOSITORY_ID)
                .getTypeById(BaseTypeId.CMIS_DOCUMENT.value()).getTypeDefinition()).setIsVersionable(true);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/alfresco");
        context.setAttribute(CmisRepositoryContextListener.SERVICES_FACTORY, factory);
        ServletHolder atom = new ServletHolder(new CmisAtomPubServlet());
        atom.setInitParameter("cmisVersion", "1.1");
        context.addServlet(atom, "/cmisatom/*");
        return context;
    }

    /** Makes the image folder under the root, through the running server as a client would. */
    static void createImageFolder(int port) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put(SessionParameter.ATOMPUB_URL, "http://127.0.0.1:" + port + "/alfresco/cmisatom");
        parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        parameter.put(SessionParameter.USER, USER);
        parameter.put(SessionParameter.PASSWORD, PASSWORD);
        parameter.put(SessionParameter.REPOSITORY_ID, REPOSITORY_ID);
        Session session = SessionFactoryImpl.newInstance().createSession(parameter);
        Map<String, Object> properties = new HashMap<>();
        properties.put(PropertyIds.OBJECT_TYPE_ID, BaseTypeId.CMIS_FOLDER.value());
        properties.put(PropertyIds.NAME, IMAGE_FOLDER);
        session.getRootFolder().createFolder(properties);
    }
}
