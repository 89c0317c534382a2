/*
 * Sends each file found one level below the build's analytics directory as a record to Kinesis, on
 * a stream named from the prefix and the file.
 */
package core.gradle

import common.Utils
import core.analytics.Kinesis
import groovy.io.FileType
import groovy.util.logging.Slf4j
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.TaskAction

@Slf4j
class FirehoseTask extends DefaultTask {
  
  @Input
  String prefix
  
  @InputDirectory
  public getAnalyticsDir() {
    return project.file("${project.buildDir}/analytics")
  }
  
  public getStreamName(final File file) {
    // The prefix and file base are joined with a dot, so prefix "p" and base "b" give stream
    // "p.b".
    return [ prefix, Utils.getFileBase(file) ].join('.')
  }
  
  @TaskAction
  public firehoseTask() {
    def kinesis = new Kinesis(project.extensions.checkmate.ignoreStreamErrors)
    
    // Only files inside immediate subdirectories are sent; files directly in the analytics
    // directory and anything nested deeper are skipped.
    getAnalyticsDir().eachFile(FileType.DIRECTORIES) { dir ->
      dir.eachFile(FileType.FILES) { file ->
        kinesis.sendRecord(getStreamName(file), file)
      }
    }
  }
}
