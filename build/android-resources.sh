#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, runs Debian's aapt over
# the manifest and the resources (this project's and each AAR's) into R and the resources apk, and
# writes the three keys of Robolectric's test_config.properties.
# Usage: android-resources.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aar
classes=$target/classes
test_classes=$target/test-classes
mkdir -p "$classes" "$test_classes" "$target/generated-sources/r"

res_args=() packages=(com.dratatec.ownconnectsdk)
for aar in "$aars"/test/*.aar "$aars"/main/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  main=false; [ -e "$aars/main/$name.aar" ] && main=true
  # An AAR that the main code uses lands once, under main.
  if [ "$aar" = "$aars/test/$name.aar" ] && $main; then continue; fi
  dir=$aars/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 takes no short <id name="x"/> in values.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/values*' -print0 |
      xargs -0 -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
  fi
  into=$test_classes; $main && into=$classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$into"
  done
  if $main && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d "$base/src/test/assets" ] && assets=(-A "$base/src/test/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${assets[@]}" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$test_classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dratatec.onpointmecha
PROPS
