import org.gradle.Launcher
import org.gradle.api.Project

import static org.junit.Assert.fail

/** The example build script loaded as the launcher loads it, over a fresh copy of the OBI domain. */
class ExampleBuild {
    static final File DIR = new File('example').absoluteFile
    final Project project
    final File domain = new File(DIR, 'build/obi/domain')
    final File live = new File(domain, 'bidata/service_instances/ssi/metadata/datamodel/customizations/liverpd.rpd')
    final File catalog = new File(domain, 'bidata/service_instances/ssi/metadata/content/catalog')

    ExampleBuild(File dir = DIR) {
        domain.deleteDir()
        ['cp', '-r', 'stubs/obi/domain', domain.parent].execute().waitFor()
        project = Launcher.load(dir)
    }

    def task(String name) { project.tasks[name] }

    File file(String path) { new File(DIR, path) }

    void run(String... args) { project.execute(args as List) }

    /** Runs and expects the run to fail: the cause's message. */
    String fails(String... args) {
        try {
            run(args)
        } catch (RuntimeException e) {
            return e.cause.message
        }
        fail("${args[0]} did not fail")
    }
}
