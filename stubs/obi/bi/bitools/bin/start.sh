#!/usr/bin/env bash
# Stand-in for OBI's start.sh and stop.sh (linked to it): sets the state of the components given
# with -i; a started obis loads the live repository.
. "$(dirname "$0")/../../../common.sh"
opts "$@"
[ -n "$o_i" ] || fail "Missing -i components"
for c in ${o_i//,/ }; do
    mkdir -p "$DOMAIN_HOME/servers/$c"
    if [ "$(basename "$0")" = stop.sh ]; then echo STOPPED; else echo RUNNING; fi > "$DOMAIN_HOME/servers/$c/state"
    [ "$(basename "$0")" = stop.sh ] || [ "$c" != obis ] || cp "$(live)" "$DOMAIN_HOME/servers/obis/loaded.rpd"
    echo "$c $(cat "$DOMAIN_HOME/servers/$c/state")"
done
