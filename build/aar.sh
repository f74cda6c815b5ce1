#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path) and
# makes R and the resource table with aapt, for javac and for Robolectric's binary resources.
# Usage: aar.sh <basedir> <target>
set -euo pipefail
base=$1; target=$2
exploded=$target/aar/exploded
rm -rf "$exploded"; mkdir -p "$exploded" "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp"

res_args=(); packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$exploded/$name"
    # main AARs' classes go to target/classes, the test-only ones (Robolectric's) to test-classes
    if [ -e "$target/aar/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    for jar in "$exploded/$name"/classes.jar "$exploded/$name"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$exploded/$name/res" ] && res_args+=(-S "$exploded/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$exploded/$name/AndroidManifest.xml" | head -1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.melrevia.selections
PROPS
