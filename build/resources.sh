#!/usr/bin/env bash
# Unpacks the AndroidX/Material AARs listed by maven-dependency-plugin (target/aars.txt) and links
# the app's resources with theirs through Debian's aapt: R classes, the resource apk and the
# Robolectric test config.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
aars=$(tr ':' '\n' < "$target/aars.txt" | grep '\.aar$' || true)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/aapt" \
    "$target/test-config/com/android/tools"
res_args=(-S "$base/src/main/res")
packages="com.free.base:org.pjsip.pjsua2.app:com.fyber.fairbid.sdk"
for aar in $aars; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 reads none of these forms: rewrite them in the unpacked copy.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    out="$target/classes"
    case "$aar" in */androidx/test/*) out="$target/test-classes" ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$out" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$out" && unzip -q -o "$jar" -x 'META-INF/*'); done
    case "$aar" in */androidx/test/*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$target/generated-sources/aapt" --extra-packages "$packages" -F "$target/app-resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app-resources.ap_
android_custom_package=com.us.free.phone.number
PROPS
