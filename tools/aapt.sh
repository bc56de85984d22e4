#!/bin/bash
# Debian's aapt: R.java for the app package and every package the code or a library takes an R
# from, and the packed resources (.ap_ with the assets) that Robolectric reads.
set -e
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars="$root/aar/target/aar-res"
mkdir -p "$root/src/main/assets" "$target/generated-sources/r" "$target/res" "$target/test-classes/com/android/tools"
packages="com.xg.navigation:com.xg.xgrnproductlist:com.selnotor.common.account:com.telladex.map:me.yokeyword.fragmentation:res"
args=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/res/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/res/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.zalvidex.fresh
PROPS
