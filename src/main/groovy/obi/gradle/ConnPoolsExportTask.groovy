/*
 * Gradle task that exports connection pool definitions to the `conn` file, choosing the method by
 * server version. On 12c servers, `Lifecycle` exports the pools directly. On other servers, it
 * first exports the whole repository to a binary file in the task's temporary directory and then
 * converts that file to XML. The `rest` flag is passed into the `Lifecycle` constructor and can be
 * set from the command line as `--rest`.
 */
package obi.gradle

import obi.Lifecycle
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.internal.tasks.options.Option
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Export connection pool definitions.
 *
 */
class ConnPoolsExportTask extends DefaultTask {

    /**
     * File to which the connection pool definitions should be exported to.
     */
    @OutputFile
    File conn

    /**
     * Boolean parameter determining whether to mask variable clauses that embed login parameters.
     */
    @Input
    Boolean variables = false

    /**
     * Used only on the non-12c path, both to export the repository and to convert it.
     */
    @Input
    String password

    /**
     * Boolean parameter determining whether the OBI REST API is used.
     */
    @Input
    @Option(option = "rest", description = "Boolean parameter determining whether the OBI REST API is used.", order = 1)
    Boolean rest = false

    /**
     * An instance of {@link obi.Server}
     */
    Server product

    private static transient final Logger log = LoggerFactory.getLogger('obi.gradle.ConnPoolsExportTask')

    @TaskAction
    def connPoolsExport() {
        def lifecycle = new Lifecycle(product, this.rest)
        if (product.is12c()) {
            lifecycle.exportConnPools(this.conn, this.variables)
        } else {
            // The intermediate repository file lives in Gradle's per-task temporary directory, so
            // it is not a declared output of the task.
            def binary = new File(this.temporaryDir, 'conn-pools.rpd')
            lifecycle.exportRpd(binary, this.password)
            // The debug flag follows Gradle's current log level. The `-C` and `-8` arguments are
            // passed through to the conversion as given.
            lifecycle.metadataXml(
                binary, this.conn, this.password, 'xml', project.getLogger().isDebugEnabled(),
                [
                    '-C', '-8'
                ]
            )
        }
    }
}
