/*
 * Repository and connection pool lifecycle of a server: over its REST API when rest is set, else
 * with the command-line tools of the installation.
 */
package obi

import groovy.util.logging.Slf4j

@Slf4j
class Lifecycle {
    final Server product
    final Boolean rest

    Lifecycle(Server product, Boolean rest = false) {
        this.product = product
        this.rest = rest
    }

    String datamodel(String command, List args) {
        return product.run([product.tool('bi/bitools/bin/datamodel.sh'), command] + args +
                ['-U', product.username, '-P', product.password, '-SI', product.serviceInstance])
    }

    String rpdPath(String command) {
        return "/bi-lcm/v1/si/${product.serviceInstance}/rpd/${command}"
    }

    /** Downloads the server's current repository to file, protected by password. */
    def exportRpd(File file, String password) {
        if (!rest) return datamodel('downloadrpd', ['-O', file, '-W', password])
        file.setBytes(product.post(rpdPath('downloadrpd'), new byte[0], ['rpd-password': password]).getBytes('ISO-8859-1'))
        return file
    }

    /** Uploads file, protected by password, as the server's repository. */
    def importRpd(File file, String password) {
        if (!rest) return datamodel('uploadrpd', ['-I', file, '-W', password])
        return product.post(rpdPath('uploadrpd'), file.bytes, ['rpd-password': password])
    }

    def exportConnPools(File conn, Boolean variables) {
        return datamodel('exportconnpool', ['-O', conn] + (variables ? ['-V', 'true'] : []))
    }

    def importConnPools(File conn) {
        return datamodel('importconnpool', ['-I', conn])
    }

    /** Writes the repository as XML to out; args go to the tool as they are. */
    def metadataXml(File rpd, File out, String password, String format, Boolean debug, List args) {
        def command = [product.tool('bi/bitools/bin/biserverxmlgen'), '-R', rpd, '-P', password, '-O', out] + args
        if (debug) log.info("Running ${command.join(' ')}")
        return product.run(command)
    }

    /** Applies an XML patch to the server's repository. */
    def metadataPatch(File xml, String password, Boolean debug) {
        if (debug) log.info("Patching the repository with ${xml}")
        return product.metadataPatch(xml, password, false)
    }
}
