#!/usr/bin/env bash
# Stand-in for WebLogic's WLST: runs the one BI service instance command its script calls, with
# the script's arguments. A .bar is a zip of the instance's metadata and bar.properties.
. "$(dirname "$0")/../../../common.sh"
script=$1; shift
need "$script"
command=$(grep -o '^[A-Za-z]*(' "$script" | tr -d '(')
S="$1/bidata/service_instances/$2/metadata"
need "$S"
case $command in
    exportServiceInstance)
        printf 'name=%s\ndesc=%s\nversion=%s\ncredentials=%s\nruntime=%s\n' "$5" "$6" "$7" \
            "$([ "$8" = None ] && echo no || echo yes)" "$9" > "$3/bar.properties"
        jar cfM "$4/$2.bar" -C "$S" . -C "$3" bar.properties ;;
    importServiceInstance) need "$3"; X=$(mktemp -d)
        (cd "$X" && jar xf "$3") && [ -f "$X/bar.properties" ] || fail "Not a BI archive: $3"
        [ "$4" != true ] || cp "$X/datamodel/customizations/liverpd.rpd" "$S/datamodel/customizations/"
        [ "$5" != true ] || { rm -rf "$S/content/catalog"; cp -r "$X/content/catalog" "$S/content/"; }
        [ "$6" != true ] || cp -r "$X/security/." "$S/security/"
        rm -rf "$X" ;;
    resetServiceInstance) head -1 "$S/datamodel/customizations/liverpd.rpd" > "$S/datamodel/customizations/liverpd.new"
        mv "$S/datamodel/customizations/liverpd.new" "$S/datamodel/customizations/liverpd.rpd"
        rm -rf "$S/content/catalog"; mkdir -p "$S/content/catalog" ;;
    *) fail "Unknown command: $command" ;;
esac
echo "$command completed"
