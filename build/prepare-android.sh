#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, res into their own folders), runs aapt to make R and the
# resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$aar" 'classes.jar' 'res/*' 2>/dev/null || true)
    if [ -f "$dir/classes.jar" ]; then
      (cd "$target/classes" && unzip -q -o "$dir/classes.jar" -x "META-INF/*" || [ $? -eq 11 ])
    fi
  fi
  # androidx.core's res clashes with support-compat's: only its classes are used
  case "$name" in androidx.core.core-*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages android.support.v7.recyclerview:android.support.compat:com.facebook.drawee \
  -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fentedor.android
PROPS
