/*
 * The administration side of a server: stops and starts its system components.
 */
package obi

class AdminServer {
    final Server server

    AdminServer(Server server) {
        this.server = server
    }

    /** Restarts the named components, e.g. obis and obips. */
    def controlComponent(List components) {
        def ids = components.join(',')
        server.run([server.tool('bi/bitools/bin/stop.sh'), '-i', ids])
        return server.run([server.tool('bi/bitools/bin/start.sh'), '-i', ids])
    }
}
