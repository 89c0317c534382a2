/*
 * An Oracle BI server: where it is installed, its domain and service instance, and the calls to
 * its command-line tools and HTTP services that the obi tasks make.
 */
package obi

import groovy.util.logging.Slf4j

@Slf4j
class Server {
    /** Oracle home of the installation, holding bi/bitools, bvt and oracle_common. */
    File home
    /** Domain home; the tools get it as DOMAIN_HOME. */
    File domain
    String serviceInstance = 'ssi'
    String version = '12.2.1'
    /** Administrator of the domain, for the lifecycle tools and the web services. */
    String username
    String password
    /** The web catalog folder that the Catalog Manager works on. */
    File catalogDir
    String host = 'localhost'
    Integer port = 9502

    Boolean is12c() {
        return version.startsWith('12')
    }

    /** The repository the service instance runs on. */
    File getRepository() {
        return new File(domain, "bidata/service_instances/${serviceInstance}/metadata/datamodel/customizations/liverpd.rpd")
    }

    AdminServer getAdminServer() {
        return new AdminServer(this)
    }

    String tool(String path) {
        return new File(home, path).path
    }

    /**
     * Runs a tool and waits for it, looking every poll milliseconds. A non-zero exit fails with
     * the tool's output, unless ignore is set: then it is only logged.
     */
    String run(List command, Boolean ignore = false, File dir = null, Long poll = 200) {
        def builder = new ProcessBuilder(command*.toString()).redirectErrorStream(true)
        builder.environment().DOMAIN_HOME = domain.path
        if (dir) builder.directory(dir)
        log.debug("Running ${command.join(' ')}")
        def process = builder.start()
        def output = new ByteArrayOutputStream()
        def reader = Thread.start { output << process.inputStream }
        while (process.alive) sleep(poll)
        reader.join()
        def text = output.toString().trim()
        if (process.exitValue() != 0) {
            def message = "${new File(command[0].toString()).name} failed (exit ${process.exitValue()}): ${text}"
            if (!ignore) throw new IllegalStateException(message)
            log.warn(message)
        } else {
            log.info(text)
        }
        return text
    }

    /** Posts to the server's HTTP services as the administrator and returns the answer. */
    String post(String path, byte[] body, Map headers = [:]) {
        def connection = (HttpURLConnection) new URL("http://${host}:${port}${path}").openConnection()
        connection.requestMethod = 'POST'
        connection.doOutput = true
        connection.setRequestProperty('Authorization', 'Basic ' + "${username}:${password}".bytes.encodeBase64())
        headers.each { k, v -> connection.setRequestProperty(k.toString(), v.toString()) }
        connection.outputStream.withStream { it << body }
        if (connection.responseCode >= 300)
            throw new IllegalStateException("POST ${path} failed (${connection.responseCode}): ${connection.errorStream?.text}")
        return connection.inputStream.getText('ISO-8859-1')
    }

    def bvtDeployment(File config, String deployment, File dir, Boolean ignore) {
        return run([tool('bvt/bin/obibvt'), '-config', config, '-deployment', deployment], ignore, dir)
    }

    def bvtComparison(File config, String baseline, String revision, File dir, Boolean ignore) {
        return run([tool('bvt/bin/obibvt'), '-config', config, '-baseline', baseline, '-revision', revision], ignore, dir)
    }

    String runcat(List args, Boolean ignore, File dir = null, Long poll = 200) {
        return run([tool('bi/bitools/bin/runcat.sh')] + args, ignore, dir, poll)
    }

    /** Builds a patch from the diff, checked against the catalog (the server's own when unset). */
    def catalogCreatePatch(File diff, File patch, def catalogDir, Boolean ignore) {
        return runcat(['-cmd', 'createPatch', '-inputFile', diff, '-outputFile', patch,
                       '-offline', catalogDir ?: getCatalogDir()], ignore)
    }

    def catalogApplyPatch(File patch, File outfile, Boolean ignore) {
        return runcat(['-cmd', 'applyPatch', '-inputFile', patch, '-outputFile', outfile,
                       '-offline', getCatalogDir()], ignore)
    }

    def deleteFolder(String folder, String access, File tmpDir, File catalog, Boolean ignore, Long timeout) {
        return runcat(['-cmd', 'delete', '-folder', folder, '-access', access,
                       '-offline', catalog ?: getCatalogDir()], ignore, tmpDir, timeout)
    }

    def catalogUnarchive(String deployFolder, File archive, String access, String permissions, String overwrite,
                         File tmpDir, File catalog, Boolean ignore, Long timeout) {
        return runcat(['-cmd', 'unarchive', '-inputFile', archive, '-folder', deployFolder, '-access', access,
                       '-acl', permissions, '-overwrite', overwrite, '-offline', catalog ?: getCatalogDir()],
                ignore, tmpDir, timeout)
    }

    /**
     * Applies an XML patch to the current repository, checked against the original both derive
     * from; the result goes to target and the decisions taken on conflicts to decision.
     */
    def metadataPatch(File patch, String password, File original, File target, File decision, File current,
                      String mode, Boolean ignore) {
        def command = [tool('bi/bitools/bin/patchrpd'), '-C', current, '-p', password, '-G', original, '-Q', password,
                       '-I', patch, '-O', target, '-M', mode]
        if (decision) command += ['-D', decision]
        return run(command, ignore)
    }

    /** Applies an XML patch to the server's own repository. */
    def metadataPatch(File patch, String password, Boolean ignore) {
        return run([tool('bi/bitools/bin/biserverxmlexec'), '-I', patch, '-B', getRepository(), '-P', password,
                    '-O', getRepository()], ignore)
    }
}
