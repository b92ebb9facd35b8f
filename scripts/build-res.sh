#!/usr/bin/env bash
# AARs -> aapt2 -> base (0x7f) + features (ids fixed by checked-in R.java) -> one binary resource apk for Robolectric.
# Args: <basedir> <builddir>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
[ -x "$AAPT2" ] || AAPT2=$(command -v aapt2)
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=co.belvirex.app
EXTRA_APP_PKGS="co.belvirex.app.account co.belvirex.app.address co.belvirex.app.admin co.belvirex.app.cart"
# features: res in src/features/<name>/{AndroidManifest.xml,res}, R in src/main/java/co/belvirex/app/<name>/R.java
FEATURES="main productdetails collection search"
# AARs whose resources are linked into a feature package instead of base (<aar file prefix>:<feature>)
FEATURE_AARS="zxing-android-embedded:search"

W=$OUT/res-build; RGEN=$OUT/generated-sources/r
rm -rf "$W/link" "$W/merge" "$RGEN"; mkdir -p "$W/aar" "$W/flat" "$W/link" "$W/merge" "$RGEN"

# 1. unpack AARs (lists written by dependency:build-classpath)
LIB_FLATS=(); LIB_PKGS=(); declare -A FEATURE_FLATS FEATURE_PKGS
unpack_aars() { # $1 = list file, $2 = class output dir, $3 = with resources (1/0)
  [ -s "$1" ] || return 0
  local f n d j p fa feat
  for f in $(tr ':' ' ' < "$1"); do
    n=$(basename "$f" .aar); d=$W/aar/$n
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.done"
    fi
    mkdir -p "$2"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
    [ "$3" = 1 ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      [ -f "$W/flat/$n.zip" ] || "$AAPT2" compile --dir "$d/res" -o "$W/flat/$n.zip"
    fi
    feat=""; for fa in $FEATURE_AARS; do [[ $n == "${fa%%:*}"* ]] && feat=${fa#*:}; done
    if [ -n "$feat" ]; then
      FEATURE_FLATS[$feat]+=" $W/flat/$n.zip"; FEATURE_PKGS[$feat]+=" $p"
    else
      LIB_PKGS+=("$p"); if [ -f "$W/flat/$n.zip" ]; then LIB_FLATS+=("$W/flat/$n.zip"); fi
    fi
  done
}
unpack_aars "$OUT/aars-main.txt" "$OUT/classes" 1
unpack_aars "$OUT/aars-test.txt" "$OUT/test-classes" 0

# 2. link base package 0x7f. Libraries are overlays in increasing priority (deepest dependency first), app last.
rm -f "$W"/flat/app.zip "$W"/flat/feature-*.zip
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$W/flat/app.zip"
OVERLAYS=()
for (( i=${#LIB_FLATS[@]}-1; i>=0; i-- )); do OVERLAYS+=(-R "${LIB_FLATS[$i]}"); done
EXTRA=(); for p in "${LIB_PKGS[@]}" $EXTRA_APP_PKGS; do [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && EXTRA+=(--extra-packages "$p"); done
"$AAPT2" link --proto-format -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${OVERLAYS[@]}" -R "$W/flat/app.zip" \
  --java "$RGEN" "${EXTRA[@]}" -o "$W/link/base.proto.apk"
"$AAPT2" convert --output-format binary -o "$W/link/base.apk" "$W/link/base.proto.apk"

# R.java -> "type/name 0xid" lines (styleable skipped; decimal or hex values)
r_ids() {
  awk '/class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
    type != "styleable" && /int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+) *;/ {
      match($0, /int [A-Za-z0-9_]+/); nm = substr($0, RSTART + 4, RLENGTH - 4)
      sub(/.*= */, ""); sub(/ *;.*/, "")
      v = ($0 ~ /^0x/) ? tolower($0) : sprintf("0x%08x", $0)
      print type "/" nm " " v }' "$1" | sort
}

# 3. features: own package id, stable ids from the checked-in R.java, base as include
mkdir -p "$W/merge/x"; (cd "$W/merge/x" && unzip -q "$W/link/base.proto.apk")
cp "$W/merge/x/resources.pb" "$W/merge/resources.pb"
for name in $FEATURES; do
  rjava=$BASE/src/main/java/co/belvirex/app/$name/R.java; fdir=$BASE/src/features/$name
  libs=${FEATURE_FLATS[$name]:-}
  flats=(); [ -n "$(ls -A "$fdir/res" 2>/dev/null)" ] && { "$AAPT2" compile --dir "$fdir/res" -o "$W/flat/feature-$name.zip"; flats=("$W/flat/feature-$name.zip"); }
  [ ${#flats[@]} -gt 0 ] || [ -n "$libs" ] || { echo "build-res: $name has no resources, skipped"; continue; }
  rpkg=$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$rjava")
  r_ids "$rjava" > "$W/link/$name.expected"
  # values names keep their '.' (R.java has '_')
  names=$(cat "$fdir"/res/values*/*.xml 2>/dev/null | grep -o 'name="[^"]*"' | sed 's/name="\(.*\)"/\1/' | grep '\.' | sort -u || true)
  awk -v pkg="$APP_PKG" -v names="$names" '
    BEGIN { n = split(names, a, "\n"); for (i = 1; i <= n; i++) { k = a[i]; gsub(/\./, "_", k); real[k] = a[i] } }
    { split($1, tn, "/"); nm = tn[2]; if (nm in real) nm = real[nm]; print pkg ":" tn[1] "/" nm " = " $2 }' \
    "$W/link/$name.expected" > "$W/link/$name.ids"
  pid=$(head -1 "$W/link/$name.expected" | sed 's/.* 0x\(..\).*/\1/')
  xp=(); for p in ${FEATURE_PKGS[$name]:-}; do xp+=(--extra-packages "$p"); done
  lr=(); for l in $libs; do [ -f "$l" ] && lr+=(-R "$l"); done
  mkdir -p "$W/link/$name-java"
  "$AAPT2" link --proto-format -I "$FW" -I "$W/link/base.apk" --manifest "$fdir/AndroidManifest.xml" \
    --package-id "0x$pid" --allow-reserved-package-id --stable-ids "$W/link/$name.ids" \
    --java "$W/link/$name-java" --custom-package "$rpkg" "${xp[@]}" --auto-add-overlay "${lr[@]}" \
    -o "$W/link/$name.proto.apk" "${flats[@]}"
  # every id aapt2 gave must equal the checked-in one
  bad=$(comm -23 <(r_ids "$W/link/$name-java/${rpkg//.//}/R.java") "$W/link/$name.expected")
  if [ -n "$bad" ]; then echo "ERROR: feature $name: aapt2 ids differ from $rjava (missing there or other value):" >&2; echo "$bad" >&2; exit 1; fi
  # library R classes (e.g. com.google.zxing.client.android.R) carry this package's ids; the feature's own R is checked in
  for p in ${FEATURE_PKGS[$name]:-}; do mkdir -p "$RGEN/${p//.//}"; cp "$W/link/$name-java/${p//.//}/R.java" "$RGEN/${p//.//}/"; done
  # merge: res/layout/x.xml -> res/71yout/x.xml (same length: protobuf stays valid; no clash between packages)
  rm -rf "$W/merge/f"; mkdir -p "$W/merge/f"; (cd "$W/merge/f" && unzip -q "$W/link/$name.proto.apk")
  perl -0777 -pi -e "s#res/[^/]{2}#res/$pid#g" "$W/merge/f/resources.pb"
  cat "$W/merge/f/resources.pb" >> "$W/merge/resources.pb"
  if [ -d "$W/merge/f/res" ]; then for dd in "$W/merge/f/res"/*/; do dn=$(basename "$dd"); mkdir -p "$W/merge/x/res/$pid${dn:2}"; cp -r "$dd." "$W/merge/x/res/$pid${dn:2}/"; done; fi
  echo "build-res: $name linked as 0x$pid"
done
cp "$W/merge/resources.pb" "$W/merge/x/resources.pb"
rm -f "$W/merge/merged.proto.apk"; (cd "$W/merge/x" && zip -q -r -X "$W/merge/merged.proto.apk" .)
mkdir -p "$OUT/res"
"$AAPT2" convert --output-format binary -o "$OUT/res/resources.ap_" "$W/merge/merged.proto.apk"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/res/AndroidManifest.xml"

# 4. Robolectric build-system API config
T=$OUT/generated-test-resources/robolectric/com/android/tools; mkdir -p "$T"
cat > "$T/test_config.properties" <<PROPS
android_merged_manifest=$OUT/res/AndroidManifest.xml
android_resource_apk=$OUT/res/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "build-res: OK ($OUT/res/resources.ap_)"
