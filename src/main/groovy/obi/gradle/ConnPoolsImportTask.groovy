/*
 * Gradle task that imports connection pool definitions from an XML file into the server. On 12c
 * servers `Lifecycle` imports the pools directly. On other servers the same XML file is applied as
 * a metadata patch, which requires the repository password.
 */
package obi.gradle

import obi.Lifecycle
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.internal.tasks.options.Option
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Importing connection pool definitions from another environment.
 *
 */
class ConnPoolsImportTask extends DefaultTask {

    /**
     * An XML file that contains the connection pool definitions to import.
     */
    @InputFile
    File conn

    /**
     * Needed only on the non-12c branch, where the XML is applied as a metadata patch.
     */
    @Input
    String password

    /**
     * An instance of {@link obi.Server}
     */
    Server product

    /**
     * Boolean parameter determining whether the OBI REST API is used.
     */
    @Input
    @Option(option = "rest", description = "Boolean parameter determining whether the OBI REST API is used.", order = 1)
    Boolean rest = false

    private static transient final Logger log = LoggerFactory.getLogger('obi.gradle.ConnPoolsImportTask')

    @TaskAction
    def connPoolImportTask() {
        def lifecycle = new Lifecycle(product, this.rest)
        if (product.is12c()) {
            lifecycle.importConnPools(this.conn)
        } else {
            // The debug flag mirrors whether Gradle's logger has debug output enabled.
            lifecycle.metadataPatch(this.conn, this.password, project.getLogger().isDebugEnabled())
        }
    }
}
