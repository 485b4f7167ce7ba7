#!/usr/bin/env bash
# Compiles the manifest and res/ (with the AARs' res/ folders overlaid) with Debian's aapt against
# framework-res.apk: writes R.java for the app and each library package, the resource APK, and
# the test_config.properties through which Robolectric finds both.
# Usage: aapt.sh MANIFEST RES AARS_DIR GEN_DIR APK TEST_RES_DIR
set -euo pipefail
manifest=$1; res=$2; aars=$3; gen=$4; apk=$5; testres=$6
mkdir -p "$gen" "$(dirname "$apk")" "$testres/com/android/tools"
args=(-S "$res")
while read -r d; do args+=(-S "$d"); done < "$aars/res-dirs.txt"
extra=$(sort -u "$aars/packages.txt" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$apk"
cat > "$testres/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$manifest")
android_resource_apk=$(realpath "$apk")
android_custom_package=com.ixvoro.free.vpn.proxy
PROPS
