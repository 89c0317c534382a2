/*
 * Stand-in for the HTTP services of an Oracle BI server (OBI is not served here): the REST
 * lifecycle API's repository download and upload, and the SOAP web services' logon,
 * reloadMetadata and logoff. It holds the live repository of the domain it is given.
 * Run: java -cp <groovy> groovy.ui.GroovyMain server.groovy <domain home> <port>
 */
import com.sun.net.httpserver.HttpServer
import groovy.xml.XmlSlurper

def domain = new File(args[0])
def sessions = Collections.synchronizedSet(new HashSet<String>())
def admin = { new File(domain, 'config/admin').text.trim().split(' ') as List }
def live = { String si ->
    new File(domain, "bidata/service_instances/${si}/metadata/datamodel/customizations/liverpd.rpd")
}
def answer = { exchange, int code, String body ->
    byte[] bytes = body.getBytes('ISO-8859-1')
    exchange.sendResponseHeaders(code, bytes.length)
    exchange.responseBody.withStream { it << bytes }
}
def server = HttpServer.create(new InetSocketAddress('localhost', args[1] as int), 0)

// POST /bi-lcm/v1/si/<si>/rpd/downloadrpd|uploadrpd, as the administrator, header rpd-password.
server.createContext('/bi-lcm/v1/si/') { exchange ->
    def (si, command) = exchange.requestURI.path.split('/')[4, 6]
    def password = exchange.requestHeaders.getFirst('rpd-password')
    def user = new String((exchange.requestHeaders.getFirst('Authorization') ?: 'Basic ').substring(6).decodeBase64())
    def rpd = live(si)
    if (user.split(':', 2) as List != admin()) return answer(exchange, 401, 'Invalid administrator credentials')
    if (!rpd.exists()) return answer(exchange, 404, "No service instance ${si}")
    def lines = rpd.getText('ISO-8859-1').readLines()
    if (command == 'downloadrpd')
        return answer(exchange, 200, (["password=${password}"] + lines.drop(1)).join('\n') + '\n')
    def upload = exchange.requestBody.getText('ISO-8859-1')
    if (command != 'uploadrpd') return answer(exchange, 404, "Unknown command ${command}")
    if (!upload.startsWith("password=${password}\n")) return answer(exchange, 400, 'Invalid repository password')
    rpd.setText(upload, 'ISO-8859-1')
    answer(exchange, 200, 'Repository uploaded')
}

// SOAP: logon(name, password) gives a sessionID; reloadMetadata(sessionID) loads the live
// repository into servers/obis/loaded.rpd; logoff(sessionID).
server.createContext('/analytics-ws/saw.dll') { exchange ->
    def request = new XmlSlurper().parse(exchange.requestBody).Body.'*'[0]
    def operation = request.name()
    def fault = { String text ->
        answer(exchange, 500, "<Envelope><Body><Fault><faultstring>${text}</faultstring></Fault></Body></Envelope>")
    }
    def result = { String text ->
        answer(exchange, 200, "<Envelope><Body><${operation}Result>${text}</${operation}Result></Body></Envelope>")
    }
    if (operation == 'logon') {
        if ([request.name.text(), request.password.text()] != admin()) return fault('Invalid credentials')
        def session = UUID.randomUUID().toString()
        sessions << session
        return result(session)
    }
    if (!sessions.contains(request.sessionID.text())) return fault('Invalid session')
    if (operation == 'logoff') {
        sessions.remove(request.sessionID.text())
        return result('')
    }
    if (operation != 'reloadMetadata') return fault("Unknown operation ${operation}")
    def loaded = new File(domain, 'servers/obis/loaded.rpd')
    loaded.parentFile.mkdirs()
    loaded.bytes = live(new File(domain, 'bidata/service_instances').list()[0]).bytes
    result('reloaded')
}
server.start()
println "OBI stand-in listening on ${args[1]} for ${domain}"
