/*
 * The server's SOAP web services (Oracle BI web services): logs on, makes a call, logs off.
 */
package obi.soap

import groovy.xml.XmlSlurper
import obi.Server

class Service {
    final Server product

    Service(Server product) {
        this.product = product
    }

    def call(String impl, String operation, Map parameters) {
        def body = parameters.collect { k, v -> "<v7:${k}>${groovy.xml.XmlUtil.escapeXml(v.toString())}</v7:${k}>" }.join('')
        def envelope = '<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" ' +
                'xmlns:v7="urn://oracle.bi.webservices/v7"><soapenv:Body>' +
                "<v7:${operation}>${body}</v7:${operation}></soapenv:Body></soapenv:Envelope>"
        def answer = product.post("/analytics-ws/saw.dll?SoapImpl=${impl}", envelope.getBytes('UTF-8'),
                ['Content-Type': 'text/xml; charset=utf-8', SOAPAction: operation])
        return new XmlSlurper().parseText(answer).Body
    }

    /** Asks the server to reload its metadata, in a session of the administrator. */
    def reloadMetadata() {
        def session = call('nQSessionService', 'logon', [name: product.username, password: product.password]).text()
        try {
            return call('metadataService', 'reloadMetadata', [sessionID: session]).text()
        } finally {
            call('nQSessionService', 'logoff', [sessionID: session])
        }
    }
}
