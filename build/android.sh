#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt) and runs Debian's aapt
# to make R and the resource apk that Robolectric reads. Called by Maven (pom.xml, generate-sources).
set -euo pipefail
target=$1
base=$(pwd)
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    done
  done
done

res_args=(-S src/main/res)
packages=com.share.mvpsdk
assets=$target/android/assets
rm -rf "$assets"; mkdir -p "$assets" "$target/generated-sources/r"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets"/
for dir in $(ls -d "$target"/aars/main/*/ | sort); do
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets"/
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A "$assets" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_" \
  --custom-package torvonia.com.net.easynotifies --extra-packages "$packages"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=torvonia.com.net.easynotifies
PROPS
