#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs that maven-dependency-plugin
# copied under target/aar (their classes onto the class path, their res/ for aapt), then runs
# Debian's aapt to write the R classes and the packaged resources Robolectric loads.
# Usage: android.sh TARGET_DIR FRAMEWORK_RES_APK EXTRA_R_PACKAGES PROJECT_DIR
set -euo pipefail
target=$1 framework=$2 packages=$3 base=$4
aars=$target/aar unpacked=$target/aar-unpacked gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$unpacked" "$gen"

res=()
while IFS= read -r name; do
  dir=$unpacked/${name%.aar}
  if [ -f "$aars/main/$name" ]; then dest=$target/classes; else dest=$target/test-classes; fi
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aars/test/$name" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then python3 "$base/build/aapt1_compat.py" "$dir"; fi
  fi
  # The support library's resources are an older copy of androidx core's (same names, clashing
  # attribute formats): androidx's serve the R classes of both.
  case $name in com/android/support/*) continue ;; esac
  if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done < <(cd "$aars/test" && find . -name '*.aar' | sed 's|^\./||' | sort)

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
# The committed com.obrelia.moneynetwork.Manifest stays the only Manifest class.
find "$gen" -name Manifest.java -delete
