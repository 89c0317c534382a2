/*
 * Gradle task that runs the same create-then-apply patch sequence as the merge task. The
 * difference is that the catalog directory comes from the Server instance rather than from a task
 * property. The patch file links the two Server calls: it is produced first and then consumed to
 * write `outfile`.
 */
package obi.gradle

import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Create a patch from a difference of two web catalogs.
 * This does not take conflicts between versions into account.
 * The changes will be applied, irrespective of them being possibly conflicting with the current version of the
 * web catalog.
 *
 */
class CatalogPatchTask extends DefaultTask {
    /**
     * Difference, obtained by comparing two web catalogs.
     */
    @InputFile
    File diff

    /**
     * Patch that will be applied on the web catalog.
     */
    @OutputFile
    File patch

    /**
     * Web catalog file. Will be created as result of the operation.
     */
    @OutputFile
    File outfile

    /**
     * Boolean parameter determining whether a conflict in the merge should cause the operation to proceed or fail.
     */
    @Input
    Boolean ignore = false

    /**
     * An instance of {@link obi.Server}
     */
    Server product

    private static transient final Logger log = LoggerFactory.getLogger('obi.gradle.CatalogPatchTask')

    /**
     * Reads the directory from `product` on every call. It has no Gradle input annotation, so the
     * directory's contents do not take part in the task's up-to-date check.
     */
    def getCatalogDir() {
        product.getCatalogDir()
    }

    @TaskAction
    def patchCatalogTask() {
        // Creates the patch from `diff` against the server's own catalog directory and writes it
        // to `patch`.
        product.catalogCreatePatch(this.diff, this.patch, getCatalogDir(), ignore)
        // Has to follow the call above, because it applies the patch that call has just written.
        product.catalogApplyPatch(this.patch, this.outfile, ignore)
    }
}
