package org.apache.chemistry.opencmis.commons.server;

import java.io.File;
import java.util.Map;

/**
 * This interface describes a factory for all service objects.
 */
public interface CmisServiceFactory {

    /**
     * Initializes the service factory.
     */
    void init(Map<String, String> parameters);

    /**
     * Cleans up.
     */
    void destroy();

    /**
     * Returns the service object.
     */
    CmisService getService(CallContext context);

    /**
     * Returns the temp directory.
     */
    File getTempDirectory();

    /**
     * Returns the sizes to select storage of binary content (memory below and
     * disk above this threshold).
     */
    int getMemoryThreshold();

    /**
     * Returns the maximum size of a binary content.
     */
    long getMaxContentSize();

    /**
     * Checks if temp files should be encrypted if stored on disk.
     */
    boolean encryptTempFiles();

    /**
     * Returns an output stream for temporary content of the given repository.
     */
    TempStoreOutputStream getTempFileOutputStream(String repositoryId);
}
