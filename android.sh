#!/usr/bin/env bash
# Unpacks the AARs that Maven copied and makes R.java and the resource apk with Debian's aapt.
# Each AAR's classes go to the main class path, androidx.test:monitor's to the test class path.
# Usage: bash android.sh <target dir>
set -euo pipefail
target=$1 aars=$1/aar
args=() packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  case "$name" in monitor*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  mkdir -p "$classes" && (cd "$classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview keeps the R.java that the first commit holds.
  [ "$package" = androidx.cardview ] || packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$target/resources.ap_"
