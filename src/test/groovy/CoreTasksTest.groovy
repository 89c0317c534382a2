/*
 * Tests the core tasks of the example build. Firehose sends the analytics files to Kinesis
 * streams, reached through the SDK's default settings. ObjectStore prints where each file would
 * go. GitCheckout switches branches in a throwaway repository. Streams are created and waited on
 * before a task sends to them, and each test builds its own analytics folders.
 */
import org.eclipse.jgit.api.Git
import org.junit.Test
import software.amazon.awssdk.services.kinesis.KinesisClient
import software.amazon.awssdk.services.kinesis.model.ShardIteratorType
import software.amazon.awssdk.services.kinesis.model.StreamStatus

import static org.junit.Assert.*

class CoreTasksTest {
    // JUnit makes a new instance for each test method, so every test gets a fresh build and a
    // fresh copy of the domain.
    def build = new ExampleBuild()

    // Built from the same SDK defaults as the task's client, so both talk to the same endpoint.
    static KinesisClient kinesis() {
        KinesisClient.create()
    }

    static void stream(String name) {
        def client = kinesis()
        // A stream is created with one shard, and only when it is absent; lastRecord reads shard 0
        // alone.
        if (!client.listStreams().streamNames().contains(name)) client.createStream { it.streamName(name).shardCount(1) }
        // Polls every 100 ms with no timeout until the stream is ACTIVE.
        while (client.describeStream { it.streamName(name) }.streamDescription().streamStatus() != StreamStatus.ACTIVE)
            sleep(100)
    }

    static String lastRecord(String stream) {
        def client = kinesis()
        def shard = client.describeStream { it.streamName(stream) }.streamDescription().shards()[0].shardId()
        def iterator = client.getShardIterator {
            it.streamName(stream).shardId(shard).shardIteratorType(ShardIteratorType.TRIM_HORIZON)
        }.shardIterator()
        // Reads from the oldest record and takes the last one in the first batch; each run writes
        // a new nanoTime, so only this run's file can match.
        return client.getRecords { it.shardIterator(iterator) }.records()[-1].data().asUtf8String()
    }

    // The test expects each file to go to the stream named by the prefix and the file's base name:
    // lint/report.xml goes to checkmate.report. The file top.txt sits directly in the analytics
    // folder.
    void analytics() {
        def dir = build.file('build/analytics')
        dir.deleteDir()
        new File(dir, 'lint').mkdirs()
        new File(dir, 'test').mkdirs()
        new File(dir, 'lint/report.xml').text = "<lint run=\"${System.nanoTime()}\"/>"
        new File(dir, 'test/result.json').text = "{\"run\": ${System.nanoTime()}}"
        new File(dir, 'top.txt').text = 'not sent: no stream checkmate.top'
    }

    @Test
    void firehoseSendsEachFileOfTheAnalyticsFoldersToItsStream() {
        analytics()
        stream('checkmate.report')
        stream('checkmate.result')
        build.run('firehose')
        assertEquals(build.file('build/analytics/lint/report.xml').text, lastRecord('checkmate.report'))
        assertEquals(build.file('build/analytics/test/result.json').text, lastRecord('checkmate.result'))
    }

    @Test
    void firehoseFailsOnAMissingStreamUnlessIgnored() {
        analytics()
        // With this prefix the target streams, such as missing.report, do not exist; the error is
        // rethrown until ignoreStreamErrors is set.
        build.task('firehose').prefix = 'missing'
        assertTrue(build.fails('firehose').contains('Stream missing.'))
        build.project.checkmate.ignoreStreamErrors = true
        build.run('firehose')
    }

    @Test
    void objectStorePrintsBucketAndPathOfEachFile() {
        analytics()
        def out = new ByteArrayOutputStream()
        def console = System.out
        // ObjectStore prints to System.out, so the stream is swapped to capture it and restored in
        // finally, even when the run fails.
        System.out = new PrintStream(out, true)
        try {
            build.run('objectStore')
        } finally {
            System.out = console
        }
        // The expected path swaps base name and folder: lint/report.xml prints as report/lint.xml.
        assertTrue(out.toString().contains('checkmate-bucket report/lint.xml'))
        assertTrue(out.toString().contains('checkmate-bucket result/test.json'))
    }

    /** A repository with branches main and feature, where a.txt differs, holding the example's build script. */
    def repository(Closure test) {
        def dir = File.createTempDir()
        def userDir = System.getProperty('user.dir')
        def git = Git.init().setDirectory(dir).setInitialBranch('main').call()
        try {
            // Commits unsigned, so no signing setup in the user's git config can break the test.
            def commit = { text -> new File(dir, 'a.txt').text = text; git.add().addFilepattern('a.txt').call(); git.commit().setMessage(text).setSign(false).call() }
            commit('main')
            git.branchCreate().setName('feature').call()
            git.checkout().setName('feature').call()
            commit('feature')
            git.checkout().setName('main').call()
            // Keeps the example's build script only up to its first line mentioning OBI.
            new File(dir, 'build.gradle').text = build.file('build.gradle').text.readLines().takeWhile { !it.contains('OBI') }.join('\n')
            // GitUtils finds the repository from user.dir; the finally block restores it for the
            // later tests.
            System.setProperty('user.dir', dir.path)
            test(git, dir, org.gradle.Launcher.load(dir))
        } finally {
            System.setProperty('user.dir', userDir)
            git.close()
            dir.deleteDir()
        }
    }

    @Test
    void gitCheckoutChecksOutTheBranchWithJGit() {
        repository { git, dir, project ->
            project.execute(['gitCheckout', '--branchName=origin/feature'])
            assertEquals('feature', git.repository.branch)
            project.tasks.gitCheckout.branchName = 'none'
            // A branch that does not exist yields null and leaves the current branch as it was.
            assertNull(project.tasks.gitCheckout.gitCheckout())
            assertEquals('feature', git.repository.branch)
        }
    }

    @Test
    void gitCheckoutFallsBackToGitOnAConflictAndReturnsItsErrors() {
        repository { git, dir, project ->
            new File(dir, 'a.txt').text = 'local change'
            project.tasks.gitCheckout.branchName = 'feature'
            def result = project.tasks.gitCheckout.gitCheckout()
            assertTrue(result, result.contains('would be overwritten'))
            assertTrue(result, result.contains('non-zero exit value'))
            assertEquals('main', git.repository.branch)
        }
    }
}
