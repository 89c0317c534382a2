/*
 * Gradle task that merges changes into a repository file through a single call to the Server's
 * metadataPatch. The patch, the original and the first repository are declared inputs, and the
 * decision file is an optional output. The run passes bin both as the repository being changed and
 * as the place the result is written, so the merged repository lands on that input file. The mode
 * and ignore values are forwarded unchanged, with defaults of 'upgrade' and false.
 */
package obi.gradle

import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Class for handling a merge between two repositories, using a patch between them
 * and the original repository they both derive from.
 */
class MetadataMergeTask extends DefaultTask {

    /**
     * A reference to the {@link obi.Server} instance that is providing control.
     */
    Server product

    /**
     * If true, silently allow existing files to be overwritten.
     */
    @Input
    Boolean ignore = false

    /**
     * Password for the repositories involved in the merge.
     */
    @Input
    String password

    /**
     * File reference to the first repository to be merged.
     */
    @InputFile
    File bin

    /**
     * What mode the merge is to take place in.
     */
    @Input
    @Optional
    String mode = 'upgrade'

    /**
     * File reference to the patch between the two repositories to be merged.
     */
    @InputFile
    File patch

    /**
     * File reference to the original repository (before changes).
     */
    @InputFile
    File original

    /**
     * File reference to an XML file that will automatically be generated containing
     * all the conflicts and how they were approached.
     */
    @OutputFile
    @Optional
    File decision

    /**
     * Private reference to the logger interface for output messages.
     */
    private static final transient Logger log =
        LoggerFactory.getLogger('obi.gradle.MetadataMergeTask')

    /**
     * Calls the method :meth:`obi.Server.metadataPatch` to perform the merge,
     * using the first repository as both input and target.
     * @return             the result of the patch call
     */
    @TaskAction
    def metadataMergeTask () {

        // The argument order matches the full call in the patch task: the fourth argument is where
        // the result is written and the sixth is the repository the patch is applied to. Passing
        // bin in both places makes the merge update that file in place.
        product.metadataPatch(patch, password, original, bin, decision, bin, mode, ignore)

    }

}
