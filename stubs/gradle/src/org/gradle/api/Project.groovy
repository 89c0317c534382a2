/*
 * Stand-in for Gradle (the host program, not served here): the project a build script configures.
 */
package org.gradle.api

import org.gradle.api.internal.tasks.options.Option
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.gradle.process.internal.ExecException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Project {
    final File projectDir
    File buildDir
    final Container extensions = new Container()
    final Container tasks = new Container()

    Project(File projectDir) {
        this.projectDir = projectDir
        buildDir = new File(projectDir, 'build')
        extensions.creator = { String name, Class type, Object... args ->
            extensions[name] = type.newInstance(args)
        }
        tasks.creator = { String name, Class type, Closure configure = {} ->
            DefaultTask.CREATING.set([this, name])
            def task = type.getDeclaredConstructor().newInstance()
            tasks[name] = task
            task.with(configure)
            return task
        }
    }

    File file(Object path) {
        def f = new File(path.toString())
        // Any path is turned into a string and resolved against the project folder, as in Gradle,
        // but Gradle's file first calls a Closure or unwraps a Provider, which this stub never
        // does.
        return f.absolute ? f : new File(projectDir, path.toString())
    }

    void apply(Map options) {
        options.plugin.getDeclaredConstructor().newInstance().apply(this)
    }

    Logger getLogger() {
        LoggerFactory.getLogger(Project)
    }

    /** An extension is configured by a block of its name, as in `checkmate { ... }`. */
    def methodMissing(String name, Object args) {
        if (!extensions.containsKey(name)) throw new MissingMethodException(name, Project, args)
        extensions[name].with(args[0])
    }

    def propertyMissing(String name) {
        if (!extensions.containsKey(name)) throw new MissingPropertyException(name, Project)
        extensions[name]
    }

    /** Runs a process as configured by the closure: executable, args, streams, ignoreExitValue. */
    def exec(Closure configure) {
        def spec = [args: []]
        def setter = new Object() {
            def methodMissing(String name, Object args) {
                if (name == 'args') spec.args.addAll(args.flatten()*.toString())
                else spec[name] = args[0]
            }
        }
        configure.delegate = setter
        configure.resolveStrategy = Closure.DELEGATE_FIRST
        configure()
        // A map holding only exitValue is returned instead of Gradle's ExecResult.
        def process = new ProcessBuilder([spec.executable.toString()] + spec.args).directory(projectDir).start()
        process.waitForProcessOutput(spec.standardOutput ?: System.out, spec.errorOutput ?: System.err)
        if (process.exitValue() != 0 && !spec.ignoreExitValue)
            throw new ExecException("Process 'command '${spec.executable}'' finished with non-zero exit value ${process.exitValue()}")
        return [exitValue: process.exitValue()]
    }

    /** Runs the named tasks, each followed by its command-line options. */
    void execute(List<String> args) {
        def names = []
        for (int i = 0; i < args.size(); i++) {
            if (!args[i].startsWith('--')) { names << args[i]; continue }
            def task = tasks[names[-1]]
            def (option, value) = args[i].substring(2).split('=', 2).toList() + [null]
            def field = fields(task.class).find { it.getAnnotation(Option)?.option() == option }
            if (!field) throw new IllegalArgumentException("Unknown command-line option '--${option}'.")
            task."${field.name}" = field.type == Boolean ? (value ?: 'true').toBoolean() : (value ?: args[++i])
        }
        // Tasks run in exactly the order named, once per name given, so a repeated name runs
        // twice; unlike Gradle, no dependencies are added and no up-to-date check skips a task.
        names.each { name ->
            def task = tasks[name]
            if (task == null) throw new IllegalArgumentException("Task '${name}' not found.")
            try {
                outputs(task)
                task.class.methods.findAll { it.getAnnotation(TaskAction) }.each { task."${it.name}"() }
                task.actions.each { task.with(it) }
            } catch (Exception e) {
                throw new RuntimeException("Execution failed for task ':${name}'.", e)
            }
        }
    }

    private static List fields(Class type) {
        type ? type.declaredFields.toList() + fields(type.superclass) : []
    }

    /** Creates the parent folders of output files and the output directories, as Gradle does. */
    private void outputs(DefaultTask task) {
        def values = { annotation ->
            fields(task.class).findAll { it.getAnnotation(annotation) }.collect { task."${it.name}" } +
                task.class.methods.findAll { it.getAnnotation(annotation) && !it.parameterCount }.collect { task."${it.name}"() }
        }
        values(OutputFile).findAll().each { file(it).parentFile.mkdirs() }
        values(OutputDirectory).findAll().each { file(it).mkdirs() }
    }
}

/** Extensions and tasks: looked up by name, added with create. */
class Container extends LinkedHashMap<String, Object> {
    Closure creator

    def create(Object... args) {
        creator(*args)
    }
}
