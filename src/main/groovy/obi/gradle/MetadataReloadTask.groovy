/*
 * Gradle task that makes the server reload its metadata, choosing how from the server's version.
 * The product must be set before the task runs, because both branches call it.
 */
package obi.gradle

import obi.Server
import obi.soap.Service

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handles the reloading of the metadata repository.
 */
class MetadataReloadTask extends DefaultTask {

    /**
     * A reference to the {@link obi.Server} instance that is providing control.
     */
    Server product

    /**
     * Used for logging information to the console.
     */
    private static final transient Logger log =
        LoggerFactory.getLogger('obi.gradle.MetadataReloadTask')

    /**
     * Executes the required reload command: a metadata reload through the SOAP
     * service in 12c, otherwise a control call on the obis and obips components.
     * @return                       the result of the reload call
     */
    @TaskAction
    def metadataReloadTask() {

        // Each branch returns its call's result, so what the action returns depends on which
        // version check succeeds.
        if (product.is12c())
            return new Service(product).reloadMetadata()
        else
            return product.getAdminServer().controlComponent(
                ['obis', 'obips']
            )

    }

}
