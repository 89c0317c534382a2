/*
 * Gradle task that checks out a branch: it first asks the GitUtils helper (JGit) to check out the
 * name returned by Utils.getModifiedBranch. Only on a checkout conflict does it run the git binary
 * instead, collecting that command's output in the shared Audit object and returning
 * audit.logInfo().
 */
package core.gradle

import common.Audit
import common.GitUtils
import common.Utils

import org.eclipse.jgit.api.errors.CheckoutConflictException
import org.gradle.api.DefaultTask
import org.gradle.api.internal.tasks.options.Option
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction
import org.gradle.process.internal.ExecException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GitCheckoutTask extends DefaultTask {

    /**
     * Can be set from the command line as --branchName.
     */
    @Input
    @Option(option = 'branchName', description = 'branch name to check out.', order=1)
    String branchName

    Audit audit = new Audit()

    def git = new GitUtils()

    private static final transient Logger log = LoggerFactory.getLogger("core.gradle.GitCheckoutTask")

    @TaskAction
    def gitCheckout() {

        try {
            // From JGit
            return git.checkoutBranch(Utils.getModifiedBranch(branchName))
        }
        catch (CheckoutConflictException eCheckout) {

            // From git binary
            try {
                // The fallback passes the raw branchName, not the modified name used with JGit.
                project.exec {
                    executable 'git'
                    args 'checkout', branchName
                    standardOutput audit.output
                    errorOutput audit.error
                    // A non-zero git exit is ignored only when debug logging is on. Otherwise it
                    // throws ExecException, which is caught below.
                    ignoreExitValue project.getLogger().isDebugEnabled()
                }
            }
            catch (ExecException eExec) {
                // The failure is recorded in audit and not rethrown, so execution continues to the
                // logInfo return.
                audit.logError(eExec)
            }

            return audit.logInfo()
        }

    }

}
