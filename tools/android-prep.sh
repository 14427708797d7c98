#!/usr/bin/env bash
# Prepares an Android app for a plain Maven build; exec-maven-plugin runs it in generate-sources,
# after maven-dependency-plugin has copied every AAR dependency (with its transitive AARs, test scope
# included) into target/aars/.
#   1. unzips each AAR into target/aars/<name>/ and its classes.jar + libs/*.jar into target/classes,
#      which javac and surefire already have on their class paths; AARs still built against the old
#      support library (android/support/... class references) are first rewritten by tools/Jetify.java;
#   2. runs aapt (v1) once over the app's and every AAR's res/: writes R.java for the app package
#      (constant ids, so `switch (v.getId()) { case R.id.x: }` compiles) and for every library package
#      that has resources (--extra-packages), plus the resource APK target/resources.ap_ that
#      Robolectric's default BINARY resource mode loads;
#   3. writes target/test-classes/com/android/tools/test_config.properties, where Robolectric looks.
# Usage: android-prep.sh <project basedir> <project build directory>
set -euo pipefail
shopt -s nullglob
base=$1 out=$2
aars=$out/aars classes=$out/classes gen=$out/generated-sources/r apk=$out/resources.ap_
manifest=$base/src/main/AndroidManifest.xml
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
min_sdk=${ANDROID_MIN_SDK:-21} target_sdk=${ANDROID_TARGET_SDK:-28}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
mkdir -p "$classes" "$out/test-classes/com/android/tools"
res=() assets=() pkgs=() jetify=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d" && mkdir -p "$d/jar"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$d/jar"; fi
  done
  # jetify jars that use support-library classes, but not AndroidX jars that ship some under those names
  if [ ! -d "$d/jar/android/support" ] && grep -rqa 'android/support/' "$d/jar"; then jetify+=("$d/jar"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 doesn't know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  # a library's code reads its own R class, which may also hold its dependencies' resources (R.txt)
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
  fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
done
if [ ${#jetify[@]} -gt 0 ]; then java "$base/tools/Jetify.java" "${jetify[@]}"; fi
for a in "$aars"/*.aar; do cp -r "${a%.aar}/jar/." "$classes/"; done
rm -f "$classes/META-INF/MANIFEST.MF"

if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets" "${assets[@]}"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$gen" && mkdir -p "$gen"
# The app's res comes first: of several -S, the leftmost wins; --auto-add-overlay merges in the rest.
if ! aapt package -f -m --auto-add-overlay \
    -M "$manifest" -I "$framework" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    --min-sdk-version "$min_sdk" --target-sdk-version "$target_sdk" \
    -J "$gen" ${extra:+--extra-packages "$extra"} -F "$apk" > "$out/aapt.log" 2>&1; then
  cat "$out/aapt.log" >&2; echo "aapt failed" >&2; exit 1
fi
grep -v '^nothing matches overlay file' "$out/aapt.log" || true
# warn about R classes that library code uses but aapt did not write
for a in "$aars"/*.aar; do grep -rhoa '[a-z][A-Za-z0-9_/]*/R\$[a-z]*' --include='*.class' "${a%.aar}/jar" || true; done \
  | sed 's#/R\$.*##' | sort -u | while read -r p; do
    [ "$p" = android ] || [ -f "$gen/$p/R.java" ] || echo "[android-prep] WARNING: no R class for $p (used by a library)" >&2
  done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
PROPS
