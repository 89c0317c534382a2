/*
 * Stand-in for Gradle (the host program, not served here): a plugin applied to a project.
 */
package org.gradle.api

interface Plugin<T> {
    void apply(T target)
}
