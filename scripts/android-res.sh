#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources), after maven-dependency-plugin has copied the AAR files
# to target/aars and target/aars-test.
#  1. links the files that the build compiles (src/main/java and stubs/, less the files that README.md lists
#     under "Files that stay out of the build") into target/build-sources
#  2. each AAR's classes.jar (and libs/*.jar) -> target/classes (main) or target/test-classes (test-only AARs)
#  3. aapt (Debian's, API 29 framework-res.apk) compiles src/main/res + the AARs' res/ into
#     target/resources.ap_ and writes R.java for the app package and for every AAR package with resources
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -eu
BASE=$1; T=$2
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -n 1)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
SRC=$T/build-sources
# unzip is much faster than a JVM per archive; fall back to the JDK's jar tool
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

# 1. the build's sources: each README entry is a file, or a folder when it ends with /
rm -rf "$SRC"; mkdir -p "$SRC/src/main/java" "$SRC/stubs"
sed -n '/^## Files that stay out of the build/,/^## [^F]/s/^- `\([^`]*\)`.*/\1/p' "$BASE/README.md" > "$T/out-of-build.txt"
(cd "$BASE" && find src/main/java stubs -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null | sort) |
  awk -v list="$T/out-of-build.txt" '
    BEGIN { while ((getline p < list) > 0) out[++n] = p }
    { for (i = 1; i <= n; i++) if ($0 == out[i] || (out[i] ~ /\/$/ && index($0, out[i]) == 1)) next; print }' |
  while read -r f; do mkdir -p "$SRC/${f%/*}"; ln -s "$BASE/$f" "$SRC/$f"; done

# extract each copied AAR into a folder of its own
for a in "$T"/aars/*.aar "$T"/aars-test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; mkdir -p "${a%.aar}"; x "$a" "${a%.aar}"
done
# aapt2-only syntax in AAR values -> aapt 1: <id name=".."/> shorthand; format= on android: attrs in styleables
find "$T"/aars -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
# aapt 1 wants an id declared before a plain @id/ reference to it (aapt2 does not): use @+id/ in layouts
find "$T"/aars -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
unjar() { # $1 = aar dir, $2 = destination
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
for d in "$T"/aars/*/; do unjar "$d" "$T/classes"; done
for d in "$T"/aars-test/*/; do [ -d "$d" ] && unjar "$d" "$T/test-classes"; done

# res dirs: app first (wins), then every AAR whose res/ is not empty; packages of AARs with an R.txt symbol.
# The first commit holds some library R classes with their numbers (src/main/java/androidx/**/R.java):
# their packages are left out, so that aapt makes no second copy.
KEEP=$(cd "$BASE/src/main/java" && find androidx -name R.java | sed 's#/R.java$##; s#/#.#g')
RES="-S $BASE/src/main/res"
PKGS=""
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S ${d}res"; fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ "$p" != "$APP_PKG" ] && PKGS="$PKGS $p"
  fi
done
EXTRA=$(echo $PKGS | tr ' ' '\n' | sort -u | grep -vxF "$KEEP" | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=""; [ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" $RES $ASSETS \
  --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOT
