#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar (classes into target/classes, res for aapt) and
# runs aapt, which writes R (com.calvivik.cibaobao.R, com.calvivik.m.R and each AAR's R) and
# target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -x /usr/bin/aapt ] && [ -f "$FRAMEWORK" ] || {
    echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2
    exit 1
}
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res_args=()
packages=com.calvivik.m
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "../../$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$packages" \
    -I "$FRAMEWORK" \
    -F target/resources.ap_
