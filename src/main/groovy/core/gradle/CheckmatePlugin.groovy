/*
 * Registers the `checkmate` extension on the project it is applied to.
 */
package core.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project

class CheckmatePlugin implements Plugin<Project> {
    void apply(Project project) {
        project.extensions.create('checkmate', CheckmateExtension)
    }
}
