/*
 * The `checkmate` extension: settings shared by the core tasks.
 */
package core.gradle

class CheckmateExtension {
    Boolean ignoreStreamErrors = false

    File getAnalyticsBaseDir(File buildDir) {
        new File(buildDir, 'analytics')
    }
}
