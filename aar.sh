#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/main and target/aar/test:
# puts each AAR's classes into target/classes (test ones into target/test-classes), compiles the
# app's and the AARs' resources with aapt into R (target/gen) and target/resources.ap_, and writes
# the config from which Robolectric reads them.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar/x" "$t/gen"
mkdir -p "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for a in "$t"/aar/$kind/*.aar; do
    d=$t/aar/x/$kind/$(basename "$a" .aar); mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
    [ $kind = main ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# The app's own Manifest.java is in src/main/java.
rm -f "$t/gen/com/zalvezo/freeapps/kahani/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalvezo.freeapps.kahani
CONF
