#!/bin/bash
# Run by mvn in generate-sources: copies the page scripts from node_modules into the assets,
# unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into
# target/classes, res dirs for aapt), links the resources with Debian's aapt into
# target/resources.ap_ and target/r/**/R.java, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/r" "$T/assets" "$T/classes"
mkdir -p "$T/aar" "$T/r" "$T/classes/com/android/tools"

[ node_modules/.package-lock.json -nt package-lock.json ] || npm ci --no-audit --no-fund
cp -r src/main/assets "$T/assets"
three=node_modules/three
cp $three/build/three.min.js $three/examples/js/loaders/{OBJLoader,MTLLoader,GLTFLoader}.js \
   $three/examples/js/controls/OrbitControls.js "$T/assets/objects/"
cp node_modules/skinview3d/bundles/skinview3d.bundle.js "$T/assets/characters/"

res=()
packages=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -f "$T"/aars/*.aar

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$T/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lorvolin.viewer3d
PROPS
