/*
 * Stand-in for Gradle (the host program, not served here): thrown when an exec'd process fails.
 */
package org.gradle.process.internal

class ExecException extends RuntimeException {
    ExecException(String message) { super(message) }
}
