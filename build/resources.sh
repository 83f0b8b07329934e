#!/usr/bin/env bash
# Packages src/main/res and the manifest with Debian's aapt into target/resources.ap_, writes R into
# target/generated-sources/r and compiles it into target/classes, and unpacks the classes of the AARs
# that dependency:copy-dependencies put in target/aar onto the class path.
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
  if [ "${name%-[0-9]*}" = monitor ]; then
    # Robolectric's androidx.test:monitor: on the test class path only (surefire).
    mkdir -p "$target/aar/monitor"
    unzip -o -q "$aar" classes.jar -d "$target/aar/monitor"
  else
    unzip -o -q "$aar" classes.jar -d "$target/aar/$name"
    unzip -o -q "$target/aar/$name/classes.jar" -d "$target/classes"
  fi
done
