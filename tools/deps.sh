#!/bin/bash
# Installs what the build needs and a new machine lacks: Debian's aapt and framework resources,
# unzip, and React Native's Android Maven repository from the npm package react-native@0.57.8.
set -e
cd "$(dirname "$0")/.."
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
  apt-get update -qq && apt-get install -y -qq $need >/dev/null
fi
if [ ! -d .deps/react-native/android ]; then
  mkdir -p .deps/react-native
  (cd .deps && npm pack --silent react-native@0.57.8 >/dev/null && tar xzf react-native-0.57.8.tgz -C react-native --strip-components=1 package/android && rm react-native-0.57.8.tgz)
fi
