# Stand-in for an Oracle BI installation (OBI is not served here): shared by its tool scripts.
# A repository (.rpd) is text: "password=<pw>", then one object a line, keyed by its first two
# fields. Its XML form is <Repository> with one <Object> a line.
echo "$(basename "$0") $*" >> "$0.log"
fail() { echo "$*" >&2; exit 1; }
need() { [ -e "$1" ] || fail "File not found: $1"; }
opts() {
    while [ $# -gt 0 ]; do
        case $2 in -*|'') eval "o_${1#-}=1"; shift ;; *) eval "o_${1#-}=\$2"; shift 2 ;; esac
    done
}
si() { ls -d "$DOMAIN_HOME"/bidata/service_instances/${1:-*} | head -1; }
live() { echo "$(si "$1")/metadata/datamodel/customizations/liverpd.rpd"; }
admin() { [ "$(cat "$DOMAIN_HOME/config/admin")" = "$1 $2" ] || fail "Invalid administrator credentials for $1"; }
checkpw() { need "$1"; [ "$(head -1 "$1")" = "password=$2" ] || fail "Invalid repository password for $1"; }
objects() { tail -n +2 "$1"; }
fromxml() { need "$1"; sed -n 's:.*<Object>\(.*\)</Object>.*:\1:p' "$1"; }
toxml() { echo '<Repository>'; sed 's:.*:<Object>&</Object>:'; echo '</Repository>'; }
# The objects of $2 with those of $1 put in place by key, new ones at the end.
merge() {
    awk 'FILENAME == ARGV[1] { p[$1 " " $2] = $0; next }
         ($1 " " $2) in p { print p[$1 " " $2]; delete p[$1 " " $2]; next } { print }
         END { for (k in p) print p[k] }' "$1" "$2"
}
