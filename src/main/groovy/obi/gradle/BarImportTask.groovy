/*
 * Gradle task that builds a Domain, hands the artifact file to copyBarImport, then imports a
 * service instance using the task's temporary directory, credentials, runtime flag and the rpd,
 * webcat and jazn switches.
 */
package obi.gradle

import obi.Domain
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BarImportTask extends DefaultTask {
    Server product
    @Input Boolean rpd = true
    @Input Boolean webcat = true
    @Input Boolean jazn = true
    @Input Boolean runtime = false
    @Input String credentials = "None"

    @InputFile File artifact

    final private static transient Logger log = LoggerFactory.getLogger(BarImportTask.name)

    def getDomain() {
        return new Domain(project, product)
    }

    /**
     * The output path comes from a new Domain given the artifact, so Gradle can track it without
     * running the action.
     */
    @OutputFile
    def getBarImport() {
        return getDomain().getImportFile(artifact)
    }

    @TaskAction
    def barImportTask() {
        def domain = getDomain()
        domain.copyBarImport(artifact)
        return domain.importServiceInstance(temporaryDir, credentials, runtime, rpd, webcat, jazn)
    }
}
