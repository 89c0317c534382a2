/*
 * Tests the bar, bvt and catalog tasks of the example build against a fresh copy of the domain.
 * Assertions read the live repository, the catalog, or the files the tasks write under
 * example/build. Several tests run a task twice: the first run fails, and the second succeeds once
 * the task's ignore flag is set.
 */
import org.junit.Test

import java.util.zip.ZipFile

import static org.junit.Assert.*

class ObiBarBvtCatalogTest {
    // A fresh copy for each test keeps one test's edits to the domain away from the next.
    def build = new ExampleBuild()

    @Test
    void barExportWritesTheServiceInstanceToBar() {
        build.run('barExport')
        // The export is a zip holding bar.properties and a verbatim copy of the live repository.
        def bar = new ZipFile(build.file('build/bar/export.bar'))
        assertTrue(bar.getInputStream(bar.getEntry('bar.properties')).text.contains('name=checkmate'))
        assertEquals(build.live.text, bar.getInputStream(bar.getEntry('datamodel/customizations/liverpd.rpd')).text)
    }

    @Test
    void barImportCopiesTheArtifactAndImportsOnlyTheSwitchedOnParts() {
        // Runs first so that barImport has build/bar/export.bar to read.
        build.run('barExport')
        def rpd = build.live.text
        // Three parents up from liverpd.rpd is the metadata folder, so this is
        // metadata/security/jazn.txt.
        def jazn = new File(build.live.parentFile.parentFile.parentFile, 'security/jazn.txt')
        build.live.text = 'password=Admin123\n'
        jazn.text = 'changed'
        build.run('barImport')
        assertTrue(build.file('build/import/export.bar').exists())
        // The repository comes back from the archive while jazn keeps the local change, so the
        // example's import brings in the repository but not jazn.
        assertEquals(rpd, build.live.text)
        assertEquals('changed', jazn.text)
    }

    @Test
    void barImportSALImportsTheShippedSampleApp() {
        build.run('barImportSAL')
        assertTrue(build.live.text.contains('"SampleAppLite"'))
        assertTrue(new File(build.catalog, 'shared/revenue.xml').exists())
    }

    @Test
    void barResetEmptiesTheServiceInstance() {
        // After a reset only the password line stays in the repository, and the catalog is empty.
        build.run('barReset')
        assertEquals('password=Admin123\n', build.live.text)
        assertEquals([], build.catalog.list() as List)
    }

    @Test
    void bvtComparisonFailsOnADifferentRevisionUnlessIgnored() {
        // Removes old results so that the baseline comes from this run.
        build.file('build/bvt').deleteDir()
        build.run('bvtDeployment', 'bvtRevision', 'bvtComparison')
        assertTrue(build.file('build/bvt/Results/baseline/results.txt').text.contains('"sales"."orders"'))
        // One more table line makes the revision differ from the baseline.
        build.live << 'Table "sales"."products" rows=40\n'
        build.run('bvtRevision')
        assertTrue(build.fails('bvtComparison').contains('baseline and revision differ'))
        build.task('bvtComparison').ignore = true
        build.run('bvtComparison')
    }

    @Test
    void catalogMergeAppliesTheDiffAndFailsOnAConflictUnlessIgnored() {
        build.run('catalogMerge')
        assertEquals('Orders by week\n', new File(build.catalog, 'shared/orders.xml').text)
        assertEquals('/shared/orders.xml\n/shared/products.xml\n', build.file('build/catalog/catalogMerge.out').text)
        // A second merge of the same diff conflicts on both paths already changed by the first;
        // with ignore set it succeeds and lists nothing.
        assertTrue(build.fails('catalogMerge').contains('Conflicts: /shared/orders.xml /shared/products.xml'))
        build.task('catalogMerge').ignore = true
        build.run('catalogMerge')
        assertEquals('', build.file('build/catalog/catalogMerge.out').text)
    }

    @Test
    void catalogPatchPatchesTheServersCatalog() {
        build.run('catalogPatch')
        // The second line of the patch holds the catalog path and its new text, separated by a
        // bar.
        assertEquals('/shared/products.xml|Products by brand', build.file('build/catalog/catalogPatch.patch').readLines()[1])
        assertEquals('Products by brand\n', new File(build.catalog, 'shared/products.xml').text)
    }

    @Test
    void catalogUnarchiveDeletesTheFolderFirstOnlyWhenAsked() {
        def old = new File(build.catalog, 'shared/reports/old.xml')
        old.parentFile.mkdirs()
        old.text = 'old'
        // Without deleteFirst, old.xml stays beside the unarchived reports; with it, the folder is
        // removed before unarchiving.
        build.task('catalogUnarchive').deleteFirst = false
        build.run('catalogUnarchive')
        assertTrue(old.exists())
        build.task('catalogUnarchive').deleteFirst = true
        build.run('catalogUnarchive')
        assertFalse(old.exists())
        assertEquals('Q1 revenue\n', new File(build.catalog, 'shared/reports/q1.xml').text)
        assertEquals('Read BIConsumer\n', new File(build.catalog, 'shared/reports/.acl').text)
    }

    @Test
    void aFailingToolFailsTheTaskWithItsOutput() {
        build.task('catalogPatch').diff = build.file('catalog/none.diff')
        // The tool exits non-zero on the missing diff, and Server.run puts the tool's output in
        // the failure message.
        assertTrue(build.fails('catalogPatch').contains('File not found: ' + build.file('catalog/none.diff')))
    }
}
