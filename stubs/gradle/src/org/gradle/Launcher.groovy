/*
 * Stand-in for Gradle (the host program, not served here): reads build.gradle in the working
 * directory, applies its plugins, creates its tasks and runs the named ones.
 * Usage: Launcher [--debug] task [--option value] ...
 */
package org.gradle

import org.codehaus.groovy.control.CompilerConfiguration
import org.gradle.api.Project

class Launcher {
    static void main(String[] args) {
        def list = args.toList()
        if (list.remove('--debug')) System.setProperty('org.slf4j.simpleLogger.defaultLogLevel', 'debug')
        try {
            run(new File(System.getProperty('user.dir')), list)
            println 'BUILD SUCCESSFUL'
        } catch (Exception e) {
            println "FAILURE: ${e.message}"
            for (def cause = e.cause; cause; cause = cause.cause) println "> ${cause}"
            System.exit(1)
        }
    }

    /** Loads the build script of the project directory, as Gradle does before running tasks. */
    static Project load(File dir) {
        def properties = new File(dir, 'gradle.properties')
        if (properties.exists()) {
            def values = new Properties()
            properties.withReader { values.load(it) }
            values.each { k, v -> if (k.startsWith('systemProp.')) System.setProperty(k - 'systemProp.', v) }
        }
        def project = new Project(dir.absoluteFile)
        def config = new CompilerConfiguration(scriptBaseClass: DelegatingScript.name)
        def script = new GroovyShell(Launcher.classLoader, config).parse(new File(dir, 'build.gradle'))
        script.setDelegate(project)
        script.run()
        return project
    }

    static void run(File dir, List<String> args) {
        load(dir).execute(args)
    }
}
