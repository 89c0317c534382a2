/*
 * Gradle task with no declared inputs or outputs that builds a Domain from the project and Server
 * and calls its sample app import with the task's temporary directory.
 */
package obi.gradle

import obi.Domain
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BarImportSAL extends DefaultTask {
    Server product

    final private static transient Logger log = LoggerFactory.getLogger(BarImportSAL.name)

    def getDomain() {
        return new Domain(project, product)
    }

    @TaskAction
    def barImportSAL() {
        return getDomain().importSampleAppLite(temporaryDir)
    }
}
