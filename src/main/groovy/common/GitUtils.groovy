/*
 * Git operations with JGit on the repository of the working directory.
 */
package common

import groovy.util.logging.Slf4j
import org.eclipse.jgit.api.Git
import org.eclipse.jgit.api.errors.CheckoutConflictException
import org.eclipse.jgit.api.errors.GitAPIException
import org.eclipse.jgit.storage.file.FileRepositoryBuilder

@Slf4j
class GitUtils {
    /**
     * Returns JGit's checkout result, or null after logging when JGit fails for any reason other
     * than a conflict; a conflict is rethrown for the caller to handle.
     */
    def checkoutBranch(String branch) {
        // The repository is searched for upward from user.dir, so setting that property chooses
        // which repository is checked out.
        def repository = new FileRepositoryBuilder().findGitDir(new File(System.getProperty('user.dir'))).build()
        try {
            return new Git(repository).checkout().setName(branch).call()
        } catch (CheckoutConflictException e) {
            throw e
        } catch (GitAPIException e) {
            log.error("Checkout of ${branch} failed: ${e.message}")
            return null
        } finally {
            // Runs on every path, including the rethrown conflict.
            repository.close()
        }
    }
}
