/*
 * Gradle task that builds a Domain from the project and Server, calls its export with the task's
 * temporary directory, credentials, runtime flag and app metadata, then copies the result to the
 * declared bar output file.
 */
package obi.gradle

import obi.Domain
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BarExportTask extends DefaultTask {
    Server product
    @Input String credentials = "None"
    @Input String appName = "None"
    @Input String appDesc = "None"
    @Input String appVersion = "None"
    @Input Boolean runtime = false

    @OutputFile File bar

    final private static transient Logger log = LoggerFactory.getLogger(BarExportTask.name)

    def getDomain() {
        return new Domain(project, product)
    }

    @TaskAction
    def barExportTask() {
        def domain = getDomain()
        // The String inputs default to "None" and are passed through unchanged when not
        // configured.
        domain.exportServiceInstance(temporaryDir, credentials, runtime, appName, appDesc, appVersion)
        return domain.copyBarExport(bar)
    }
}
