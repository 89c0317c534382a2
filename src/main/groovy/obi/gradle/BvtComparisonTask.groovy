/*
 * Gradle task that passes the config file, baseline and revision names, base dir and ignore flag
 * to the Server's bvtComparison, declaring both result folders as input directories.
 */
package obi.gradle

import obi.Server

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.TaskAction
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BvtComparisonTask extends DefaultTask {
    @Input String baseline
    @Input String revision
    @InputFile File config
    @Input File dir
    Boolean ignore = true
    Server product

    final private static transient Logger log = LoggerFactory.getLogger(BvtComparisonTask.name)

    /**
     * Resolves to Results/<baseline> under dir, so baseline "v1" gives dir/Results/v1; Gradle
     * requires it to exist.
     */
    @InputDirectory
    def getBaselineDir() {
        return new File(dir, "Results/${baseline}")
    }

    @InputDirectory
    def getRevisionDir() {
        return new File(dir, "Results/${revision}")
    }

    @TaskAction
    def bvtComparison() {
        return product.bvtComparison(config, baseline, revision, dir, ignore)
    }
}
