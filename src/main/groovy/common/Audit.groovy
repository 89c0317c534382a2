/*
 * Collects the output and errors of a command and logs them.
 */
package common

import groovy.util.logging.Slf4j

@Slf4j
class Audit {
    ByteArrayOutputStream output = new ByteArrayOutputStream()
    ByteArrayOutputStream error = new ByteArrayOutputStream()

    void logError(Exception e) {
        log.error(e.message)
        error << "${e.message}\n"
    }

    String logInfo() {
        def text = (output.toString() + error.toString()).trim()
        log.info(text)
        return text
    }
}
