/*
 * Gradle task that exports the repository held by the server to a local file. When the task runs,
 * download builds a Lifecycle from the configured product and rest flag, then hands it the output
 * file and the password. The product, repository and password must all be set before execution,
 * because only ignore and rest have defaults.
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
 * Task for downloading the metadata repository.
 */
class MetadataDownloadTask extends DefaultTask {

    /**
     * File reference to the location that the repository should be written to.
     */
    @OutputFile
    File repository

    /**
     * Password for the repository.
     */
    @Input
    String password

    /**
     * Task input flag; not passed on by the download action.
     */
    @Input
    Boolean ignore = false

    /**
     * Boolean parameter determining whether the OBI REST API is used.
     */
    @Input
    @Option(
        description = 'Boolean parameter determining whether the OBI REST API is ' +
                      'used.',
        option = 'rest',
        order = 1
    )
    /**
     * Defaults to false. It is read only when the action runs and is passed straight to the
     * Lifecycle constructor, so setting it with the option changes how that export is carried out.
     */
    Boolean rest = false

    /**
     * A reference to the {@link obi.Server} instance that is providing control.
     */
    Server product

    /**
     * Used for logging information to the console.
     */
    private static final transient Logger log =
        LoggerFactory.getLogger('obi.gradle.MetadataDownloadTask')

    /**
     * Calls the {@link obi.Lifecycle#exportRpd} method to extract the
     * repository.
     * @return             the result of the export
     */
    @TaskAction
    def download () {
        // A new Lifecycle is built on every run, so values set during configuration are the ones
        // used, and the export's result becomes the action's return value.
        new Lifecycle(product, rest).exportRpd(
            repository,
            password
        )
    }

}
