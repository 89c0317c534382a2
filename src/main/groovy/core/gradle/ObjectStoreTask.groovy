/*
 * Declares Gradle task inputs but no task action: a prefix that is also returned as the bucket
 * name, the analytics directory from the checkmate extension, and a helper that builds file paths.
 */
package core.gradle

import common.Utils

import groovy.util.logging.Slf4j

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.Optional

@Slf4j
class ObjectStoreTask extends DefaultTask {

    @Input
    String prefix

    @InputDirectory
    File getAnalyticsDir() {
        project.extensions.checkmate.getAnalyticsBaseDir(project.buildDir)
    }

    @Input
    @Optional
    String getBucketName() {
        log.debug "Name of bucket: ${prefix}"
        return prefix
    }

    @Input
    String getFilePath(File file, File dir) {
        log.debug "Original file: ${file.absolutePath}"
        // Joins base name, directory name and extension; for example, base report, directory lint
        // and extension xml give report/lint.xml.
        def fileName = "${Utils.getFileBase(file)}/${dir.name}.${Utils.getFileExt(file)}"
        log.debug "Name of file: ${fileName}"
        return fileName
    }
}
