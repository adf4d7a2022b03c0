#!/bin/bash
# Before compiling the app: links its sources, less those listed in excluded-sources.txt, into target/main-src;
# runs Debian's aapt to make R for the app and for every AAR package, and the binary resources Robolectric reads;
# writes Robolectric's test_config.properties.
set -e
here=$(cd "$(dirname "$0")" && pwd)
src=$here/../src/main
t=$here/target
un=$here/../aars/target/unpacked

rm -rf "$t/main-src" "$t/generated-sources/r"
mkdir -p "$t/main-src" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
excluded=$(grep -v '^\s*#' "$here/excluded-sources.txt" | sed '/^\s*$/d' || true)
(cd "$src/java" && find . -type f) | sed 's#^\./##' | while read -r f; do
  grep -qxF "$f" <<<"$excluded" && continue
  mkdir -p "$t/main-src/$(dirname "$f")"
  ln -s "$src/java/$f" "$t/main-src/$f"
done

res=(); pkgs=()
for d in "$un"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$src/AndroidManifest.xml" -S "$src/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$src/AndroidManifest.xml
android_custom_package=com.jp.wifi.lightspeed
PROPS
