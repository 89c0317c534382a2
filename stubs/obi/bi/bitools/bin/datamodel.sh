#!/usr/bin/env bash
# Stand-in for OBI's datamodel.sh: downloads and uploads the service instance's repository and
# exports and imports its connection pools.
. "$(dirname "$0")/../../../common.sh"
cmd=$1; shift; opts "$@"
[ -n "$o_SI" ] || fail "Missing -SI serviceInstance"
admin "$o_U" "$o_P"
LIVE=$(live "$o_SI"); need "$LIVE"
case $cmd in
    downloadrpd) [ -n "$o_W" ] || fail "Missing -W password"
        { echo "password=$o_W"; objects "$LIVE"; } > "$o_O" ;;
    uploadrpd) checkpw "$o_I" "$o_W"; cp "$o_I" "$LIVE" ;;
    exportconnpool) grep '^ConnectionPool' "$LIVE" |
        if [ "$o_V" = true ]; then sed 's/VALUEOF([^)]*)/*****/g'; else cat; fi | toxml > "$o_O" ;;
    importconnpool) fromxml "$o_I" | grep '^ConnectionPool' > "$LIVE.pools" || fail "No connection pools in $o_I"
        { head -1 "$LIVE"; merge "$LIVE.pools" <(objects "$LIVE"); } > "$LIVE.new"
        mv "$LIVE.new" "$LIVE"; rm "$LIVE.pools" ;;
    *) fail "Unknown command: $cmd" ;;
esac
echo "$cmd completed"
