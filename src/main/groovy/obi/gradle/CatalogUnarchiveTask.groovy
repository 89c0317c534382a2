/*
 * Gradle task that deploys a zipped web catalog to a server through the Server instance. By
 * default it first clears a target folder, and then it extracts the archive into the deploy
 * folder. Both calls share the access setting, Gradle's per-task temporary directory, the optional
 * catalog directory, the ignore flag and the polling interval in `timeout`. This keeps the delete
 * and unarchive steps on the same settings.
 */
package obi.gradle

import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Unarchive (i.e. unzip) a web catalog on the target server. This will overwrite files on the remote system!
 *
 */
class CatalogUnarchiveTask extends DefaultTask {

    /**
     * Target web catalog directory for the unarchive operation.
     */
    @OutputDirectory
    @Optional
    File catalog

    /**
     * Permissions of the archived web catalog.
     */
    @Input
    String permissions

    /**
     * Free-form string that is handed unchanged to `catalogUnarchive`; this task does not
     * interpret it.
     */
    @Input
    String overwrite

    /**
     * Folder whose contents should be deleted prior to the unarchive operation,
     * to avoid orphans.
     */
    @Input
    String deleteFolder

    /**
     * Folder to which the web catalog directory will be extracted.
     */
    @Input
    String deployFolder

    /**
     * User permissions for the uploaded analyses. From the OBI UI: For users the choices are Read, Read/Write,
     * Read/Write/Delete. But other values (with "(Advanced)" labels) are available for customized permissions.
     */
    @Input
    String access

    /**
     * Use {@link org.gradle.api.tasks.bundling.Zip} to create the archive beforehand.
     */
    @InputFile
    File archive

    /**
     * Boolean parameter determining whether deletion before the unarchive operation should be performed.
     */
    @Input
    Boolean deleteFirst = true

    /**
     * Boolean parameter determining whether the operation should fail if a catalog is encountered already present at
     * the deployment point.
     */
    @Input
    Boolean ignore = false

    /**
     * Iteration interval of the wait phase (in milliseconds). Depends on the size of the files being processed.
     */
    @Input
    Long timeout = 5000

    /**
     * An instance of {@link obi.Server}
     */
    Server product

    private static transient final Logger log = LoggerFactory.getLogger('obi.gradle.CatalogUnarchiveTask')

    @TaskAction
    def catalogUnarchive() {
        // `deleteFirst` defaults to true, so clearing `deleteFolder` happens unless a build turns
        // it off. It runs before the unarchive so that files left over from an earlier deployment
        // do not survive as orphans.
        if (this.deleteFirst) {
            // `temporaryDir` is Gradle's scratch directory for this task, and the unarchive call
            // below receives the same one.
            product.deleteFolder(
                    this.deleteFolder, this.access, this.temporaryDir, this.catalog, this.ignore, this.timeout)
        }
        // Runs whether or not the deletion step took place, using `deployFolder` as the extraction
        // target rather than `deleteFolder`.
        product.catalogUnarchive(
                this.deployFolder, this.archive, this.access, this.permissions, this.overwrite, this.temporaryDir,
                this.catalog, this.ignore, this.timeout)
    }
}
