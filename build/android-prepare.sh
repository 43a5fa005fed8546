#!/bin/bash
# Build step that Maven has no plugin for: unpacks the AAR libraries (classes into the class
# folders), then has Debian's aapt build R and the resource apk from src/main/res and each
# library's res, and tells Robolectric where they are.
set -e
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
x=$target/aar-x
rm -rf "$x"
mkdir -p "$x" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for aar in $(find "$target/aars/$scope" -name '*.aar' 2>/dev/null | sort); do
        d=$x/$scope/$(echo "${aar#$target/aars/$scope/}" | tr '/' '_')
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.seldevo.yuandian
PROPS
