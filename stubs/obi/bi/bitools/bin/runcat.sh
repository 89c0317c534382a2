#!/usr/bin/env bash
# Stand-in for OBI's Catalog Manager command line on an offline web catalog. A diff holds lines
# "path|old|new"; a patch "path|new". createPatch leaves out, and fails on, the paths whose content
# in the catalog is no longer "old"; applyPatch writes the patch into the catalog and lists the
# paths it wrote in the output file.
. "$(dirname "$0")/../../../common.sh"
opts "$@"
CAT=$o_offline
[ -d "$CAT" ] || fail "Catalog not found: $CAT"
case $o_cmd in
    createPatch) need "$o_inputFile"; : > "$o_outputFile"; conflicts=
        while IFS='|' read -r path old new; do
            if [ -e "$CAT$path" ] && [ "$(cat "$CAT$path")" != "$old" ]; then conflicts="$conflicts $path"
            else echo "$path|$new" >> "$o_outputFile"; fi
        done < "$o_inputFile"
        [ -z "$conflicts" ] || fail "Conflicts:$conflicts" ;;
    applyPatch) need "$o_inputFile"; : > "$o_outputFile"
        while IFS='|' read -r path new; do
            mkdir -p "$(dirname "$CAT$path")"; echo "$new" > "$CAT$path"; echo "$path" >> "$o_outputFile"
        done < "$o_inputFile" ;;
    delete) [ -n "$o_folder" ] || fail "Missing -folder"; rm -rf "${CAT:?}/$o_folder" ;;
    unarchive) need "$o_inputFile"; T="$CAT/$o_folder"
        [ "$o_overwrite" != none ] || [ -z "$(ls -A "$T" 2>/dev/null)" ] || fail "Already present: $o_folder"
        mkdir -p "$T" && (cd "$T" && jar xf "$o_inputFile") || fail "Cannot unarchive $o_inputFile"
        echo "$o_access $o_acl" > "$T/.acl" ;;
    *) fail "Unknown command: $o_cmd" ;;
esac
echo "$o_cmd completed"
