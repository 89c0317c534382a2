/*
 * The WebLogic domain of a server: BI Archive (.bar) export, import and reset of its service
 * instance through WLST.
 */
package obi

import java.nio.file.Files
import java.nio.file.StandardCopyOption

class Domain {
    final def project
    final Server product
    /** Where the last export wrote its .bar. */
    File exportDir
    /** The .bar the next import reads. */
    File importFile

    Domain(def project, Server product) {
        this.project = project
        this.product = product
    }

    /** Runs a WLST command from a script in tmpDir, with the arguments as sys.argv. */
    def wlst(File tmpDir, String command, List args) {
        def script = new File(tmpDir, "${command}.py")
        script.text = "import sys\n${command}(*sys.argv[1:])\n"
        return product.run([product.tool('oracle_common/common/bin/wlst.sh'), script] + args)
    }

    def exportServiceInstance(File tmpDir, String credentials, Boolean runtime, String appName, String appDesc,
                              String appVersion) {
        exportDir = tmpDir
        tmpDir.listFiles().findAll { it.name.endsWith('.bar') }*.delete()
        return wlst(tmpDir, 'exportServiceInstance', [product.domain, product.serviceInstance, tmpDir, tmpDir,
                                                      appName, appDesc, appVersion, credentials, runtime])
    }

    File copyBarExport(File bar) {
        def exported = exportDir.listFiles().find { it.name.endsWith('.bar') }
        if (!exported) throw new FileNotFoundException("No .bar exported in ${exportDir}")
        Files.copy(exported.toPath(), bar.toPath(), StandardCopyOption.REPLACE_EXISTING)
        return bar
    }

    File getImportFile(File artifact) {
        return new File(project.buildDir, "import/${artifact.name}")
    }

    File copyBarImport(File artifact) {
        importFile = getImportFile(artifact)
        importFile.parentFile.mkdirs()
        Files.copy(artifact.toPath(), importFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        return importFile
    }

    def importServiceInstance(File tmpDir, String credentials, Boolean runtime, Boolean rpd, Boolean webcat,
                              Boolean jazn) {
        return wlst(tmpDir, 'importServiceInstance', [product.domain, product.serviceInstance, importFile, rpd,
                                                      webcat, jazn, credentials, runtime])
    }

    /** Imports the SampleAppLite archive that ships with the installation. */
    def importSampleAppLite(File tmpDir) {
        importFile = new File(product.home, 'bi/bifoundation/samples/sampleapplite/SampleAppLite.bar')
        return importServiceInstance(tmpDir, 'None', false, true, true, true)
    }

    def resetServiceInstance(File tmpDir) {
        return wlst(tmpDir, 'resetServiceInstance', [product.domain, product.serviceInstance])
    }
}
