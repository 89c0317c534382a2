/*
 * File name and branch name helpers shared by the tasks.
 */
package common

class Utils {
    /** The name without its last extension: report of report.xml. */
    static String getFileBase(File file) {
        def name = file.name
        return name.contains('.') ? name.substring(0, name.lastIndexOf('.')) : name
    }

    /** The last extension: xml of report.xml. */
    static String getFileExt(File file) {
        def name = file.name
        return name.contains('.') ? name.substring(name.lastIndexOf('.') + 1) : ''
    }

    /** The local branch name for JGit: a remote prefix such as origin/ is dropped. */
    static String getModifiedBranch(String branch) {
        return branch.replaceFirst('^origin/', '')
    }
}
