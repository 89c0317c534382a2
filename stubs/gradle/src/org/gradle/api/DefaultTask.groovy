/*
 * Stand-in for Gradle (the host program, not served here): the base of every task.
 */
package org.gradle.api

class DefaultTask {
    /** Project and name of the task being created, so that field initialisers can use them. */
    static final ThreadLocal<List> CREATING = new ThreadLocal<>()

    final Project project
    final String name
    final List<Closure> actions = []

    DefaultTask() {
        project = CREATING.get()[0]
        name = CREATING.get()[1]
    }

    File getTemporaryDir() {
        def dir = new File(project.buildDir, "tmp/${name}")
        dir.mkdirs()
        return dir
    }

    DefaultTask doLast(Closure action) {
        actions << action
        return this
    }
}
