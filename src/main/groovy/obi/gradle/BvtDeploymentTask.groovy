/*
 * Gradle task that hands the config file, deployment name, base dir and ignore flag to the
 * Server's bvtDeployment and declares dir/Results as its output directory.
 */
package obi.gradle

import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BvtDeploymentTask extends DefaultTask {
    @Input String deployment
    @InputFile File config
    @Input File dir
    /**
     * Not annotated, so changing ignore or product does not mark the task out of date.
     */
    Boolean ignore = true
    Server product

    final private static transient Logger log = LoggerFactory.getLogger(BvtDeploymentTask.name)

    @OutputDirectory
    def getResultsDir() {
        return new File(dir, "Results")
    }

    @TaskAction
    def bvtDeployment()
    {
        return product.bvtDeployment(config, deployment, dir, ignore)
    }
}
