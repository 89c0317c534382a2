/*
 * Gradle task that builds a Domain from the project and Server and calls its reset with the task's
 * temporary directory; it declares no inputs or outputs.
 */
package obi.gradle

import obi.Domain
import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BarResetTask extends DefaultTask {
    Server product

    final private static transient Logger log = LoggerFactory.getLogger(BarResetTask.name)

    def getDomain() {
        return new Domain(project, product)
    }

    @TaskAction
    def barResetTask() {
        return getDomain().resetServiceInstance(temporaryDir)
    }
}
