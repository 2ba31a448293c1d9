#!/bin/bash
# Build step run by maven-antrun-plugin (generate-sources): unpacks the AARs that
# copy-dependencies left in target/aars, puts their classes on the class paths, links the
# app's resources with Debian's aapt (R classes and target/resources.ap_) and writes the
# test_config.properties through which Robolectric finds the app.
set -euo pipefail
base="$1"; framework="$2"; target="$base/target"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
  done
  [ "$out" = "$target/classes" ] || continue
  has_res=false
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); has_res=true; fi
  if [ -s "$dir/R.txt" ]; then has_res=true; fi
  if $has_res; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=decora.app_standard
PROPS
