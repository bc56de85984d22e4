#!/bin/bash
# Unpacks every AAR that the aar module copied to TARGET/aar: classes.jar and libs/*.jar into
# TARGET/classes (this module's output, on the app's classpath), res/ and the manifest into
# TARGET/aar-res/NAME for the app's aapt step.
set -e
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp"
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  tmp="$target/aar-tmp/$name"
  mkdir -p "$tmp"
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  mkdir -p "$target/aar-res/$name"
  cp "$tmp/AndroidManifest.xml" "$target/aar-res/$name/"
  [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ] && cp -r "$tmp/res" "$target/aar-res/$name/"
done
rm -rf "$target/aar-tmp"
