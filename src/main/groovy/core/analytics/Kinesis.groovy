/*
 * Puts files as records on Kinesis streams. Endpoint, region and credentials come from the AWS
 * SDK's own settings (system properties or environment variables).
 */
package core.analytics

import groovy.util.logging.Slf4j
import software.amazon.awssdk.core.SdkBytes
import software.amazon.awssdk.services.kinesis.KinesisClient
import software.amazon.awssdk.services.kinesis.model.KinesisException
import software.amazon.awssdk.services.kinesis.model.PutRecordRequest

@Slf4j
class Kinesis {
    boolean ignoreStreamErrors
    KinesisClient client = KinesisClient.create()

    Kinesis(Boolean ignoreStreamErrors) {
        this.ignoreStreamErrors = ignoreStreamErrors
    }

    def sendRecord(String stream, File file) {
        try {
            return client.putRecord(PutRecordRequest.builder().streamName(stream).partitionKey(file.name)
                    .data(SdkBytes.fromByteArray(file.bytes)).build())
        } catch (KinesisException e) {
            log.error("Record ${file} not sent to stream ${stream}: ${e.message}")
            if (!ignoreStreamErrors) throw e
        }
    }
}
