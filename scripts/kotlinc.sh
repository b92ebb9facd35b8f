#!/usr/bin/env bash
# Main Kotlin: K2JVMCompiler (embeddable) + unmodified kotlin-android-extensions, one run per R package
# (the plugin's package= option is single-valued). Args: <basedir> <builddir> <module-name>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$(cd "$2" && pwd); MODULE=${3:-main}
KAE=$OUT/kotlin-plugins/kotlin-android-extensions.jar
CCP=$(cat "$OUT/compile-classpath.txt")   # compile+provided scope, no aars (their classes are in target/classes)
KP=plugin:org.jetbrains.kotlin.android
COMPILER_CP=$(ls "$OUT"/kotlin-compiler/*.jar | tr '\n' ':')
APP=src/main/java/co/belvirex/app
cd "$BASE"
unit() { # <R package> <res dir> <sources...>; later units see earlier classes
  local pkg=$1 res=$2; shift 2
  [ $# -gt 0 ] || { echo "kotlinc: $pkg: no sources, skipped"; return 0; }
  echo "kotlinc: $pkg ($# files)"
  java -cp "$COMPILER_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -module-name "$MODULE-${pkg##*.}" -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$KAE" -P "$KP:package=$pkg,$KP:variant=main;$BASE/$res" \
    -cp "$OUT/classes:$CCP" -d "$OUT/classes/." "$@"
}
kt() { for d in "$@"; do [ -d "$d" ] && find "$d" -name '*.kt'; done | sort; }
mapfile -t base < <(kt src/main/java stubs | grep -v -e "^$APP/search/" -e "^$APP/main/" || true)
mapfile -t search < <(kt "$APP/search")
mapfile -t main < <(kt "$APP/main")
unit co.belvirex.app src/main/res "${base[@]}"
unit co.belvirex.app.search src/features/search/res "${search[@]}"
unit co.belvirex.app.main src/features/main/res "${main[@]}"
