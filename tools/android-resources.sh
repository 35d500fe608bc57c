#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks the AARs that Maven copied to target/aar (their classes into
# target/classes, Robolectric's test-only androidx.test ones into target/test-classes), then lets Debian's aapt write
# R (for the app and the AAR packages that read their own R) and the resource APK that Robolectric loads.
set -euo pipefail
T=$1; FRAMEWORK=$2; GEN=$T/generated-sources/aapt; RES=""
rm -rf "$T/aar-x" "$GEN"; mkdir -p "$T/aar-x" "$GEN" "$T/classes" "$T/test-classes"
for a in $(find "$T/aar" -name '*.aar' | sort); do
  d=$T/aar-x/$(echo "${a#$T/aar/}" | tr / _); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case $a in */androidx/test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res $RES \
  --extra-packages android.support.v7.recyclerview:com.viewpagerindicator:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout \
  -J "$GEN" -F "$T/resources.ap_"
# the project keeps its own Manifest.java: drop the generated ones
find "$GEN" -name Manifest.java -delete
