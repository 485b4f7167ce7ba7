#!/usr/bin/env bash
# Unpacks each AAR in $1 into $2/<name>/, merges their classes.jar (and libs/*.jar) into
# $2/android-libs.jar, and lists the res/ folders (res-dirs.txt) and the packages of the
# libraries that hold resources (packages.txt) for aapt.
set -euo pipefail
src=$1; out=$2
rm -rf "$out"; mkdir -p "$out/merged"
: > "$out/res-dirs.txt"; : > "$out/packages.txt"
for aar in "$src"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/merged" && jar xf "$j")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt reads neither <id> tags nor a format on android: attributes.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # It also wants an id declared before a layout refers to it.
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    echo "$dir/res" >> "$out/res-dirs.txt"
  fi
  if [ -s "$dir/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/packages.txt"
  fi
done
# Signatures and manifests go; the *.kotlin_module files, which list Kotlin top-level functions, stay.
find "$out/merged/META-INF" -type f ! -name "*.kotlin_module" -delete
(cd "$out/merged" && jar cf "$out/android-libs.jar" .)
rm -rf "$out/merged"
