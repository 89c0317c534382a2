/*
 * Gradle task that applies a patch file to repository metadata in one of two ways, chosen by
 * whether original is set. With an original, it first exports the server's current repository to
 * download.rpd in the task's temporary directory. It then patches that copy against the original
 * into target and imports target back to the server. Without an original, only the patch, the
 * password and ignore go to the Server, and the method returns null. Each Lifecycle use goes
 * through the lifecycle property, which builds a fresh instance from product and rest.
 */
package obi.gradle

import obi.Lifecycle
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.internal.tasks.options.Option
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Class for handling when a repository patch should be applied, including any tasks
 * which need to be done as a result of the input parameters. Handles logic for when
 * to download the current repository, call the patch utility and upload the result.
 */
class MetadataPatchTask extends DefaultTask {

    /**
     * A reference to the {@link obi.Server} instance that is providing control.
     */
    Server product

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
     * Read each time getLifecycle is called, so the export and the import use the same value.
     */
    Boolean rest = false

    /**
     * File reference to the patch to be applied.
     */
    @InputFile
    File patch

    /**
     * Password for the repositories involved in the patch.
     */
    @Input
    String password

    /**
     * If true, silently allow existing files to be overwritten.
     */
    @Input
    Boolean ignore = false

    /**
     * File reference to an original repository, if the patch is not to be applied
     * to the binary currently being used by the OBI server.
     */
    @InputFile
    @Optional
    File original

    /**
     * What mode the patch is to take place in.
     */
    @Input
    @Optional
    String mode = 'upgrade'

    /**
     * File reference to where the resulting patched repository should be written,
     * if this is to differ from the currently used binary.
     */
    @OutputFile
    @Optional
    File target

    /**
     * The XML file containing all differences that have been identified and any
     * decisions that have been made on handling those differences.
     */
    @OutputFile
    @Optional
    File decision

    /**
     * The location where the repository currently being used on the OBI service
     * will be downloaded to.
     */
    @OutputFile
    File download = new File(temporaryDir, 'download.rpd')

    /**
     * Used for logging information to the console.
     */
    private static final transient Logger log =
        LoggerFactory.getLogger('obi.gradle.MetadataPatchTask')

    /**
     * Method to return the default lifecycle instance.
     * @return  a {@link obi.Lifecycle} instance
     */
    def getLifecycle () {
        // In applyPatch, Groovy resolves the lifecycle property to this getter, so the export and
        // the import each get their own Lifecycle instance.
        return new Lifecycle(product, rest)
    }

    /**
     * Executes the application of the patch to the repository currently in use.
     * @return         the result of the import when an original is given,
     *                 otherwise null
     */
    @TaskAction
    def applyPatch () {

        // Groovy truth: a null original skips the whole export, patch-against-original and import
        // path.
        if (original) {

            // The export must run before the patch call, because the download file is the
            // repository passed sixth to metadataPatch.
            lifecycle.exportRpd(download, password)

        }

        if (original)
            // The fourth argument, target, receives the patched repository, and the import below
            // reads it again. Although Gradle marks target as optional, this path needs it to be
            // set.
            product.metadataPatch(patch, password, original, target, decision,
                             download, mode, ignore)
        else
            product.metadataPatch(patch, password, ignore)

        if (original)
            // With no original the method falls through and returns null. Otherwise the result of
            // uploading target is returned.
            return lifecycle.importRpd(target, password)

    }

}
