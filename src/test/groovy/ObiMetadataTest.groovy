/*
 * Tests the metadata and connection pool tasks against a fresh copy of the domain. Download and
 * patch are checked both through the command-line tools and through REST. Version-dependent tasks
 * are run twice, once as 12c and once with version set to 11.1.1.9. The expected repository after
 * every patch or merge is held in patched.
 */
import org.junit.Test

import static org.junit.Assert.*

class ObiMetadataTest {
    def build = new ExampleBuild()
    // Has the orders table at 150 rows and a products table added.
    def patched = 'password=Admin123\nConnectionPool "sales"."pool" user=VALUEOF(DB_USER) dsn=salesdb\n' +
            'Table "sales"."orders" rows=150\nTable "sales"."customers" rows=20\nTable "sales"."products" rows=40\n'

    @Test
    void metadataDownloadWritesTheRepositoryWithTheToolAndOverRest() {
        build.task('metadataDownload').password = 'Other1'
        build.run('metadataDownload')
        // The download is the live repository with its password line rewritten to the one the task
        // was given.
        assertEquals(build.live.text.replace('Admin123', 'Other1'), build.file('build/obi/download.rpd').text)
        // Deleting the file first shows that the REST run wrote it.
        build.file('build/obi/download.rpd').delete()
        build.run('metadataDownload', '--rest')
        assertEquals(build.live.text.replace('Admin123', 'Other1'), build.file('build/obi/download.rpd').text)
    }

    @Test
    void metadataDownloadFailsOnWrongAdministratorCredentials() {
        // Sets the shared Server's administrator password, so both the tool and the REST call are
        // refused; REST reports it as status 401.
        build.task('metadataDownload').product.password = 'wrong'
        assertTrue(build.fails('metadataDownload').contains('Invalid administrator credentials for weblogic'))
        assertTrue(build.fails('metadataDownload', '--rest').contains('(401): Invalid administrator credentials'))
    }

    @Test
    void metadataMergeUpdatesBinInPlaceAndWritesTheDecisions() {
        // A local edit changing orders from 100 to 120 rows conflicts with the patch; the merge
        // keeps the patch's 150 and records that choice in the decision file.
        build.file('build/obi/download.rpd').text = build.live.text.replace('rows=100', 'rows=120')
        build.run('metadataMerge')
        assertEquals(patched, build.file('build/obi/download.rpd').text)
        assertTrue(build.file('build/obi/merge-decision.xml').text.contains('<Decision object="Table "sales"."orders"" choice="patch"/>'))
    }

    @Test
    void metadataPatchWithAnOriginalDownloadsPatchesAndUploads() {
        // With an original set, the task downloads, patches and uploads the repository, so
        // patched.rpd and the live repository match. The tool path is then checked from the
        // original again.
        build.run('metadataPatch', '--rest')
        assertEquals(patched, build.file('build/obi/patched.rpd').text)
        assertEquals(patched, build.live.text)
        build.live.text = build.file('obi/original.rpd').text
        build.run('metadataPatch')
        assertEquals(patched, build.live.text)
    }

    @Test
    void metadataPatchWithoutAnOriginalPatchesTheServersRepository() {
        // Without an original, the patch goes through biserverxmlexec straight onto the live
        // repository, as the last -O argument in its log shows.
        build.task('metadataPatch').original = null
        build.run('metadataPatch')
        assertEquals(patched, build.live.text)
        assertTrue(new File('stubs/obi/bi/bitools/bin/biserverxmlexec.log').readLines()[-1].endsWith("-O ${build.live}"))
    }

    @Test
    void metadataPatchFailsOnAWrongPassword() {
        build.task('metadataPatch').password = 'wrong'
        // The repository password is checked against the original, which is named in the error.
        assertTrue(build.fails('metadataPatch').contains('Invalid repository password for ' + build.file('obi/original.rpd')))
    }

    @Test
    void connPoolsExportOn12cAndOnAnOlderServer() {
        build.task('connPoolsExport').variables = true
        build.run('connPoolsExport')
        def conn = build.file('build/obi/conn.xml')
        // On 12c with variables, the export masks the pool user as *****.
        assertEquals('<Repository>\n<Object>ConnectionPool "sales"."pool" user=***** dsn=salesdb</Object>\n</Repository>\n', conn.text)
        build.task('connPoolsExport').product.version = '11.1.1.9'
        build.run('connPoolsExport')
        // On the older version the export also holds the tables and the VALUEOF user.
        assertTrue(conn.text.contains('<Object>ConnectionPool "sales"."pool" user=VALUEOF(DB_USER) dsn=salesdb</Object>'))
        assertTrue(conn.text.contains('<Object>Table "sales"."orders" rows=100</Object>'))
    }

    @Test
    void connPoolsImportOn12cAndOnAnOlderServer() {
        build.run('connPoolsImport')
        assertTrue(build.live.text.contains('"sales"."pool" user=VALUEOF(DB_USER) dsn=salesdb2'))
        // Resets the live repository so the second import is seen on its own.
        build.live.text = build.file('obi/original.rpd').text
        build.task('connPoolsImport').product.version = '11.1.1.9'
        build.run('connPoolsImport')
        assertTrue(build.live.text.contains('"sales"."pool" user=VALUEOF(DB_USER) dsn=salesdb2'))
    }

    @Test
    void metadataReloadOverSoapOn12cAndByRestartOnAnOlderServer() {
        // loaded.rpd holds the repository the server last loaded.
        def loaded = new File(build.domain, 'servers/obis/loaded.rpd')
        build.run('metadataReload')
        assertEquals(build.live.text, loaded.text)
        loaded.delete()
        // On the older version the reload restarts obis and obips through AdminServer, which
        // passes both ids to stop.sh joined by a comma.
        build.task('metadataReload').product.version = '11.1.1.9'
        build.run('metadataReload')
        assertEquals(build.live.text, loaded.text)
        assertEquals('RUNNING\n', new File(build.domain, 'servers/obips/state').text)
        assertTrue(new File('stubs/obi/bi/bitools/bin/stop.sh.log').readLines()[-1].endsWith('stop.sh -i obis,obips'))
    }
}
