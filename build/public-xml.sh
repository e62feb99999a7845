#!/usr/bin/env bash
# Writes src/main/res/values/public.xml (and ids.xml): every resource that res/ defines and the
# committed R.java names keeps R.java's number, since the code was compiled against it.
set -euo pipefail
cd "$(dirname "$0")/../src/main"
R=java/com/printer/wifidemo/R.java
{
  # ids given with @+id in layouts and menus must be declared in values before they can be pinned
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' res/layout* res/menu* 2>/dev/null | sed 's#@+id/##' | sort -u || true)
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for i in $ids; do echo "    <item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > res/values/ids.xml.new
  mv res/values/ids.xml.new res/values/ids.xml
  # type name, for each resource res/ defines
  for f in res/*/*; do
    dir=$(basename "$(dirname "$f")"); type=${dir%%-*}; name=$(basename "$f"); name=${name%%.*}
    [ "$type" = values ] || echo "$type $name"
  done
  cat res/values*/*.xml | grep -oE '<(string|color|dimen|style|string-array|integer-array|array|bool|integer|item type="[a-z]+")\s+name="[^"]+"' \
    | sed -E 's/<item type="([a-z]+)"/<\1/; s/<(string-array|integer-array)/<array/; s/<([a-z]+)\s+name="([^"]+)"/\1 \2/'
} | sort -u | awk -v R="$R" '
  BEGIN { while ((getline line < R) > 0) {
            if (line ~ /public static final class/) { split(line, w, " "); cls = w[5] }
            else if (line ~ /public static final int /) { sub(/.*final int /, "", line); sub(/;.*/, "", line); split(line, kv, " = "); num[cls " " kv[1]] = kv[2] } }
          print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
  { key = $1 " " $2; gsub(/\./, "_", key); if (key in num) printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, num[key] }
  END { print "</resources>" }' > res/values/public.xml.new
mv res/values/public.xml.new res/values/public.xml
