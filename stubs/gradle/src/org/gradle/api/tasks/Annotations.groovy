/*
 * Stand-in for Gradle (the host program, not served here): the task annotations the tasks use.
 */
package org.gradle.api.tasks

import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

@Retention(RetentionPolicy.RUNTIME) @interface Input {}
@Retention(RetentionPolicy.RUNTIME) @interface InputFile {}
@Retention(RetentionPolicy.RUNTIME) @interface InputDirectory {}
@Retention(RetentionPolicy.RUNTIME) @interface OutputFile {}
@Retention(RetentionPolicy.RUNTIME) @interface OutputDirectory {}
@Retention(RetentionPolicy.RUNTIME) @interface Optional {}
@Retention(RetentionPolicy.RUNTIME) @interface TaskAction {}
