#!/bin/bash
# Unpacks every AAR in target/aar: classes.jar and libs/*.jar into target/classes, the rest (res/, manifest)
# into target/unpacked/<name> for aapt. aapt rejects <id name="x"/> in library values: rewritten as items.
# Classes still naming the support library (SmartRefreshLayout 2) are pointed at AndroidX by Jetify.java.
set -e
cd "$(dirname "$0")/target"
rm -rf unpacked
mkdir -p classes unpacked
for a in aar/*.aar; do
  d=unpacked/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes -x 'META-INF/MANIFEST.MF'
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[^>]*>[^<]*</id>#<item type="id" name="\1"/>#g' {} +
  fi
done

grep -rlZ --include='*.class' 'android/support/' classes/com/scwang | xargs -0 -r java -cp "tools/*" ../Jetify.java
