#!/usr/bin/env bash
# Android's part of the build, for Maven: puts the AARs' classes on the class path and makes R and
# the resources APK that Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/res" "$t/aar/jars" "$t/generated-sources/r" "$t/app-sources"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar/res" "$t/generated-sources/r"
packages=()
res_dirs=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  # Test-only AARs go on the test class path.
  out="$t/classes"; [[ -f "$t/aar/main/$name.aar" ]] || out="$t/test-classes"
  mkdir -p "$t/aar/jars/$name"
  unzip -qo "$aar" classes.jar 'libs/*.jar' -d "$t/aar/jars/$name" 2>/dev/null || true
  for jar in "$t/aar/jars/$name"/classes.jar "$t/aar/jars/$name"/libs/*.jar; do
    if [[ -f "$jar" ]]; then unzip -qo "$jar" -d "$out"; fi
  done
  [[ $out == "$t/classes" ]] || continue
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    unzip -qo "$aar" 'res/*' -d "$t/aar/res/$name"
    res_dirs+=(-S "$t/aar/res/$name/res")
  fi
  if [[ -n "$(unzip -p "$aar" R.txt 2>/dev/null)" ]]; then
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -n 1)")
  fi
done
# Two things this aapt (API 29) can't read: <id .../> in values, and core's android:lStar.
grep -rlZ '<id name=' "$t/aar/res" --include='*.xml' | xargs -0 -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
grep -rlZ 'android:lStar' "$t/aar/res" --include='*.xml' | xargs -0 -r sed -i '/<attr name="android:lStar"/d; s/ android:lStar="[^"]*"//g'
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prirodor.ai
PROPS
