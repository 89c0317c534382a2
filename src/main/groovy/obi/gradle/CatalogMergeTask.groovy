/*
 * Gradle task that turns a diff between two web catalogs into a patch and then applies that patch
 * to produce a new catalog file. Both steps go through the Server instance in `product`. The patch
 * file is written by the first call and read by the second, so the two calls must run in this
 * order. The same `ignore` flag controls conflict handling in both steps.
 */
package obi.gradle

import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Apply a patch to the web catalog and merge the result with the current catalog.
 * The changes will only be applied if they do not result in a conflict with the current catalog.
 *
 */
class CatalogMergeTask extends DefaultTask {

    /**
     * An instance of {@link obi.Server}
     */
    Server product

    /**
     * Boolean parameter determining whether a conflict in the merge should cause the operation to proceed or fail.
     */
    @Input
    Boolean ignore = false

    /**
     * Difference, obtained by comparing two web catalogs.
     */
    @InputFile
    File diff

    /**
     * Web catalog file. Will be created as result of the operation.
     */
    @OutputFile
    File outfile

    /**
     * Patch that will be applied on the web catalog.
     */
    @OutputFile
    File patch

    /**
     * Directory containing the web catalog folders.
     */
    @InputDirectory
    @Optional
    def catalog

    private static transient final Logger log = LoggerFactory.getLogger('obi.gradle.CatalogMergeTask')

    @TaskAction
    def catalogMergeTask() {
        // Builds the patch from `diff`, checked against the optional `catalog` directory; because
        // that property is untyped and optional, it may still be unset when it is passed here.
        product.catalogCreatePatch(this.diff, this.patch, this.catalog, ignore)
        // Depends on the patch file written by the previous call, so it cannot be moved ahead of
        // it.
        product.catalogApplyPatch(this.patch, this.outfile, ignore)
    }
}
