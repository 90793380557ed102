#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs and the PullToRefresh apklib,
# puts the AARs' classes on the class path (target/classes, or target/test-classes for test-only AARs),
# compiles the resources with Debian's aapt into R classes and target/yeke.ap_, and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/test-config/com/android/tools $t/aar-unpacked
res_args=(-S src/main/res)
packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        out=$t/classes
        case "$name" in androidx.test.*) out=$t/test-classes ;; esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
ptr=$t/apklib/pulltorefresh
if [ ! -d "$ptr" ]; then
    mkdir -p "$ptr" && unzip -q -o $t/apklib/library-2.1.1.apklib -d "$ptr"
    # the two members the app calls that 2.1.1 lacks: replace the class's closing brace with them
    base=$ptr/src/com/handmark/pulltorefresh/library/PullToRefreshBase.java
    sed -i '$ d' "$base" && cat stubs/pulltorefresh/PullToRefreshBase-shown.java.part >> "$base"
fi
res_args+=(-S "$ptr/res")
packages+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/yeke.ap_
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$t/yeke.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.obrovio.yuenkeji.yeke
PROPS
