#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the classes of every AAR on the class path (target/classes),
# makes R.java for the app and each library from their res/ with Debian's aapt, the resource apk, and the
# test_config.properties through which Robolectric loads them.
set -euo pipefail
base=$1; target=$2; framework=$3
classes=$target/classes; x=$target/aar-x
mkdir -p "$classes" "$x" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools"
res_args=(); pkgs=(lorlador.mobile.lib.audioplayer)
for dir in "$target"/aar/*/; do
  name=$(basename "$dir"); out=$x/$name
  if [ ! -e "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    (cd "$out" && unzip -qo "$dir"/*.aar 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes" >/dev/null
    done
    # Debian's aapt knows no <id> tag (newer libraries use it): write it the older way
    [ -d "$out/res" ] && find "$out/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    touch "$out/.done"
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=lorlador.mobile.dani
PROPS
