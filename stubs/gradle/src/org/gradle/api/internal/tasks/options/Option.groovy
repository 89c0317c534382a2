/*
 * Stand-in for Gradle (the host program, not served here): a task property set from the command line.
 */
package org.gradle.api.internal.tasks.options

import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

@Retention(RetentionPolicy.RUNTIME)
@interface Option {
    String option()
    String description()
    int order() default 0
}
