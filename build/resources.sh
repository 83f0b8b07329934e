#!/usr/bin/env bash
# Packages src/main/res and the manifest with Debian's aapt into target/resources.ap_, writes R into
# target/generated-sources/r and compiles it into target/classes, and unpacks the classes of the AARs
# that dependency:copy put in target/aar.
set -euo pipefail
framework="$1"
target="$2"
mkdir -p "$target/generated-sources/r" "$target/classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
javac --release 17 -nowarn -d "$target/classes" "$target/generated-sources/r/com/valletro/susl/R.java"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  name=${name%-[0-9]*}
  mkdir -p "$target/aar/$name"
  unzip -o -q "$aar" classes.jar -d "$target/aar/$name"
done
