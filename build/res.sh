#!/usr/bin/env bash
# Links the app's res/ with every unpacked AAR's res/ through Debian's aapt, makes R for the app and each
# library, puts the libraries' classes where javac and the tests find them, and tells Robolectric where
# the linked resources are.
set -euo pipefail
T=target; A=$T/aars; RES=$T/aar-res
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$RES" $T/generated-sources/r; mkdir -p "$RES" $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/assets
args=(); pkgs=()
rm -rf "$A"; mkdir -p "$A"
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$A/$n; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aars/$n/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$RES/$n"
    find "$RES/$n" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$RES/$n")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.miretor.app
P
