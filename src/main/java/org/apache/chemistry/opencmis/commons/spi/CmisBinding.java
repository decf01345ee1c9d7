package org.apache.chemistry.opencmis.commons.spi;

import org.apache.chemistry.opencmis.commons.enums.BindingType;

/**
 * OpenCMIS client binding interface.
 */
public interface CmisBinding {

    /**
     * Returns the binding type of the binding.
     */
    BindingType getBindingType();

    /**
     * Returns the session id.
     */
    String getSessionId();

    /**
     * Returns the object factory.
     */
    BindingsObjectFactory getObjectFactory();

    /**
     * Returns a reference to the ACL service.
     */
    AclService getAclService();

    /**
     * Returns a reference to the discovery service.
     */
    DiscoveryService getDiscoveryService();

    /**
     * Returns a reference to the multi-filing service.
     */
    MultiFilingService getMultiFilingService();

    /**
     * Returns a reference to the navigation service.
     */
    NavigationService getNavigationService();

    /**
     * Returns a reference to the object service.
     */
    ObjectService getObjectService();

    /**
     * Returns a reference to the policy service.
     */
    PolicyService getPolicyService();

    /**
     * Returns a reference to the relationship service.
     */
    RelationshipService getRelationshipService();

    /**
     * Returns a reference to the repository service.
     */
    RepositoryService getRepositoryService();

    /**
     * Returns a reference to the versioning service.
     */
    VersioningService getVersioningService();

    /**
     * Returns a reference to the authentication provider.
     */
    AuthenticationProvider getAuthenticationProvider();

    /**
     * Clears all service caches for this binding.
     */
    void clearAllCaches();

    /**
     * Clears the cache for a repository.
     * 
     * @param repositoryId
     *            repository id
     */
    void clearRepositoryCache(String repositoryId);

    /**
     * Closes the binding.
     */
    void close();
}
